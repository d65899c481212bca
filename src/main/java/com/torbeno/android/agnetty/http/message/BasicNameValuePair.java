/*
 * An immutable name and value pair that can be serialized; both parts are set once in the
 * constructor and either may be null.
 */
package com.torbeno.android.agnetty.http.message;

import java.io.Serializable;

public class BasicNameValuePair implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mName;
    private final String mValue;

    public BasicNameValuePair(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }
}
