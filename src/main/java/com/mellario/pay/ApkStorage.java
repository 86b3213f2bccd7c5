/*
 * Reads and writes the local and verified plugin apk paths in the private preferences file that
 * PayEnvironment also uses. Only the local path is written here, while clearing drops both.
 */
package com.mellario.pay;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/** 存于SharedPreferences的插件apk路径 */
public class ApkStorage {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PayEnvironment.PREFS, Context.MODE_PRIVATE);
	}

	public static String loadLocalPath(Context context) {
		return prefs(context).getString("local_path", null);
	}

	public static String loadVerifiedPath(Context context) {
		return prefs(context).getString("verified_path", null);
	}

	public static void saveApkPath(Context context, PayEnvironment env) {
		// The stored path is the env's file name under the app files directory, for example
		// files/plugin.apk.
		String path = new File(context.getFilesDir(), env.apkName).getPath();
		prefs(context).edit().putString("local_path", path).commit();
	}

	public static void clearApkPath(Context context) {
		prefs(context).edit().remove("local_path").remove("verified_path").commit();
	}
}
