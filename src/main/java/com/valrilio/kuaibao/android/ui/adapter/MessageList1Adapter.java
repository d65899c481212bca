/*
 * Shows a list of messages as expandable rows, each with a title, a date and a WebView body
 * rendered from an HTML template read from assets. Each message carries isExpand and isAnim flags.
 * A tap handler sets these flags across all messages and calls notifyItemChanged, and the next
 * bind reads them to animate or snap each row open or closed. When a row finishes animating, the
 * message is marked read in the database and its title switches to the read color.
 */
package com.valrilio.kuaibao.android.ui.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.andview.refreshview.utils.LogUtils;
import com.torbeno.android.agnetty.utils.DateUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.SimpleMessage;
import com.valrilio.kuaibao.android.data.db.dao.MessageDao;
import com.valrilio.kuaibao.android.mvp.presenter.MessagePresenter;
import com.valrilio.kuaibao.android.ui.widget.expandablelayout.ExpandableLayoutItem;
import com.valrilio.kuaibao.android.utils.AndroidUtil;
import com.valrilio.kuaibao.android.v2.R;

import java.util.List;

/**
 * 消息列表Adapter
 */
public class MessageList1Adapter extends BaseRecycleViewAdapter<SimpleMessage> {

	/**
	 * Asset template with the "$meta" placeholder removed; "$body" is filled with each message's
	 * content at bind time.
	 */
	private String innerHtml;
	/**
	 * Loads a message's page content into a WebView when the message has no stored body.
	 */
	private MessagePresenter mMessagePresenter;
	private MessageDao messageDao;
	/**
	 * Title colors for read and unread messages.
	 */
	private int readedColor;
	private int defaultColor;

	public MessageList1Adapter(Context context, List<SimpleMessage> datas) {
		super(context, datas);
		this.innerHtml = AndroidUtil.getFromAssets("objectDetail.vm", context);
		if (StringUtil.isNotEmpty(innerHtml))
			innerHtml = innerHtml.replace("$meta", "");
		mMessagePresenter = new MessagePresenter(context);
		messageDao = TDNewsApplication.mDaoFactory.getMessagesDao();
		readedColor = this.mContext.getResources().getColor(R.color.forth_text_color);
		defaultColor = this.mContext.getResources().getColor(com.wanews.ctv.imageload.R.color.common_black);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public RecyclerView.ViewHolder getViewHolder(View view) {
		return new BaseViewHolder(mContext, view);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
		View itemView = mLayoutInflater.inflate(R.layout.layout_message_list_item, null);
		return new BaseViewHolder(mContext, itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
		BaseViewHolder bHolder = (BaseViewHolder) holder;
		final SimpleMessage message = getItem(position);
		if (message != null) {
			TextView titleTv = (TextView) bHolder.getView(R.id.message_title_tv);
			titleTv.setText(message.getMsgTitle());
			if (message.isReaded()) {
				titleTv.setTextColor(readedColor);
			} else {
				titleTv.setTextColor(defaultColor);
			}

			bHolder.setText(R.id.message_time_tv, DateUtil.formatDate(message.getMsgTime(), "yyyy/MM/dd"));
			WebView webView  = (WebView) bHolder.getView(com.wanews.ctv.imageload.R.id.webview);
			initWebViewConfig(webView);

			// Stored content is rendered from the template directly; otherwise the presenter loads
			// it from the detail URL and is handed the same template.
			if(!TextUtils.isEmpty(message.getMsgDetailContent())){
				String html = innerHtml.replace("$body", message.getMsgDetailContent());
				webView.loadDataWithBaseURL("", html,"text/html", "UTF-8", null);
			}else {
				mMessagePresenter.getWebContent(message.getMsgDetailUrl(), webView, innerHtml);
			}


			final ExpandableLayoutItem eLItem = (ExpandableLayoutItem) bHolder
					.getView(R.id.expandable_layout_item);

			// isAnim picks an animated hide or show, used only for rows changed by a tap;
			// otherwise visibility is set at once, as when a row is rebound on scroll.
			if (!message.isExpand) {
				if (message.isAnim) {
					eLItem.hide();
				} else {
					eLItem.getContentLayout().setVisibility(View.GONE);
				}
			} else {
				if (message.isAnim) {
					eLItem.show();
				} else {
					eLItem.getContentLayout().setVisibility(View.VISIBLE);
				}
			}
			// Consuming the long press keeps the WebView from running its own long-press handling.
			webView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});


			eLItem.setAnimatorListener(new ExpandableLayoutItem.AnimatorListener() {
				@Override
				public void onAnimationStart() {
				}

				@Override
				public void onItemClick() {
					LogUtils.d("测试：点击行了...");
					// Works as an accordion: every other expanded message collapses with
					// animation, and the tapped one toggles. For example, with A expanded and B
					// tapped, A gets isExpand false and isAnim true, B gets both true, and both
					// rows are rebound.
					int count = datas.size();
					for (int i = 0; i < count; i++) {
						SimpleMessage msg = datas.get(i);
						// Clearing isAnim first means rows that do not change are not animated on
						// their next bind.
						msg.isAnim = false;
						if(!message.getId().equals(msg.getId())){
							if (msg.isExpand){
								msg.isAnim = true;
								msg.isExpand = false;
								notifyItemChanged(i,msg);
							}
						} else {
							message.isAnim = true;
							message.isExpand = !(message.isExpand);
							notifyItemChanged(i,message);
						}
					}
				}

				@Override
				public void onAnimationEnd() {
					//点击以后，消息更新为已读
					if(!message.isReaded())
					{
						TextView titleTV = (TextView) eLItem.getHeaderLayout().findViewById(R.id.message_title_tv);
						message.setIsReaded(true);
						boolean result = messageDao.updateReadStatus(message);
						if (result)
						{
							titleTV.setTextColor(readedColor);
						}
					}
				}
			});
			// Reset once the row is set up so later rebinds, such as on scroll, do not repeat the
			// animation.
			message.isAnim = false;
		}
	}

