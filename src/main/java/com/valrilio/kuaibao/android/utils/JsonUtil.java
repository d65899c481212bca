/*
 * Converts between a list of integers and its JSON array text using org.json.
 */
package com.valrilio.kuaibao.android.utils;

import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonUtil {

    /**
     * A null or empty list returns null instead of an empty array string.
     */
    public static String listToJsonString(List<Integer> neIds){
        String result = null;
        if(!ListUtil.isEmpty(neIds)){
            try {
                JSONArray jsonAray = new JSONArray(neIds);
                result = jsonAray.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Null or empty text returns null. Text that is not a JSON array, or any element that getInt
     * cannot turn into an int, makes the whole result null rather than a partial list.
     */
    public static List<Integer> getIntegerList(String json){
        List<Integer> statuses = null;
        if(!StringUtil.isEmpty(json)){
            try {
                JSONArray statusesArray = new JSONArray(json);
                statuses = new ArrayList<>();
                for (int i = 0; i < statusesArray.length(); i ++){
                    statuses.add(statusesArray.getInt(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                statuses = null;
            }

        }
        return statuses;
    }

}
