/*
 * Serializable BaseBean subclass with no fields of its own.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.torbeno.android.agnetty.base.bean.BaseBean;

public class Account extends BaseBean {

    private static final long serialVersionUID = 1L;
}
