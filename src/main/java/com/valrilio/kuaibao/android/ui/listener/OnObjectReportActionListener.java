package com.valrilio.kuaibao.android.ui.listener;

/**
 * 举报反馈，上报，屏蔽等操作接口
 * 
 *
 */
public interface OnObjectReportActionListener {

}