	/**
	 * Runs on every bind and installs new clients each time. LOAD_CACHE_ELSE_NETWORK uses cached
	 * resources when present, even if expired, and SINGLE_COLUMN moves content into one column the
	 * width of the view.
	 */
	private void initWebViewConfig(WebView webView) {
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.common_webview_bg_color));   //设置底色
		webView.setWebViewClient(new CommonWebViewClient());
		webView.setWebChromeClient(new CommonWebChromeClient());
		if (webView != null && webView.getSettings() != null) {
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webView.getSettings().setLoadWithOverviewMode(true);
		}
	}

	private class CommonWebViewClient extends WebViewClient {

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			//WebView加载之前动态设置WebView是否从网络加载图片
			if (view != null && view.getSettings() != null) {
				// Below KitKat, automatic image loading is turned off while the page loads and
				// turned back on in onPageFinished, so text shows first; from KitKat on it stays
				// on.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					if (view.getSettings().getLoadsImagesAutomatically()) {
						view.getSettings().setLoadsImagesAutomatically(false);
					}
				} else {
					view.getSettings().setLoadsImagesAutomatically(true);
				}
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean hasOverride = false;
			// Every non-blank link opens in an external app via ACTION_VIEW, and returning true
			// keeps the WebView from loading it. With no app to handle the link, the tap is
			// ignored.
			if (StringUtil.isNotBlank(url)) {
				// 链接交给外部应用打开
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					mContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					LogUtils.d("No activity found for url: " + url);
				}
				hasOverride = true;
			}
			return hasOverride;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (view.getSettings() != null) {
				// Restores image loading that onPageStarted switched off on older releases.
				if (!view.getSettings().getLoadsImagesAutomatically()) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						view.getSettings().setLoadsImagesAutomatically(true);
					}
				}
			}
		}
	}


	/**
	 * Passes each callback on to the default behavior.
	 */
	private class CommonWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

}
