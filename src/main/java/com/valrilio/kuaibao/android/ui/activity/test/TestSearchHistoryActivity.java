/*
 * Test search screen that opens with the soft keyboard shown and the window resized around it, and
 * records each submitted keyword as a SearchHistory through UserLocalDataSource. init gets the
 * data source from Injection using mAct. initViews finds the ClearableEditText and registers this
 * activity as its click, clear, focus and editor-action listener. Submitting non-empty text saves
 * a record with the current time and a count of 1, and the search itself is only announced by a
 * toast. Gaining focus logs how many top hot search records the data source returns.
 */
package com.valrilio.kuaibao.android.ui.activity.test;

import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.andview.refreshview.utils.LogUtils;
import com.valrilio.kuaibao.android.data.bean.table.SearchHistory;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.data.source.local.UserLocalDataSource;
import com.valrilio.kuaibao.android.ui.base.BaseFullFragmentActivity;
import com.valrilio.kuaibao.android.ui.widget.edittext.ClearableEditText;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.v2.R;

public class TestSearchHistoryActivity extends BaseFullFragmentActivity
		implements ClearableEditText.Listener, OnFocusChangeListener,
		OnEditorActionListener {

	private ClearableEditText mSearchEdt;//编辑框
	private FrameLayout mSearchLayout;//搜索布局

	/**
	 * Set in init and used by the editor-action and focus callbacks.
	 */
	private UserLocalDataSource mLocalSource;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_test_search_history);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		//显示输入法并调整布局大小
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		mLocalSource = Injection.provideUserDataSource(mAct);
	}

	@Override
	protected void initViews() {
		mSearchLayout = (FrameLayout) findViewById(R.id.id_searchLayout);
		mSearchEdt = (ClearableEditText) findViewById(R.id.search_top_edit);

		// 判断Android版本，SDK14-18版本关闭输入建议
		if (14 <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < 19) {
			mSearchEdt
					.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		} else {
			mSearchEdt.setInputType(InputType.TYPE_CLASS_TEXT);
		}

		// The edit box's own clicks fall through to super.onClick, since the switch only handles
		// the back button.
		mSearchEdt.setOnClickListener(this);
		mSearchEdt.setListener(this);
		mSearchEdt.setOnFocusChangeListener(this);
		mSearchEdt.setOnEditorActionListener(this);

		// Listener
		findViewById(R.id.id_backBtn).setOnClickListener(this);
	}

	/**
	 * 监听输入法搜索键点击事件
	 */
	@Override
	public boolean onEditorAction(final TextView v, final int actionId,
			final KeyEvent event) {
		// Fires on the IME send action or on an Enter key-down event. event is null for plain IME
		// actions, so it is checked first, and matching only ACTION_DOWN keeps one Enter press
		// from saving twice.
		if ((actionId == EditorInfo.IME_ACTION_SEND)//
				|| ((event != null) //
						&& (event.getAction() == KeyEvent.ACTION_DOWN) //
						&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
			String title = mSearchEdt.getText().toString();// 关键词
			LogUtils.d("搜索：关键字 ＝ " + title);
			// Empty text shows a prompt and saves nothing.
			if (TextUtils.isEmpty(title)) {
				// 提示先输入点内容
				ToastUtil.showToastMid(mAct, "先输入点内容吧...");
				return false;
			} else {
				SearchHistory sHistory = new SearchHistory();
				sHistory.setTitle(title).setTime(System.currentTimeMillis())
						.setCount(1);
				// Each submission passes a new record with count 1 to the data source.
				mLocalSource.addSearchContent(sHistory);// 保存搜索记录

				ToastUtil.showToastMid(mAct, "开始搜索...");
			}
		}
		// Returning false in every branch leaves the action unconsumed, so the default editor
		// handling still runs.
		return false;
	}

	/**
	 * 原生editText内容为空时的回调
	 */
	@Override
	public void didClearText() {
		LogUtils.d("搜索：清空编辑框...");
		// Clearing the text brings the soft keyboard back up for new input.
		TDNewsUtil.showSoftKeyPad(mAct, mSearchEdt);
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.id_backBtn://返回键点击
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		LogUtils.d("搜索：onFocusChange...hasFocus = " + hasFocus);
		if(hasFocus){
			// The data source query runs on each focus gain only to log the size of the result.
			LogUtils.d("搜索：查询下 ＝ mLocalSource.getTopHotSearchHistorys() = "+mLocalSource.getTopHotSearchHistorys().size());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.d("搜索：onDestroy...");
		mSearchEdt.requestFocus();
		TDNewsUtil.hideSoftKeyPad(mAct);
	}
}
