/*
 * Checks SkyPayChecker against the app's private preferences and files directory. A helper records
 * a plugin entry as a download would leave it. Each test then checks a return value or the code of
 * the PayCheckException that checkLocalApk throws.
 */
package com.mellario.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SkyPayCheckerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** 按插件下载后的样子记录一份插件：apk放入files目录 */
	private File record(String kind, boolean withApk) throws Exception {
		File apk = new File(context.getFilesDir(), "plugin.apk");
		if (withApk) {
			try (InputStream in = getClass().getResourceAsStream("plugin.apk")) {
				Files.copy(in, apk.toPath());
			}
		}
		// Writes kind_apk and kind_version as 1, and always sets verified_path, even for a local
		// record. The path points at files/plugin.apk whether or not the file was copied.
		context.getSharedPreferences(PayEnvironment.PREFS, Context.MODE_PRIVATE).edit()
				.putString(kind + "_apk", apk.getName()).putInt(kind + "_version", 1)
				.putString("verified_path", apk.getPath()).commit();
		return apk;
	}

	private void assertCheckFails(int code) {
		try {
			SkyPayChecker.checkLocalApk(context);
			fail();
		} catch (PayCheckException e) {
			assertEquals(code, e.getCode());
		}
	}

	@Test
	public void checkLocalApkWithoutPlugin() throws Exception {
		assertEquals(1, SkyPayChecker.checkLocalApk(context));
	}

	@Test
	public void checkLocalApkWithMissingApk() throws Exception {
		record("local", false);
		// An entry whose apk file is absent must fail with code 10.
		assertCheckFails(10);
	}

	@Test
	public void checkLocalApkRefusesOtherSigner() throws Exception {
		File apk = record("local", true);
		// The bundled plugin.apk must be refused with code 11 as signed by another key, and the
		// file deleted.
		assertCheckFails(11);
		assertFalse(apk.exists());
	}

	@Test
	public void verifiedApkPath() throws Exception {
		assertNull(SkyPayChecker.getVerifiedApkPath(context));
		File apk = record("verified", true);
		// A verified record of the same apk must also give null and remove the file.
		assertNull(SkyPayChecker.getVerifiedApkPath(context));
		assertFalse(apk.exists());
	}

	@Test
	public void noNetworkWithoutContext() {
		assertFalse(SkyPayChecker.isNetworkConnected(null));
	}
}
