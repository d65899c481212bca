/*
 * Generic answer envelope whose data field holds a payload of type T. All fields are stored as set
 * with no checks.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.torbeno.android.agnetty.base.bean.BaseBean;

/**
 * The JSON envelope of every answer: code 200 means success.
 */
public class TDNewsResponse<T> extends BaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * code and errorCode are separate ints, and both are 0 until set.
     */
    private int code;
    /**
     * T is erased at run time, so getData returns whatever object was stored, and a wrong type
     * fails only where the caller uses it as T.
     */
    private T data;
    /**
     * error and msg are two independent strings; this class does not tie either of them to code.
     */
    private String error;
    private String msg;
    private int errorCode;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
