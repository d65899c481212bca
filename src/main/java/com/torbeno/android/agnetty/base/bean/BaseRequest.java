/*
 * Holds request parameters in insertion order and renders them as a query string, e.g. add("q", "a
 * b") then add("n", "1") gives "q=a+b&n=1".
 */
package com.torbeno.android.agnetty.base.bean;

import com.torbeno.android.agnetty.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Parameters come from add(); values are kept URL-encoded (UTF-8), a null value is not sent.
 */
public class BaseRequest extends BaseBean {

    private static final long serialVersionUID = 1L;

    private List<BasicNameValuePair> mParams = new ArrayList<BasicNameValuePair>();

    /**
     * At most one pair per name: any existing pair is dropped first, so add("q", null) only
     * removes q, and re-adding a name moves it to the end.
     */
    public void add(String name, String value) {
        for (int i = 0; i < mParams.size(); i++) {
            if (mParams.get(i).getName().equals(name)) {
                mParams.remove(i);
                break;
            }
        }
        if (value == null) {
            return;
        }
        try {
            // The name is stored as given; only the value is encoded, so toString() does not
            // encode names.
            mParams.add(new BasicNameValuePair(name, URLEncoder.encode(value, "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this is not expected to be
            // reached.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the live list, so changes made by the caller show up in this request.
     */
    public List<BasicNameValuePair> getParamsList() {
        return mParams;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (BasicNameValuePair pair : mParams) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(pair.getName()).append("=").append(pair.getValue());
        }
        return sb.toString();
    }
}
