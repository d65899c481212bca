/*
 * Foreground dialog that shows a push message's title and alert while the app is open, and on
 * "look" opens the page named by the push payload. It records analytics when attached, when closed
 * without viewing, and when viewed. On detach it clears the receiver's static reference to it.
 * updataObjData refills a dialog that is already showing with a newer push. onPushOpen reads a uri
 * from the com.parse.Data extra and, depending on the current screen and the uri, does nothing,
 * posts a HomeItemEvent, or starts an ACTION_VIEW intent for that uri.
 */
package com.valrilio.kuaibao.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.andview.refreshview.utils.LogUtils;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.data.bean.Channel;
import com.valrilio.kuaibao.android.data.db.dao.ChannelDao;
import com.valrilio.kuaibao.android.event.EventUtil;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.push.data.bean.ParsePushBean;
import com.valrilio.kuaibao.android.push.receiver.TDNewsPushReceiver;
import com.valrilio.kuaibao.android.ui.activity.FeedBackActivity;
import com.valrilio.kuaibao.android.ui.activity.MainActivity;
import com.wanews.ctv.imageload.R;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 前台推送弹框
 * 
 * 
 */
public class PushDialog extends Dialog implements View.OnClickListener {
	private TextView mPushTitleTv;
	private TextView mPushDescTv;
	private Context mContext;
	private ParsePushBean mPushBean;
	private Intent mIntent;
	private Button mCancel;
	private Button mLook;
	/**
	 * True only between the look click and the next detach, so the detach handler can tell a
	 * viewed push from an ignored one.
	 */
	private boolean mIsLook;

	/**
	 * The context must be an Activity, because every analytics call casts it.
	 */
	public PushDialog(Context context, ParsePushBean pushData, Intent intent) {
		super(context, R.style.app_dialog_theme);
		mContext = context;
		mPushBean = pushData;
		mIntent = intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		setContentView(com.valrilio.kuaibao.android.v2.R.layout.include_push_dialog);
		WindowManager.LayoutParams attr = window.getAttributes();
		// The dialog is five sixths of the device width; for example, 1080 * 5 / 6 gives 900.
		attr.width = TDNewsApplication.mDevice.getWidth() * 5 / 6;
		window.setAttributes(attr);
		initView();
		initData();
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		//添加统计
		EventUtil.setEventParameter((Activity) mContext, EAnalyticsEvent.PUSH_MSG_SHOW_FOREGROUND.getEventId(), "显示");
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Releases the static reference held on TDNewsPushReceiver once the dialog leaves the
		// screen.
		TDNewsPushReceiver.mPushDlg = null;
		// A close through cancel or any other path counts as ignored; after look, the flag is
		// reset for the next showing instead.
		if (!mIsLook) {
			//添加统计
			EventUtil.setEventParameter((Activity) mContext, EAnalyticsEvent.PUSH_MSG_SHOW_FOREGROUND.getEventId(), "忽略");
		} else {
			//查看后初始化
			mIsLook = false;
		}
	}
	
	/**
	 * Replaces the bean and intent and redraws text and colours; the view fields must already be
	 * bound, so this only works after onCreate has run.
	 */
	public void updataObjData(ParsePushBean pushData, Intent intent) { 
		mPushBean = pushData;
		mIntent = intent;
		initData();
	}
	
	private void initView() {
		mPushTitleTv = (TextView) findViewById(com.valrilio.kuaibao.android.v2.R.id.id_pushTitle);
		mPushDescTv = (TextView) findViewById(com.valrilio.kuaibao.android.v2.R.id.id_pushDesc);
		mCancel = (Button) findViewById(com.valrilio.kuaibao.android.v2.R.id.id_cancelBtn);
		mCancel.setOnClickListener(this);
		mLook = (Button) findViewById(com.valrilio.kuaibao.android.v2.R.id.id_lookBtn);
		mLook.setOnClickListener(this);
	}
	
