/*
 * Builds a user-agent string from AppInfo and an app name, and appends an optional user ID when
 * the string is read. The constructor writes everything except the closing parenthesis; getUA adds
 * it, placing " UID/<uid>" before it when a uid is set.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.torbeno.android.agnetty.utils.StringUtil;

public class UserAgnet  {
    private String mUA;
    private String mUid;
    
    /**
     * rAppInfo.getWebUA() must not return null, because the StringBuilder constructor throws
     * NullPointerException on a null string.
     */
    public UserAgnet(AppInfo rAppInfo, String rAppName){
        // 快报UA
        StringBuilder rBuilder = new StringBuilder(rAppInfo.getWebUA()).append(" (").append(rAppName)
                .append("; Client/").append(rAppInfo.getVersion())
                .append(" V/")
                .append(rAppInfo.getVersionCode())
                .append("|")
                .append(rAppInfo.getVersionName())
                .append(" channel/")
                .append(rAppInfo.getAppChannel())
                .append(" package/")
                .append(rAppInfo.getPackageName());
        mUA = rBuilder.toString();
    }
    
    public void setUid(String rUid){
        mUid = rUid;
    }
    
    /**
     * For a base ending in package/p, a uid of 42 gives ...package/p UID/42), and with no uid
     * accepted it gives ...package/p). It returns null only when mUA is empty.
     */
    public String getUA(){
        String rUA = null;
        if(StringUtil.isNotEmpty(mUA)){
            if(StringUtil.isNotBlank(mUid)){
                rUA = mUA  + " UID/" + mUid + ")";
            }else{
                rUA = mUA + ")";
            }
        }
        return rUA;
    }
}
