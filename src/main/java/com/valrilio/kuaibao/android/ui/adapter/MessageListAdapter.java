/*
 * Shows messages as expandable rows, each with a title, a date and a WebView holding the message
 * body. The constructor reads an HTML template from assets and fills its `$meta` and `$nightMode`
 * placeholders. `getView` either puts the message's inline detail content into the template's
 * `$body`, or passes the detail URL, the row holder and the template to `MessagePresenter` to fill
 * the WebView. When a row's expand/collapse animation ends, an unread message is marked read
 * through `MessageDao` and its title is recoloured. The WebView clients send link clicks to an
 * external `ACTION_VIEW` activity and, on KitKat and later, apply a night or day background by
 * JavaScript once a page finishes.
 */
package com.valrilio.kuaibao.android.ui.adapter;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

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

public class MessageListAdapter extends BaseTDNewsAdapter<SimpleMessage> {

    private MessagePresenter mMessagePresenter;

    /**
     * The template is shared by every row; each row builds its own page from it in `getView`.
     */
    private String innerHtml;

    private Context mContext;
    private MessageDao messageDao;
    /**
     * Both title colours are resolved once here, so a theme change only takes effect in a newly
     * built adapter.
     */
    private int readedColor;
    private int defaultColor;

    public MessageListAdapter(Context mActivity, List<SimpleMessage> messageList) {
        super(messageList);
        mContext = mActivity;
        // If the asset gives back an empty template, the placeholder replacements below are
        // skipped.
        innerHtml = AndroidUtil.getFromAssets("objectDetail.vm",mActivity);
        if (StringUtil.isNotEmpty(innerHtml)) {
            // `$meta` is dropped, and `$nightMode` becomes a `night_mode` meta tag: content "0"
            // when the night preference is on, "1" otherwise.
            innerHtml = innerHtml.replace("$meta", "");
            if (TDNewsApplication.mPrefer != null && TDNewsApplication.mPrefer.isNight()) {
                innerHtml = innerHtml.replace("$nightMode", "<meta name=\"night_mode\" content=\"0\">");
            } else {
                innerHtml = innerHtml.replace("$nightMode", "<meta name=\"night_mode\" content=\"1\">");
            }
        }
        mMessagePresenter = new MessagePresenter(mActivity);
        messageDao = TDNewsApplication.mDaoFactory.getMessagesDao();
        readedColor = mContext.getResources().getColor(R.color.forth_text_color);
        defaultColor = mContext.getResources().getColor(R.color.page_title);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_message_list_item, null);
            holder = new Holder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.message_title_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.message_time_tv);
            // The WebView id comes from the `imageload` library's `R` class, not the app's.
            holder.webView = (WebView) convertView.findViewById(com.wanews.ctv.imageload.R.id.webview);
            holder.expandableLayoutItem = (ExpandableLayoutItem) convertView.findViewById(R.id.expandable_layout_item);

            // 初始化WEBVIEW配置，只需执行一次
            initWebViewConfig(holder.webView, mContext);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final SimpleMessage message = getItem(position);
        // A null item returns the inflated or recycled view without rebinding it.
        if (message == null) {
            return convertView;
        }

        // Listeners are set on every bind because they capture this row's message; a recycled row
        // would otherwise act on the message it showed before.
        initData(holder, message);
        holder.titleTv.setText(message.getMsgTitle());
        if (message.isReaded()) {
            holder.titleTv.setTextColor(readedColor);
        } else {
            holder.titleTv.setTextColor(defaultColor);
        }
        holder.timeTv.setText(DateUtil.formatDate(message.getMsgTime(), "yyyy/MM/dd"));
        // 加载详情
        if (!TextUtils.isEmpty(message.getMsgDetailContent())) {
            if (TDNewsApplication.mPrefer != null && TDNewsApplication.mPrefer.isNight()) {
                innerHtml = innerHtml.replace("$nightMode", "<meta name=\"night_mode\" content=\"0\">");
            } else {
                innerHtml = innerHtml.replace("$nightMode", "<meta name=\"night_mode\" content=\"1\">");
            }
            // The `$body` substitution goes into a local string, so the shared template keeps its
            // `$body` token for the next row.
            String html = innerHtml.replace("$body", "<div class=\"article\">" + message.getMsgDetailContent() + "</div>");
            holder.webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", null);
        } else {
            // With no inline content, loading is handed to the presenter together with the holder
            // and template, so it can fill this row's WebView itself.
            mMessagePresenter.getWebContent(message.getMsgDetailUrl(), holder, innerHtml);
        }

        // 复用时收起已展开的条目
        if (holder.expandableLayoutItem.isOpened()) {
            holder.expandableLayoutItem.hide();
        }
        return convertView;
    }

    private void initData(final Holder holder, final SimpleMessage message) {
        if (holder == null || message == null) {
            return;
        }
        // 长按WebView
        holder.webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // 动画
        holder.expandableLayoutItem.setAnimatorListener(new ExpandableLayoutItem.AnimatorListener() {

            @Override
            public void onItemClick() {
            }

            @Override
            public void onAnimationEnd() {
                // Only the first animation end on an unread message does anything. The in-memory
                // flag is set before the DAO write, so the title only turns to the read colour if
                // the write succeeds, but the message stays marked read in memory either way.
                if (!message.isReaded()) {
                    // The title is found through the expandable item's header layout rather than
                    // the holder's `titleTv`.
                    TextView titleTV = (TextView) holder.expandableLayoutItem.getHeaderLayout().findViewById(R.id.message_title_tv);
                    message.setIsReaded(true);
                    boolean result = messageDao.updateReadStatus(message);
                    if (result) {
                        titleTV.setTextColor(readedColor);
                    }
                }
            }

            @Override
            public void onAnimationStart() {
            }
        });
    }

    /**
     * WebView配置信息
     *
     * @param webView
     * @param mContext
     */
    @SuppressWarnings("deprecation")
    private void initWebViewConfig(WebView webView, Context mContext) {
        // Both scrollbars are hidden and the background is set before the page loads; JavaScript
        // and DOM storage are enabled for the template's scripts.
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setBackgroundColor(mContext.getResources().getColor(R.color.common_webview_bg_color));
        webView.setWebViewClient(new CommonWebViewClient());
        webView.setWebChromeClient(new CommonWebChromeClient());
        if (webView != null && webView.getSettings() != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            // `LOAD_CACHE_ELSE_NETWORK` uses a cached copy even when it is stale, and only goes to
            // the network when nothing is cached.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setLoadWithOverviewMode(true);
        }
    }

    /**
     * `evaluateJavascript` needs API 19, so callers only reach this method on KitKat and later.
     * Night mode sets a dark body background and half opacity on the html element; day mode sets a
     * light background and full opacity.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setBackground(boolean isNight, WebView webView) {
        if (isNight) {
            webView.evaluateJavascript("document.body.style.background='#333333';document.getElementsByTagName('html')[0].style.opacity='0.5'", null);
        } else {
            webView.evaluateJavascript("document.body.style.background='#FAFAFA';document.getElementsByTagName('html')[0].style.opacity='1.0'", null);

        }
    }

    /**
     * Only `webView` is public, so code outside this package, such as the presenter, can reach
     * that field alone.
     */
    public static class Holder {
        TextView titleTv;
        TextView timeTv;
        public WebView webView;
        ExpandableLayoutItem expandableLayoutItem;
    }

    private class CommonWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView pView, String pUrl) {
            super.onLoadResource(pView, pUrl);
        }

        @Override
        public void onPageStarted(WebView pView, String pUrl, Bitmap pFavicon) {
            if (pView != null && pView.getSettings() != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    if (pView.getSettings().getLoadsImagesAutomatically()) {
                        pView.getSettings().setLoadsImagesAutomatically(false);
                    }
                } else {
                    pView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            super.onPageStarted(pView, pUrl, pFavicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (StringUtil.isNotBlank(url)) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView pView, String pUrl) {

            if (pView.getSettings() != null && !pView.getSettings().getLoadsImagesAutomatically() && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                pView.getSettings().setLoadsImagesAutomatically(true);
            }
            // After each load on KitKat or later, the current night setting is applied to the
            // page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setBackground(TDNewsApplication.mPrefer.isNight(), pView);
            }
        }
    }

    private class CommonWebChromeClient extends WebChromeClient {

        /**
         * Both overrides only call the default behaviour.
         */
        @Override
        public void onProgressChanged(WebView pView, int pNewProgress) {
            super.onProgressChanged(pView, pNewProgress);
        }

        @Override
        public void onReceivedTitle(WebView pView, String pTitle) {
            super.onReceivedTitle(pView, pTitle);
        }
    }
}
