/*
 * Adds nothing to BasePageRequest, so paging values come only from the inherited setters.
 */
package com.valrilio.kuaibao.android.data.bean.req;

public class AnchorListReq extends BasePageRequest {
}
