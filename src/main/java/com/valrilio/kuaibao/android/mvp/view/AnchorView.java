package com.valrilio.kuaibao.android.mvp.view;

import com.valrilio.kuaibao.android.data.bean.Anchor;
import com.valrilio.kuaibao.android.data.bean.TalkingCheck;

import java.util.List;

/**
 * 主播界面
 * 
 */
public interface AnchorView extends IView {

    /**
     * 获取主播列表IDlist成功
     * 
     * @param anchorlist
     */
    void getAnchorListSucc(List<Anchor> anchorlist);

    /**
     * 获取主播列表IDlist失败
     * 
     * @param talkCh
     */
    void getAnchorListFail(boolean talkCh);

    /**
     * 获取主播成功
     * 
     * @param anchorBean
     */
    void getAnchorSucc(Anchor anchorBean);

    /**
     * 获取主播失败
     */
    void getAnchorFail();

    /**
     * 申请聊天成功
     * 
     * @param talkingCheck
     */
    void talkingCheckSucc(TalkingCheck talkingCheck);

    /**
     * 申请聊天失败
     */
    void talkingCheckFail();
}
