/*
 * Turns a push payload, delivered as JSON in the "com.parse.Data" intent extra, into a system
 * notification. onHandleIntent parses it into a ParsePushBean kept in mParseBean. If the bean has
 * an image URL, download fetches the image on a new thread; otherwise judgeMsgTypeForNotification
 * decides by message type whether to notify at all. Both paths post a Message to mHandler: its
 * what picks the big-picture, small-picture or plain layout, and its bundle carries the raw JSON,
 * so each builder re-parses the payload it was posted with. The builders share getNotification or
 * getNotificationBuilder for title, ticker and open/delete broadcasts, pick a custom RemoteViews
 * by message style, and hand the result to showNotification.
 */
package com.valrilio.kuaibao.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbeno.android.agnetty.utils.DateUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.push.data.bean.ParsePushBean;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.wanews.ctv.imageload.R;

import java.util.Locale;
import java.util.Random;

public class LocalPushProxyService extends IntentService {
    
    /**
     * Passed to the IntentService constructor, which uses it to name its worker thread.
     */
    private static final String NAME = LocalPushProxyService.class.getSimpleName();
    
    /**
     * Tag for every notification posted here; showNotification also falls back to it when given a
     * blank tag.
     */
    private static final String NOTIFICATION_DEAULT_TAG = "WaNews";

    /**
     * Last bean parsed in onHandleIntent, overwritten by each new intent. check() requires it to
     * be set, and the builders fall back to it when their json argument is blank.
     */
    private ParsePushBean mParseBean = null;
    
    /**
     * Message codes for mHandler. When an image URL is present, the payload's image-show type is
     * used as the code directly: 1 gives the big-picture layout, 2 the small-picture layout, 0 the
     * plain one, and any other value matches no case in the handler, so nothing is posted.
     */
    private static final int PUSH_SERVICE_BIG_IMG_DOWNLOAD = 1;
    
    private static final int PUSH_SERVICE_SMALL_IMG_DOWNLOAD = 2;
    
    /**
     * Also the code sent on the no-image path, which always gets the plain layout.
     */
    private static final int PUSH_SERVICE_DOWNLOADING_IMG = 0;
    
    public LocalPushProxyService(String name) {
        super(name);
    }
    
    /**
     * The framework creates services through the no-argument constructor, so this one must exist
     * and supply the name.
     */
    public LocalPushProxyService() {
       this(NAME);
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtil.d("------> LocalPushProxyService.onHandleIntent");
        // Runs on the IntentService worker thread. A missing or blank extra, or JSON that parses
        // to null, ends the intent with no notification.
        final String json = intent.getStringExtra("com.parse.Data");
        if (StringUtil.isNotBlank(json)) {
            ParsePushBean parseBean = JSON.parseObject(json, ParsePushBean.class);
            if (parseBean != null) {
                mParseBean = parseBean;
                // With an image URL, the message-type filter and the unread counters below are not
                // consulted; the image-show type alone decides the layout.
                if (StringUtil.isNotBlank(mParseBean.getImageUrl())) {
                    download(mParseBean.getImageShowType(), mParseBean.getImageUrl(), json);
                } else {
                    // 在无图片的情况下，判断通知是否需要显示
                    judgeMsgTypeForNotification(PUSH_SERVICE_DOWNLOADING_IMG, mParseBean, json);
                }
            }
        }
    }
    