	private void initData() {
		mPushTitleTv.setText(mPushBean.getTitle());
		mPushDescTv.setText(mPushBean.getAlert());
		boolean isNight = TDNewsApplication.mPrefer.isNight();
		findViewById(R.id.id_dlgView).setBackgroundResource(
				isNight ? R.drawable.night_push_dlg_bg : R.drawable.day_center_dlg_bg);
		mPushDescTv.setTextColor(isNight ? ContextCompat.getColor(mContext, R.color.color_bcbcbc) : ContextCompat.getColor(mContext, R.color.color_333333));
		mCancel.setBackgroundResource(
				isNight ? com.valrilio.kuaibao.android.v2.R.drawable.night_btn_item_clickstate : com.valrilio.kuaibao.android.v2.R.drawable.day_btn_item_clickstate);
	}
	
	
	/**
	 * 获取应用启动页对应的activity类
	 */
    protected Class<? extends Activity> getActivity(Context context, Intent intent) {
        // Finds the class of the app's launcher activity through the package manager; returns null
        // when the package has no launch intent or the class cannot be loaded.
        try {
            String packageName = context.getPackageName();
            Intent resolveIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            final String className;
            if (resolveIntent == null) {
                return null;
            } 
            ComponentName component = resolveIntent.getComponent();
            className = component.getClassName();
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
            return cls;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 打开推送内容
     */
    protected void onPushOpen(Context context, Intent intent) {
        String uriString = null;
        try {
            // A malformed com.parse.Data payload is logged and leaves uriString null, so nothing
            // opens.
            JSONObject jsonObject = new JSONObject(intent.getStringExtra("com.parse.Data"));
            // optString with a null fallback returns null when the payload has no uri key.
            uriString = jsonObject.optString("uri", null);
        } catch (JSONException e) {
            LogUtils.e("Unexpected JSONException when receiving push data: ", e);
            e.printStackTrace();
        }
        if (uriString != null) {
        	LogUtils.d("推送：uriString = " + uriString);
			
        	//已在首页则不跳转
        	if (uriString.contains("/main") && context instanceof MainActivity) {
        		// A /main uri while MainActivity is already the host opens nothing.
        		return;
        	} else if (uriString.contains("/feedback") && context instanceof FeedBackActivity) {
        		// On the feedback screen, a /feedback uri is handled in place through action 41
        		// instead of opening that screen again.
        		EventBus.getDefault().post(new HomeItemEvent().setAction(41));
        		return;
        	} else if (uriString.contains("/channel/item") && context instanceof MainActivity) {//跳去单个频道
        		ChannelDao mChannelDao = TDNewsApplication.mDaoFactory.getChannelDao();
        		String channelId = "";
        		Uri uri = Uri.parse(uriString);
        		if (uri != null) {
        		    //取路径最后一段
        		    String ch = uri.getPath();
        		    // Takes the last path segment as the channel id, e.g. /channel/item/123 gives
        		    // "123"; a path ending in "/" gives "" and falls back to the id query
        		    // parameter, e.g. /channel/item/?id=42 gives "42".
        		    channelId = ch.substring(ch.lastIndexOf("/")+1);
        		    if (StringUtil.isBlank(channelId)) {
        		        //属性取问号后面的值
        		        channelId = uri.getQueryParameter("id");
        		    }
        		}
				// Without a channel id, the push is dropped rather than opened.
				if (StringUtil.isBlank(channelId)) {
					return;
				}
				//查看是否有订阅
				boolean isSubscribe = mChannelDao.checkSubscribe(channelId, TDNewsApplication.mUser.getId());
				// A subscribed channel is shown inside MainActivity through action 51; an
				// unsubscribed one falls through to the generic ACTION_VIEW below.
				if (isSubscribe) {//去具体栏目首页
					EventBus.getDefault().post(new HomeItemEvent().setAction(51).setObject(new Channel().setChannelId(channelId)));
					return;
				}
			} 
			
        	
        	//按uri打开对应页面
            Intent openIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
            openIntent.putExtra("is_frm_foreground_push", Boolean.TRUE);
            // The original push extras are copied onto the new intent, so the target screen
            // receives the full payload plus the is_frm_foreground_push marker.
            openIntent.putExtras(intent.getExtras());
            context.startActivity(openIntent);
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.valrilio.kuaibao.android.v2.R.id.id_cancelBtn:
			dismiss();
			break;
		case com.valrilio.kuaibao.android.v2.R.id.id_lookBtn:
			mIsLook = true;
			// mIsLook is set before dismiss so the detach handler does not log this push as
			// ignored; the page is opened after the dialog has started closing.
			dismiss();
			onPushOpen(mContext, mIntent);
			//添加统计
			EventUtil.setEventParameter((Activity) mContext, EAnalyticsEvent.PUSH_MSG_SHOW_FOREGROUND.getEventId(), "查看");
			break;
		default:
			break;
		}
		
	}
}
