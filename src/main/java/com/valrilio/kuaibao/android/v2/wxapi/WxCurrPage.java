package com.valrilio.kuaibao.android.v2.wxapi;

/**
 * The page that last asked WeChat for authorization: login or account binding.
 */
public enum WxCurrPage {
    NEW_LOGIN(0), USER_INFO(1);

    private int mType;

    WxCurrPage(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
