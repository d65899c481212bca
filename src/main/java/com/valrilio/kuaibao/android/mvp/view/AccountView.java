package com.valrilio.kuaibao.android.mvp.view;

import com.valrilio.kuaibao.android.data.bean.Account;

/**
 * 收入明细页
 * 
 */
public interface AccountView extends IView {

    /**
     * 数据返回成功
     * @param fansBean
     */
    void accountSucc(Account fansBean);
    
    /**
     * 数据返回失败
     */
    void accountFail();
}
