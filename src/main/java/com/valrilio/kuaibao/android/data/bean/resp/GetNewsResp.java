/*
 * Types the TDNewsResponse payload as a List of NewsItem objects, with serialVersionUID fixed at
 * 1.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.valrilio.kuaibao.android.data.bean.NewsItem;

import java.util.List;

/**
 * 单个频道的新闻列表返回包
 *
 */
public class GetNewsResp extends TDNewsResponse<List<NewsItem>> {

    private static final long serialVersionUID = 1L;

}
