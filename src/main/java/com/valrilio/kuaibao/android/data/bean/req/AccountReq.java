/*
 * Adds nothing to SecretRequest and stands as its own request type.
 */
package com.valrilio.kuaibao.android.data.bean.req;

public class AccountReq extends SecretRequest {
}
