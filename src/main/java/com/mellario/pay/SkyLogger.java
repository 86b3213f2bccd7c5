/*
 * Holds a log tag; create builds a new instance on every call.
 */
package com.mellario.pay;

public class SkyLogger {
	private final String tag;

	private SkyLogger(String tag) {
		this.tag = tag;
	}

	public static SkyLogger create(String tag) {
		return new SkyLogger(tag);
	}
}
