/*
 * Routes custom analytics events to Flurry, to Google Analytics through an EventBus GaEvent, or to
 * the app's own reporting through WaNewsReport. The deprecated onEvent chooses by clickEnabled:
 * false sends the first map to Flurry, and true merges the maps and passes them to WaNews.onEvent.
 * WaNews moves the reserved keys name, action, objId and uid out of the map into a LogEvent and
 * sends the remaining entries as expand parameters.
 */
package com.valrilio.kuaibao.android.analytics;

import android.content.Context;
import android.support.annotation.NonNull;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.analytics.wanews.WaNewsReport;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.data.bean.LogEvent;
import com.valrilio.kuaibao.android.event.GaEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 功能描述： 自定义统计，所有的自定义统计的功能都交由这里来处理。
 */
public class WaNewsAnalytics implements IWanewsAnalytics{

	private static WaNewsAnalytics instance = null;

	/**
	 * 构造函数
	 *
	 * @param context
	 */
	private WaNewsAnalytics(Context context) {
	}

	/**
	 * 单例模式获得对象实体
	 * @param context
	 * @return
	 */
	public static IWanewsAnalytics getInstance(Context context) {
		// Lazily creates the shared instance on the first call; the context passed in is not
		// stored.
		if (instance == null) {
			instance = new WaNewsAnalytics(context);
		}
		return instance;
	}

	@Override
	public void	onEvent(Context context, String actionName, boolean clickEnabled,
			Map<String, String>... params) {
		 // Without a usable first map, the event goes to Flurry by name alone.
		 if (!clickEnabled) {
			if(params != null && params.length > 0 && params[0] != null){
            			 Flurry.onEvent(actionName,params[0]);
             }else{
   						Flurry.onEvent(actionName);
             }
		}
         if (clickEnabled) {
                         Map<String, String> temp = null;
						Map<String, String> action = null;
         				if(params != null){
         					// With one map, it is merged into a fresh map. With two maps, the
         					// second is the base and the first is merged into it, so {a=1} and
         					// {action=share} send {action=share, a=1}. Zero maps, or three or
         					// more, send an empty map.
         					switch (params.length) {
							case 1:
								temp = params[0];
								action = new HashMap<String,String>();
								break;
							case 2:
								temp = params[0];
								action = params[1];
								break;
							default:
								break;
							}
         				}
         				
         				if(temp == null){
         					temp = new HashMap<String,String>();
         				}
         				
         				if(action == null){
         					action = new HashMap<String,String>();
         				}
						
           				if(temp.size() > 0){
           					// putAll writes into the caller's second map, and entries from the
           					// first map win on equal keys.
           					action.putAll(temp);
           				}
                         WaNews.onEvent(context, actionName,action);
                 }
	}

	@Override
	public void onEvent(Context context, String actionName,
			Map<String, Map<String, String>> params) {
		
	
	}

	/**
	 * 谷歌分析工具
	 */
	public static final class GoogleAnalytic{
		
		/**
		 *<br />方法说明：通过EventBus发送GaEvent
		 *<br />返回类型： void
		 */
		public static void onEvent(String eventName,Map<String, String> map){
			if(map !=null && map.size()>0){
				
				HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
				
				// The LABEL entry becomes the GA action and CATEGORY becomes the category.
				if(map.containsKey(EGoogleAnalyticsKEY.LABEL.getName())){
					builder.setAction(map.get(EGoogleAnalyticsKEY.LABEL.getName()));
				}
				
				if(map.containsKey(EGoogleAnalyticsKEY.CATEGORY.getName())){
					builder.setCategory(map.get(EGoogleAnalyticsKEY.CATEGORY.getName()));
				}
				
				Map<String,String> temp = builder.build();
				
				if(temp!=null && temp.size()>0){
					// The screen name is null when the map has no SCREEN entry.
					final String screenName = map.get(EGoogleAnalyticsKEY.SCREEN.getName());
					GaEvent event = new GaEvent(screenName, temp);
					EventBus.getDefault().post(event);
				}
			}
		}
	}
	
	
	public static final class Flurry{


