/*
 * Checked exception that pairs a message with an int code, such as the HTTP status.
 */
package com.torbeno.android.agnetty.future.core;

public class AgnettyException extends Exception {

    private static final long serialVersionUID = 1L;

    private int mCode;

    public AgnettyException(String message, int code) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
