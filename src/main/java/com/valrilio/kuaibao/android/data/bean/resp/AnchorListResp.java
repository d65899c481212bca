/*
 * Binds the TDNewsResponse payload type to a List of Anchor objects.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.valrilio.kuaibao.android.data.bean.Anchor;

import java.util.List;

public class AnchorListResp extends TDNewsResponse<List<Anchor>> {

}
