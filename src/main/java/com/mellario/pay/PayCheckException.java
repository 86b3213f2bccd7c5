/*
 * A checked failure carrying a numeric code that callers read with getCode.
 */
package com.mellario.pay;

public class PayCheckException extends Exception {
	private final int code;

	public PayCheckException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