    /**
     * 判断推送消息类型，用于是否需要通知
     * 
     * @param what
     * @param parseBean
     * @param data
     */
    private void judgeMsgTypeForNotification(int what, ParsePushBean parseBean, String data) {
        boolean isNeedSendMessageForNotification = false;
        // Types 1, 4 and 5 always notify. Types 2 and 3 first bump a stored unread counter and
        // broadcast the change. Type 9 notifies only for a newer version. Any other type posts
        // nothing.
        if (parseBean.getMsgType() == 1) {
            isNeedSendMessageForNotification = true;
        } else if (parseBean.getMsgType() == 2) {
            // Read, increment, write back: a stored count of 4 becomes 5. The broadcast lets
            // listeners refresh their unread badge.
            int feedbackUnreadCount = TDNewsApplication.mPrefer.getFeedbackUnreadContentCount();
            feedbackUnreadCount +=1;
            TDNewsApplication.mPrefer.setFeedbackUnreadContentCount(feedbackUnreadCount);
            DispatchManager.sendBroadcast(this,
                    "com.valrilio.kuaibao.android.action.FEEDBACK_UNREAD_COUNT_UPDATE_ACTION", 1);
            isNeedSendMessageForNotification = true;
        } else if (parseBean.getMsgType() == 3) {
            int messageUnreadCount = TDNewsApplication.mPrefer.getMessageUnreadContentCount();
            messageUnreadCount +=1;
            TDNewsApplication.mPrefer.setMessageUnreadContentCount(messageUnreadCount);
            DispatchManager.sendBroadcast(this,
                    "com.valrilio.kuaibao.android.action.MESSAGE_UNREAD_COUNT_UPDATE_ACTION", 1);            
            isNeedSendMessageForNotification = true;
        } else if (parseBean.getMsgType() == 4) {
            isNeedSendMessageForNotification = true;
        } else if (parseBean.getMsgType() == 5) {
            isNeedSendMessageForNotification = true;
        } else if (parseBean.getMsgType() == 9) {
            if (StringUtil.isNotBlank(parseBean.getValue())) {
                try {
                    // Example: a value of "120" with an installed version code of 115 notifies;
                    // "115", "0" or a non-numeric value (caught below) does not.
                    int serverVersion = Integer.parseInt(parseBean.getValue());
                    int clientVersion = TDNewsUtil.getVersionCode(this);
                    if (serverVersion > 0 && clientVersion > 0 && serverVersion > clientVersion) {
                        isNeedSendMessageForNotification = true;   
                    }
                } catch (NumberFormatException e) {
                    LogUtil.e(e.getLocalizedMessage());
                }
            }
        }
       
        // The payload travels in the message bundle so the handler can re-parse it.
        if (isNeedSendMessageForNotification) {
            Message msg = new Message();
            msg.what = what;
            Bundle bundle = new Bundle();
            bundle.putString("com.parse.Data", data);
            msg.setData(bundle);
            // The notification is built on the handler's thread, not on this worker thread.
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Built in a field initializer with the no-argument Handler constructor, so it binds to the
     * looper of the thread that creates the service (the main thread). It is not bound to the
     * IntentService worker or to the download thread.
     */
    private LocalPushHandler mHandler = new LocalPushHandler();
    
    private class LocalPushHandler extends Handler{
        
        @Override
        public void handleMessage(Message msg) {
            if (msg != null){
                final int what = msg.what;
                // The JSON comes from the message bundle rather than from mParseBean, so each
                // notification uses its own payload even if a later intent has replaced the field.
                final String json = msg.getData().getString("com.parse.Data",null);
                switch (what) {
                case PUSH_SERVICE_BIG_IMG_DOWNLOAD:
                    // obj is null when the download returned no bitmap, so the else branch falls
                    // back to the plain layout with the launcher icon.
                    if (msg.obj != null) {
                        Bitmap bitmap = (Bitmap)msg.obj;
                        buildBigPictureNotification(bitmap, json);
                    } else {
                        // The fallback builds the plain notification with the same json, so its
                        // open and delete intents still carry the push data.
                        buildNormalNotification(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), json);
                    }
                    break;
                case PUSH_SERVICE_SMALL_IMG_DOWNLOAD:
                    if(msg.obj != null){
                        Bitmap bitmap = (Bitmap)msg.obj;
                        buildSmallPictureNotification(bitmap, json);
                    }else{
                        buildNormalNotification(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), json);
                    }
                    break;
                case PUSH_SERVICE_DOWNLOADING_IMG:
                    // No image was fetched, so the launcher icon serves as the large icon.
                    Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);  
                    buildNormalNotification(largeIcon, json);
                    break;
                }
                
            } else {
                super.handleMessage(msg);
            }
        }
    }
    
    /**
     * Fetches url on a new thread because loadImageSync blocks. The result, or a message with no
     * obj on failure, is posted to mHandler with code what and the JSON. A blank url or a null
     * ImageLoader instance posts nothing, so no notification appears.
     */
    private final void download(final int what, final String url , final String json){
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(StringUtil.isNotBlank(url)){
                    if(ImageLoader.getInstance() != null){
                        LogUtil.d("------> download["+url+"] start......");
                       
                        // Blocking call; a null result leaves message.obj unset and triggers the
                        // handler's plain-layout fallback.
                        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
                        
                        Message message = new Message();
                        message.what = what;
                        if(bitmap != null){
                            LogUtil.d("------> download["+url+"] finish......");
                            message.obj = bitmap;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("com.parse.Data", json);
                        message.setData(bundle);

                        mHandler.sendMessage(message);
                    }
                }
            }
        }).start();
    }
    
    
    /**
     *  构建一个普通的通知
     *  
     * @param bitmap
     * @param json
     */
    private void buildNormalNotification(Bitmap bitmap, String json) {
        check();
        ParsePushBean parseBean = JSON.parseObject(json, ParsePushBean.class);
        Notification notification = getNotification(bitmap, json);
        // The custom view gets a null bitmap, so its icon slot shows the launcher image while the
        // standard layout keeps bitmap as the large icon. A null view (blank title or alert)
        // leaves the builder's standard layout in place.
        RemoteViews contentView = getContentViewForNormal(this, parseBean, null);
        if(contentView != null){
            notification.contentView = contentView;
        }
        // A null bean passes a null id, and showNotification then uses a time-based id.
        showNotification(NOTIFICATION_DEAULT_TAG, (parseBean != null) ? parseBean.getMessageId() : null, notification);
    }
    
    /**
     * 构建一个通知带有小图片的
     *  
     * @param bitmap
     * @param json
     */
    private void buildSmallPictureNotification(Bitmap bitmap, String json){
        check();
        ParsePushBean parseBean = JSON.parseObject(json, ParsePushBean.class);
        Notification notification = getNotification(bitmap, json);
        // The downloaded bitmap appears twice: as the large icon of the standard layout and in the
        // custom view's icon slot.
        RemoteViews contentView = getContentViewForSmallPicture(this, parseBean, bitmap);
        if(contentView != null){
            notification.contentView = contentView;
        }
        showNotification(NOTIFICATION_DEAULT_TAG,(parseBean != null) ? parseBean.getMessageId() : null , notification);
    }
    
    /**
     * 构建一个通知带有大图片的
     * 
     * @param bitmap
     * @param json
     */
    private void buildBigPictureNotification(Bitmap bitmap, String json){
        check();
        ParsePushBean parseBean = JSON.parseObject(json, ParsePushBean.class);
        
        // The large icon is always the launcher image here; the downloaded bitmap is used only
        // inside the expanded view.
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);  
        NotificationCompat.Builder builder = getNotificationBuilder(largeIcon, json);
        Notification notification = builder.build();
        // set contentView
        RemoteViews contentView = getContentViewForSmallPicture(this, parseBean, null);
        if(contentView != null){
            notification.contentView = contentView;
        }
        // set bigBitmap
        RemoteViews bigContentView = getBigContentViewForBigPicture(this, parseBean, bitmap);
        // bigContentView exists only from API 16. On older releases only the collapsed view is
        // set.
        if(bigContentView != null && Build.VERSION.SDK_INT >= 16){
            notification.contentView = contentView;
            notification.bigContentView = bigContentView;
        }
        showNotification(NOTIFICATION_DEAULT_TAG, (parseBean != null) ? parseBean.getMessageId() : null, notification);
    }
    
    
    /**
     * Guard shared by the builders: it throws IllegalArgumentException when onHandleIntent has not
     * stored a bean. The debug log prints only when TDNewsCst.DEBUG is set.
     */
    private void check() {
        if (TDNewsCst.DEBUG) {
            LogUtil.d("------> LocalPushProxyService check");
        }
        if (mParseBean == null) {
            throw new IllegalArgumentException("mParseBean is null");
        }
    }
    
    /**
     * Same setup as getNotification, but returns the unbuilt builder and sets priority through the
     * named constant.
     */
    private NotificationCompat.Builder getNotificationBuilder(Bitmap bitmap, String json) {
        check();
        // Non-blank json is re-parsed so the notification reflects the posted payload; blank json
        // falls back to the stored bean.
        ParsePushBean parseBean = StringUtil.isNotBlank(json) ? JSON.parseObject(json, ParsePushBean.class) : mParseBean;

        String title = parseBean.getTitle();
        if (StringUtil.isBlank(title)) {
            // A blank title falls back to the app name string.
            title = getString(com.youzan.titan.R.string.app_name);
        }
        
        String alert = parseBean.getAlert();
        // Title "News" and alert "Rain" give the ticker "News: Rain"; a null alert is printed as
        // "null".
        String tickerText = String.format(Locale.getDefault(), "%s: %s", title, alert);
        Bundle headers = new Bundle();
        if (StringUtil.isNotBlank(json)) {
            headers.putString("com.parse.Data", json);
        }
        Random random = new Random();
        // Separate request codes keep the PendingIntents apart. getBroadcast matches on request
        // code and intent but ignores extras, so with a shared code FLAG_UPDATE_CURRENT would
        // rewrite the extras of notifications already shown to the newest JSON.
        int contentIntentRequestCode = random.nextInt();
        int deleteIntentRequestCode = random.nextInt();

        String packageName = getPackageName();
        Intent contentIntent = new Intent("com.parse.push.intent.OPEN");
        contentIntent.putExtras(headers);
        // Setting the package limits the OPEN and DELETE broadcasts to receivers in this app.
        contentIntent.setPackage(packageName);
        Intent deleteIntent = new Intent("com.parse.push.intent.DELETE");
        deleteIntent.putExtras(headers);
        deleteIntent.setPackage(packageName);
        
        PendingIntent pContentIntent = PendingIntent.getBroadcast(this, contentIntentRequestCode, contentIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pDeleteIntent = PendingIntent.getBroadcast(this, deleteIntentRequestCode, deleteIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        
        NotificationCompat.Builder parseBuilder = new NotificationCompat.Builder(this);
        
        // The vibration pattern {0} has a zero delay and no on-pulse, so only the default sound
        // plays. Auto-cancel removes the notification when tapped; the delete intent fires when it
        // is dismissed.
        parseBuilder.setTicker(tickerText)
        .setContentTitle(title).setContentText(alert)
        .setSmallIcon(com.valrilio.kuaibao.android.v2.R.drawable.push_small_icon)
        .setContentIntent(pContentIntent).setDeleteIntent(pDeleteIntent)
        .setAutoCancel(true).setVibrate(new long[] { 0 })
        .setDefaults(Notification.DEFAULT_SOUND);
        
        if(bitmap != null){
            parseBuilder.setLargeIcon(bitmap);
        }
        
        // Notification priority is applied only from Jelly Bean on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            parseBuilder.setPriority(Notification.PRIORITY_MAX);
        }
        
        return parseBuilder;
    }
    
    
    
    /**
     * Same setup as getNotificationBuilder, but builds the Notification at once and logs the
     * package name. Callers then replace its contentView.
     */
    private Notification getNotification(Bitmap bitmap, String json) {
        check();
        ParsePushBean parseBean = StringUtil.isNotBlank(json) ? JSON.parseObject(json, ParsePushBean.class) : mParseBean;

        String title = parseBean.getTitle();
        if (StringUtil.isBlank(title)) {
            title = getString(com.youzan.titan.R.string.app_name);
        }
        
        String alert = parseBean.getAlert();
        String tickerText = String.format(Locale.getDefault(), "%s: %s", title, alert);
        Bundle headers = new Bundle();
        if (StringUtil.isNotBlank(json)) {
            headers.putString("com.parse.Data", json);
        }
        Random random = new Random();
        int contentIntentRequestCode = random.nextInt();
        int deleteIntentRequestCode = random.nextInt();

        String packageName = getPackageName();
        LogUtil.d("push normal packageName = " + packageName);
        Intent contentIntent = new Intent("com.parse.push.intent.OPEN");
        contentIntent.putExtras(headers);
        contentIntent.setPackage(packageName);
        Intent deleteIntent = new Intent("com.parse.push.intent.DELETE");
        deleteIntent.putExtras(headers);
        deleteIntent.setPackage(packageName);
        
        PendingIntent pContentIntent = PendingIntent.getBroadcast(this, contentIntentRequestCode, contentIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pDeleteIntent = PendingIntent.getBroadcast(this, deleteIntentRequestCode, deleteIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        
        NotificationCompat.Builder parseBuilder = new NotificationCompat.Builder(this);
        
        parseBuilder.setTicker(tickerText)
        .setSmallIcon(com.valrilio.kuaibao.android.v2.R.drawable.push_small_icon)
        .setContentText(alert).setContentTitle(title)
        .setContentIntent(pContentIntent).setDeleteIntent(pDeleteIntent)
        .setAutoCancel(true).setVibrate(new long[] { 0 })
        .setDefaults(Notification.DEFAULT_SOUND);
        
        if(bitmap != null){
            parseBuilder.setLargeIcon(bitmap);
        }
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 2 is the value of Notification.PRIORITY_MAX, the same priority the builder variant
            // sets.
            parseBuilder.setPriority(2);
        }
        
        return parseBuilder.build();
    }
    
    private void buildSmallPictureStyleNotification(Context context, ParsePushBean parseBean, Bitmap bitmap, String json){
        if(context != null){
            if(bitmap != null){
                Notification notification = getNotification(bitmap, json);
                RemoteViews contentView = getContentViewForSmallPicture(context, parseBean, bitmap);
                if(contentView != null){
                    notification.contentView = contentView;
                }
            }
        }
    }
    
    /**
     * 配置Android Native Notification大图布局
     *  
     * @param context
     * @param parseBean
     * @param bitmap
     * @return
     */
    private RemoteViews getBigContentViewForBigPicture(Context context, ParsePushBean parseBean, Bitmap bitmap){
        // Returns null unless the bean has both a title and an alert. Styles 12 and 14 choose
        // their own colour sets; any other style uses the style-13 colours. The time colour is the
        // same grey in every case.
        RemoteViews bigContentView = null;
        if(parseBean != null && 
                (!StringUtil.isBlank(parseBean.getTitle()) && !StringUtil.isBlank(parseBean.getAlert()))){
            int messageStyleType = parseBean.getMessageStyle();
            // A new RemoteViews on each call, so settings from one notification never carry into
            // the next.
            RemoteViews contentView = new RemoteViews(context.getPackageName(), com.valrilio.kuaibao.android.v2.R.layout.layout_push_bigpicture_bigcontentview);
            LogUtil.d("messageStyleType:"+messageStyleType);
            switch(messageStyleType){
            case 12:
                bigContentView = this.configBigContentViewForBigPicture(context, contentView, parseBean, 
                        com.valrilio.kuaibao.android.v2.R.color.notify_style_bg_12, com.valrilio.kuaibao.android.v2.R.color.notify_style_title_12, 
                        com.valrilio.kuaibao.android.v2.R.color.common_round_corner_dullgray_bg_color, bitmap);
                break;
            case 14:
                // For style 14 the title colour passed here is the description colour resource.
                bigContentView = this.configBigContentViewForBigPicture(context, contentView, parseBean, 
                        com.valrilio.kuaibao.android.v2.R.color.notify_style_bg_14, com.valrilio.kuaibao.android.v2.R.color.notify_style_desc_14,
                        com.valrilio.kuaibao.android.v2.R.color.common_round_corner_dullgray_bg_color, bitmap);
                break;
            default:
                bigContentView = this.configBigContentViewForBigPicture(context, contentView, parseBean, 
                        com.valrilio.kuaibao.android.v2.R.color.notify_style_bg_13, com.valrilio.kuaibao.android.v2.R.color.notify_style_title_13,
                        com.valrilio.kuaibao.android.v2.R.color.common_round_corner_dullgray_bg_color, bitmap);
                break;
            }
        }
        return bigContentView;
    }
    
    /**
     * 配置Android Natice Notification小图的自定义布局
     * 
     * @param context
     * @param parseBean
     * @param bitmap
     * @return
     */
    private RemoteViews getContentViewForSmallPicture(Context context, ParsePushBean parseBean, Bitmap bitmap){
        RemoteViews contentView = null;
        // Blank title or alert returns null, and the caller keeps the builder's standard layout.
        if(parseBean != null &&
                (!StringUtil.isBlank(parseBean.getTitle()) && !StringUtil.isBlank(parseBean.getAlert()))){
            int messageStyleType = parseBean.getMessageStyle();
            RemoteViews defaultContentView = new RemoteViews(context.getPackageName(), com.valrilio.kuaibao.android.v2.R.layout.layout_notification_style_primary);
            LogUtil.d("messageStyleType:"+messageStyleType);
            switch(messageStyleType){
            case 12:
                contentView = this.configContentViewForNormal(context, parseBean, defaultContentView, 
                        com.valrilio.kuaibao.android.v2.R.color.notify_style_bg_12, com.valrilio.kuaibao.android.v2.R.color.notify_style_title_12, 
                        com.valrilio.kuaibao.android.v2.R.color.notify_style_desc_12, com.valrilio.kuaibao.android.v2.R.color.common_round_corner_dullgray_bg_color, bitmap);
                break;
            case 14:
                contentView = this.configContentViewForNormal(context, parseBean, defaultContentView,
                        com.valrilio.kuaibao.android.v2.R.color.notify_style_bg_14, com.valrilio.kuaibao.android.v2.R.color.notify_style_title_14,
                        com.valrilio.kuaibao.android.v2.R.color.notify_style_desc_14, com.valrilio.kuaibao.android.v2.R.color.common_round_corner_dullgray_bg_color, bitmap);
                break;
            default:
                contentView = this.configContentViewForNormal(context, parseBean, defaultContentView,
                        com.valrilio.kuaibao.android.v2.R.color.notify_style_bg_13, com.valrilio.kuaibao.android.v2.R.color.notify_style_title_13,
                        com.valrilio.kuaibao.android.v2.R.color.notify_style_desc_13, com.valrilio.kuaibao.android.v2.R.color.common_round_corner_dullgray_bg_color, bitmap);
                break;
            }
        }
        
        return contentView;
    }
    
    
    /**
     * 配置Android Natice Notification的自定义布局
     * 
     * @param context
     * @param parseBean
     * @param bitmap
     * @return
     */
    private RemoteViews getContentViewForNormal(Context context, ParsePushBean parseBean, Bitmap bitmap){
        // Same selection and layout as getContentViewForSmallPicture. Its only caller passes a
        // null bitmap, so the icon slot falls back to the launcher image.
        RemoteViews contentView = null;
        if(parseBean != null && 
                (!StringUtil.isBlank(parseBean.getTitle()) && !StringUtil.isBlank(parseBean.getAlert()))){
            int messageStyleType = parseBean.getMessageStyle();
            RemoteViews defaultContentView = new RemoteViews(context.getPackageName(), com.valrilio.kuaibao.android.v2.R.layout.layout_notification_style_primary);
            LogUtil.d("messageStyleType:"+messageStyleType);
            switch(messageStyleType){
            case 12:
                contentView = this.configContentViewForNormal(context, parseBean, defaultContentView, 
                        com.valrilio.kuaibao.android.v2.R.color.notify_style_bg_12, com.valrilio.kuaibao.android.v2.R.color.notify_style_title_12, 
                        com.valrilio.kuaibao.android.v2.R.color.notify_style_desc_12, com.valrilio.kuaibao.android.v2.R.color.common_round_corner_dullgray_bg_color, bitmap);
                break;
            case 14:
                contentView = this.configContentViewForNormal(context, parseBean, defaultContentView,
                        com.valrilio.kuaibao.android.v2.R.color.notify_style_bg_14, com.valrilio.kuaibao.android.v2.R.color.notify_style_title_14,
                        com.valrilio.kuaibao.android.v2.R.color.notify_style_desc_14, com.valrilio.kuaibao.android.v2.R.color.common_round_corner_dullgray_bg_color, bitmap);
                break;
            default:
                contentView = this.configContentViewForNormal(context, parseBean, defaultContentView,
                        com.valrilio.kuaibao.android.v2.R.color.notify_style_bg_13, com.valrilio.kuaibao.android.v2.R.color.notify_style_title_13,
                        com.valrilio.kuaibao.android.v2.R.color.notify_style_desc_13, com.valrilio.kuaibao.android.v2.R.color.common_round_corner_dullgray_bg_color, bitmap);
                break;
            }
        }
        return contentView;
    }
    
    /**
     * 配置通知栏默认自定义布局内容
     * 
     * @param context
     * @param parseBean
     * @param remoteViews
     * @param bgColor
     * @param titleColor
     * @param descColor
     * @param timeColor
     * @param bitmap
     */
    private RemoteViews configContentViewForNormal(Context context, ParsePushBean parseBean,
            RemoteViews remoteViews, int bgColor, int titleColor, int descColor, int timeColor,
            Bitmap bitmap){
        // Title and alert are set from the bean without null checks; the get*ContentView callers
        // have already ensured neither is blank.
        remoteViews.setTextViewText(com.valrilio.kuaibao.android.v2.R.id.notify_title, parseBean.getTitle());
        remoteViews.setTextViewText(com.valrilio.kuaibao.android.v2.R.id.notify_text, parseBean.getAlert());
        // A zero send time is replaced with the current time and written back into the bean, so it
        // shows when the notification was built. It is formatted as 24-hour HH:mm, for example
        // 21:05.
        if(parseBean.getSendTime() == 0){
            parseBean.setSendTime(System.currentTimeMillis());
        }
        remoteViews.setTextViewText(com.valrilio.kuaibao.android.v2.R.id.notify_time, DateUtil.formatDate(parseBean.getSendTime(), "HH:mm"));
        // setBackgroundResource is invoked by name on the layout view and takes the colour
        // resource id. The text colours need resolved ARGB values, hence getColor.
        remoteViews.setInt(com.valrilio.kuaibao.android.v2.R.id.notify_layout, "setBackgroundResource", bgColor);
        remoteViews.setTextColor(com.valrilio.kuaibao.android.v2.R.id.notify_title, context.getResources().getColor(titleColor));
        remoteViews.setTextColor(com.valrilio.kuaibao.android.v2.R.id.notify_time, context.getResources().getColor(timeColor));
        remoteViews.setTextColor(com.valrilio.kuaibao.android.v2.R.id.notify_text, context.getResources().getColor(descColor));
        if(bitmap != null){
            remoteViews.setImageViewBitmap(com.valrilio.kuaibao.android.v2.R.id.notify_icon, bitmap);
        }else{
            // Without a bitmap, the icon slot shows the launcher drawable.
            remoteViews.setImageViewResource(com.valrilio.kuaibao.android.v2.R.id.notify_icon, R.drawable.ic_launcher);
        }
        return remoteViews;
    }
    
    /**
     * 配置Android Native Notification大图布局内容
     * 
     * @param context
     * @param remoteViews
     * @param parseBean
     * @param bgColor
     * @param titleColor
     * @param timeColor
     * @param bitmap
     * @return
     */
    private RemoteViews configBigContentViewForBigPicture(Context context, RemoteViews remoteViews, 
            ParsePushBean parseBean, int bgColor, int titleColor, 
            int timeColor, Bitmap bitmap){
        //setting value
        remoteViews.setTextViewText(com.valrilio.kuaibao.android.v2.R.id.notify_title, parseBean.getTitle());
        // Same rule as the normal view: a zero send time is set to now in the bean before
        // formatting.
        if(parseBean.getSendTime() == 0){
            parseBean.setSendTime(System.currentTimeMillis());
        }
        remoteViews.setTextViewText(com.valrilio.kuaibao.android.v2.R.id.notify_time, DateUtil.formatDate(parseBean.getSendTime(), "HH:mm"));
        // With no bitmap, the layout keeps its own default image.
        if(bitmap != null){
            remoteViews.setImageViewBitmap(com.valrilio.kuaibao.android.v2.R.id.notify_image, bitmap);
        }
        //setting style
        remoteViews.setInt(com.valrilio.kuaibao.android.v2.R.id.notify_layout, "setBackgroundResource", bgColor);
        remoteViews.setTextColor(com.valrilio.kuaibao.android.v2.R.id.notify_title, context.getResources().getColor(titleColor));
        remoteViews.setTextColor(com.valrilio.kuaibao.android.v2.R.id.notify_time, context.getResources().getColor(timeColor));
        
        return remoteViews;
    }
    
    
    // 发出通知
    private void showNotification(String tag, String messageId, Notification notification) {
        if (StringUtil.isBlank(tag)) {
            tag = NOTIFICATION_DEAULT_TAG;
        }
        
        // A message id yields its hashCode, so a repeat push with the same id replaces the shown
        // notification under the same tag. A blank id uses the current time in milliseconds cast
        // to int (its low 32 bits), so each such push gets a separate entry.
        int notificationId = 0;
        if (StringUtil.isBlank(messageId)) {
            notificationId = (int) System.currentTimeMillis();
        } else {
            notificationId = messageId.hashCode();
        }
        
        // Posts through the system notification manager, keyed by the pair of tag and id.
        NotificationManagerCompat nmc = NotificationManagerCompat.from(this);
        nmc.notify(tag, notificationId, notification);
    }
}
