/*
 * Builds an environment from keys prefixed by kind, such as local_apk and local_version. Each read
 * caches its result in a static field, which the getters return. The getters give null until the
 * matching read has run.
 */
package com.mellario.pay;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录的支付插件：插件apk在应用files目录下的文件名及其版本号，
 * 存于SharedPreferences，分"local"（本地）与"verified"（已验签）两份。
 */
public class PayEnvironment {
	static final String PREFS = "sky_pay";

	private static PayEnvironment localEnv = null;
	private static PayEnvironment verifiedEnv = null;

	final String apkName;
	final int versionCode;

	private PayEnvironment(String apkName, int versionCode) {
		this.apkName = apkName;
		this.versionCode = versionCode;
	}

	private static PayEnvironment read(Context context, String kind) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String apkName = sp.getString(kind + "_apk", null);
		// A missing name gives null whatever version is stored. A missing version defaults to 0.
		return apkName == null ? null : new PayEnvironment(apkName, sp.getInt(kind + "_version", 0));
	}

	public static PayEnvironment readLocalEnv(Context context) {
		localEnv = read(context, "local");
		return localEnv;
	}

	public static PayEnvironment readVerifiedEnv(Context context) {
		verifiedEnv = read(context, "verified");
		return verifiedEnv;
	}

	public static PayEnvironment getLocalEnv() {
		return localEnv;
	}

	public static PayEnvironment getVerifiedEnv() {
		return verifiedEnv;
	}

	public static int getLocalVersion() {
		// Needs an earlier readLocalEnv that found a local entry; otherwise localEnv is null here.
		return localEnv.versionCode;
	}
}
