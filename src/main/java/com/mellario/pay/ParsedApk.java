/*
 * Holds an apk's version code and signatures as filled in by ApkParser.
 */
package com.mellario.pay;

import android.content.pm.Signature;

public class ParsedApk {
	public Signature[] signatures;
	public int versionCode;
}
