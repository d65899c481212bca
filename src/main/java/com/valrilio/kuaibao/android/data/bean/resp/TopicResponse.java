/*
 * Types the TDNewsResponse payload as one Topic from the table package.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.valrilio.kuaibao.android.data.bean.table.Topic;

public class TopicResponse extends TDNewsResponse<Topic> {

}
