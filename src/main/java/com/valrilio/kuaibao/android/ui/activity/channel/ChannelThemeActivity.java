/*
 * Shows channel themes in a three-column grid, lets the user pick several, and either subscribes
 * to the picked themes or skips straight to the main screen. initViews creates the presenter and
 * binds it to this activity. It renders a list passed in the intent, or asks the presenter to
 * fetch one. The submit button starts the presenter's checkSubmit, which calls back checkSubmit
 * here on the UI thread. That callback goes to main directly when nothing is selected, or
 * subscribes and reaches main through onSuccess. Back needs two presses within 2000 ms, and the
 * second one leaves through the presenter's exitApp and then appFinish.
 */
package com.valrilio.kuaibao.android.ui.activity.channel;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.torbeno.android.agnetty.utils.ListUtil;
import com.valrilio.kuaibao.android.data.bean.ChannelTheme;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.base.BaseTopFragmentActivity;
import com.valrilio.kuaibao.android.ui.widget.dialog.ProgressHUBDialog;
import com.valrilio.kuaibao.android.ui.widget.recylcerview.GridItemDecoration;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.v2.R;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.internal.ItemClickSupport;

import java.util.List;

/**
 * 频道专题页面
 */
public class ChannelThemeActivity extends BaseTopFragmentActivity implements IChannelTheme{

    private TitanRecyclerView mRecyclerView;
    private ChannelThemeAdapter mAdapter;
    private ProgressHUBDialog mSlowLoadingDialog;
	private ChannelThemePresenter mThemePresenter;
	private TextView mSubmit;
	/**
	 * Time in milliseconds of the last back press that showed the exit tip. Starting at 0 means
	 * the first press always shows the tip.
	 */
	private long exitTime = 0;// 退出应用时间

    @Override
    protected void initTop() {
    }

    @Override
    protected void initLayout() {
    	setContentView(R.layout.activity_channel_theme);
    }

    @Override
    protected void initViews() {

    	mThemePresenter = new ChannelThemePresenter(this);
    	// The presenter reaches this activity through getView, so this must run before any
    	// presenter call such as the fetch below.
    	mThemePresenter.setView(this);
    	
    	mSubmit = (TextView) findViewById(R.id.id_submit);
		// Clicks go to onClick below, which also passes them to the superclass.
		mSubmit.setOnClickListener(this);

        mRecyclerView = (TitanRecyclerView) findViewById(R.id.id_recycler_view);

        mAdapter = new ChannelThemeAdapter();

        final int spanCount = 3;

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        mRecyclerView.addItemDecoration(new GridItemDecoration(spanCount, 6, false));

        mRecyclerView.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                //标记选中项目
                mAdapter.toggle(position);

                //选中了就别告诉我他可以跳过
                if(ListUtil.isEmpty(mAdapter.getMultiSelectItems())){
                    // An empty selection labels the button as skip and any selection labels it as
                    // finish; both lead to checkSubmit.
                    mSubmit.setText(R.string.common_skip);
                }else{
                    mSubmit.setText(R.string.common_finish);
                }
            }
        });
        
        mSlowLoadingDialog = ProgressHUBDialog.createDialog(this);
        
        // A non-empty list under "data" is rendered at once. A missing or empty one triggers a
        // network fetch, which shows the loading dialog while it runs.
        List<ChannelTheme> datas = (List<ChannelTheme>) getIntent().getSerializableExtra("data");
        if(ListUtil.isEmpty(datas)){
        	mThemePresenter.getChannelTheme();
        }else{
        	renderData(datas);
        }
    }
    
    @Override
    public void onClick(View v) {
    	super.onClick(v);
    	switch (v.getId()) {
			case R.id.id_submit://提交
				// The presenter records in the background that this user has seen the page, then
				// calls checkSubmit below.
				mThemePresenter.checkSubmit(mClaName);
				break;

			default:
				break;
		}
    }

    @Override
    public void renderData(List<ChannelTheme> datas) {
    	mAdapter.setData(datas);
    }
    
    @Override
    public void renderDataFromLocal(List<ChannelTheme> dataFromLocal) {
    }

	@Override
	public void onFailure(int code) {
		// Only code 701 leaves the page; any other failure code keeps the user here.
		if(code == 701){
			goMain();
		}
	}

	@Override
	public void onSuccess() {
		goMain();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the latest request and background task so their callbacks don't reach a finished
		// activity; it also hides the loading dialog.
		mThemePresenter.destroy();
	}
    //慢请求进度条
	@Override
	public void showLoading() {
		if(mSlowLoadingDialog != null){
			mSlowLoadingDialog.show();
		}
	}
	@Override
	public void hideLoading() {
		super.hideLoading();
		if(mSlowLoadingDialog != null){
			mSlowLoadingDialog.dismiss();
		}
	}

	
	@Override
	public void checkSubmit() {
        // With nothing selected there is nothing to subscribe, so it goes to main at once.
        // Otherwise main is reached through onSuccess once the subscribe request completes.
        if(ListUtil.isEmpty(mAdapter.getMultiSelectItems())){
        	goMain();
		}else{
			mThemePresenter.channelThemeSubscribe(mAdapter.getMultiSelectItems());
		}
	}
	
	@Override
	public void appFinish() {
		finish();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true;
		// Back is consumed on both down and up, so the default back handling never runs. Only the
		// first non-repeating down event counts toward exiting.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				exitApp();
			}
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}
	
	private void exitApp(){
		// Example: with exitTime 0, a press at 10000 shows the tip and stores 10000. A press at
		// 11500 is within 2000 ms and exits, while one at 12500 shows the tip again.
		if (System.currentTimeMillis() - exitTime > 2000) {
			ToastUtil.showToastMid(mAct, R.string.common_exit_tip);
			exitTime = System.currentTimeMillis();
		} else {
			mThemePresenter.exitApp();
		}
	}
	
    private void goMain(){
    	DispatchManager.goMainActivity(ChannelThemeActivity.this);
    	// Finishing here keeps back on the main screen from returning to this page.
    	finish();
    }
}
