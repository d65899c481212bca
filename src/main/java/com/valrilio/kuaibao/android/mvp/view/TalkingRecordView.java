package com.valrilio.kuaibao.android.mvp.view;

import com.valrilio.kuaibao.android.data.bean.TalkingRecordWrap;

/**
 * 消息界面
 * 
 */
public interface TalkingRecordView extends IView {

    /**
     * 数据更新
     * 
     * @param wrap
     */
    void dataSucc(TalkingRecordWrap wrap);

    /**
     * 数据更新失败
     */
    void dataFail();
}
