/*
 * Reads an apk's version code through the package manager, then opens the apk as a jar to turn the
 * v1 certificates of its manifest entry into platform signatures. The result is null when the
 * archive is unreadable or a read or certificate step fails.
 */
package com.mellario.pay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ApkParser {

	/**
	 * 解析apk
	 * @return 版本号及v1(JAR)签名；不是可读的apk时返回null
	 */
	public static ParsedApk parseApk(Context context, String path, PayEnvironment env) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
		if (info == null) {
			return null;
		}
		ParsedApk apk = new ParsedApk();
		apk.versionCode = info.versionCode;
		try (JarFile jar = new JarFile(path)) {
			JarEntry entry = jar.getJarEntry("AndroidManifest.xml");
			// 读完条目后才能取得其证书
			try (InputStream in = jar.getInputStream(entry)) {
				byte[] buf = new byte[8192];
				while (in.read(buf) != -1) {
				}
			}
			// Null when the entry is unsigned; the result is then still returned, with versionCode
			// set and signatures left null.
			Certificate[] certs = entry.getCertificates();
			if (certs != null) {
				apk.signatures = new Signature[certs.length];
				for (int i = 0; i < certs.length; i++) {
					apk.signatures[i] = new Signature(certs[i].getEncoded());
				}
			}
		} catch (IOException | GeneralSecurityException | SecurityException e) {
			return null;
		}
		return apk;
	}
}