		public static void onEvent(@NonNull String actionName){
			if (StringUtil.isNotBlank(actionName)) {
				onEvent(actionName, null);
			}else{
				// Blank names are only logged here; the two-argument overload ignores them without
				// logging.
				LogUtil.e("------> onEvent without eventId");
			}
		}
		
		/**
		 * 这个类作为对flurry的统一接口,所有对flurry的直接调用都要在此实现。 隔离对第三方库的直接调用。
		 *<br />返回类型： void
		 */
		public static void onEvent(@NonNull String actionName,Map<String, String> map) {
			if (StringUtil.isNotBlank(actionName)) {
				// A null or empty map falls back to the name-only Flurry call.
				if( map != null && map.size()>0){
					FlurryAgent.onEvent(actionName, map);
				}else{
					FlurryAgent.onEvent(actionName);
				}
			}
		}
		
	}
	
	/**
	 * 自家分析工具
	 */
	public static final class WaNews{
		
		/**
		 * @param context
		 * @param actionName 操作名，map中没有action时使用
		 * @param map 扩展字段，其中的name、action、objId、uid会被取出
		 */
		@Deprecated
		public static void onEvent(Context context,String actionName,Map<String,String> map){
			String name = context.getClass().getSimpleName();//类名
			final long time = System.currentTimeMillis();
			String action = null;
			String uid = null;
			String objectId = null;
			
				// The reserved keys are removed from the caller's own map, so for example
				// {action=share, objId=42, src=feed} gives action share, object id 42 and leaves
				// {src=feed} as the expand map.
				if(map != null && map.size()>0){
					LogUtil.d("------> WaNews.onEvent.map(before).size="+map.size());
					
					if(map.containsKey("name")){
						name = map.remove("name");
					}
	
					if(map.containsKey("action")){
						action = map.remove("action");
					}
					
					if(map.containsKey("objId")){
						objectId = map.remove("objId");
					}
					
					if(map.containsKey("uid")){
						uid =map.remove("uid");
					}
					
					LogUtil.d("------> WaNews.onEvent.map(after).size="+map.size());
						Set<String> keys = map.keySet();
						for (String key : keys) {
							LogUtil.d("------> WaNews.onEvent.map.key["+key+"]="+map.get(key));
						}
				}
				
				// The map's action takes priority; actionName is used only when that action is
				// absent or blank.
				if (StringUtil.isBlank(action)) {
						action = actionName;
				}
				
				onEvent(context, name, uid, action, objectId, time, map);
		}
		
		private static void onEvent(Context context,@NonNull String name,@NonNull String uid,String actionName,String eventId,@NonNull Long eventTime,@NonNull Map<String,String> expand) {
			String currentClassName = context.getClass().getSimpleName();
			LogUtil.d("------> WaNews.onEvent.context.name"+currentClassName);
			
			// A blank name taken from the map is replaced with the context's class name.
			if(StringUtil.isBlank(name)){
				name = currentClassName;
			}
			
			LogEvent logEvent = new LogEvent();
			logEvent.setActionTime(eventTime);
			if(StringUtil.isNotBlank(name)){
				logEvent.setName(name);
			}
			if(StringUtil.isNotBlank(uid)){
				logEvent.setUid(uid);
			}
			if(StringUtil.isNotBlank(actionName)){
				logEvent.setAction(actionName);
			}
			if(StringUtil.isNotBlank(eventId)){
				logEvent.setObjectId(eventId);
			}
			// An expand map left empty after the reserved keys are removed is not attached.
			if(expand != null && expand.size() > 0){
				logEvent.setExpandParams(expand);
			}
			LogUtil.d("------> onEvent.logevent="+logEvent.toString());
			// Delivery is handed to the WaNewsReport singleton for this context.
			WaNewsReport.getInstance(context).send(logEvent);
		}
		
	}
}
