/*
 * Checked exception that carries a message plus either a numeric code or an error string. Each
 * constructor sets only one of them, so the other stays 0 or null until its setter is called.
 */
package com.valrilio.kuaibao.android.future.exception;

public class TDNewsHandlerException extends Exception {

	private static final long serialVersionUID = 1L;
	
	private int mCode;
	
	private String mError;

	public TDNewsHandlerException(String msg, int code) {
		super(msg);
		
		mCode = code;
	}
	
	public TDNewsHandlerException(String msg, String error) {
        super(msg);
        
        mError = error;
    }
	
	public void setCode(int code) {
	    mCode = code;
	}
	
	public int getCode() {
	    return mCode;
	}

    public String getError() {
        return mError;
    }

    public void setError(String error) {
        this.mError = error;
    }
	
}
