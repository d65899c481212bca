/*
 * Binds the TDNewsResponse payload type to a single Account.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.valrilio.kuaibao.android.data.bean.Account;

public class AccountResp extends TDNewsResponse<Account> {

}
