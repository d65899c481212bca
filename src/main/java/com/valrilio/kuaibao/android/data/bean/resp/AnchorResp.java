/*
 * Binds the TDNewsResponse payload type to one single Anchor.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.valrilio.kuaibao.android.data.bean.Anchor;

public class AnchorResp extends TDNewsResponse<Anchor> {

}
