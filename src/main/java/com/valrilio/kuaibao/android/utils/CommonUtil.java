package com.valrilio.kuaibao.android.utils;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {

    /**
     * 是否包含汉字
     * @param str
     * @return
     */
	public static boolean isChinease(String str){  
		// The range U+4E00 to U+9FA5 covers the basic CJK ideographs. find() succeeds if any one
		// character is in it, so "abc中" returns true.
		String regEx = "[\\u4E00-\\u9FA5]+";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.find(); 
	}
	
	/**
	 * 是否包含字母
	 * @param str
	 * @return
	 */
	public static boolean isLetter(String str) {
	   // Only ASCII letters count. Letters with accents and full-width letters do not match.
	   String regEx = "[a-zA-Z]";
	   Pattern p = Pattern.compile(regEx);
	   Matcher m = p.matcher(str);
	   return m.find(); 
	}
	
	/**
	 * 字母和汉字同时包含
	 * @param str
	 * @return
	 */
	public static boolean isLetterChinease(String str){
		return isChinease(str) && isLetter(str);
	}
	
	/**
	 * 清除指定消息
	 * @param context 上下文
	 * @param tag 清除的通知的tag
	 * @param id 清除的通知的id
	 */
    public static void clearNotiById(Context context, String tag, int id) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Both tag and id must match the values the notification was posted with.
        notificationManager.cancel(tag, id);
    }

    /**
     * 清除所有消息
     * @param context 上下文
     */
    public static void clearnotiAll(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
    
    /**
     * 设置TextView文字部分文字颜色和文字大小
     * @param str 需要设置的文字内容
     * @param color 颜色值 例："#ff0000"
     * @param textSize 文字大小 例：14 表示14sp
     * @param start 开始截取位置
     * @param end 结束截取位置
     * @return
     */
    public static SpannableStringBuilder setTextViewPartWordColorAndTxtSize(String str,String color,int textSize,int start,int end) {
        // Color.parseColor throws IllegalArgumentException on an unparseable color. start and end
        // must lie within str, and end is exclusive.
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second argument true makes textSize dp units, not pixels.
        builder.setSpan(new AbsoluteSizeSpan(textSize,true),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 设置TextView文字部分文字颜色和文字大小
     * @param str 需要设置的文字内容
     * @param color 颜色值 例："#ff0000"
     * @param start1pos 开始截取位置
     * @param end1pos 结束截取位置
     * @param start2pos 开始截取位置
     * @param end2pos 结束截取位置
     * @return
     */
    public static SpannableStringBuilder setTextViewPartWordColorAndTxtSize(String str,String color,int start1pos,int end1pos,int start2pos,int end2pos) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start1pos, end1pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start2pos, end2pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // This overload always uses 18dp for both ranges, whatever the caller passes.
        builder.setSpan(new AbsoluteSizeSpan(18,true),start1pos,end1pos,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(18,true),start2pos,end2pos,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @SuppressLint("NewApi") public static Spanned fromHtml(String html,int type) {
        Spanned result = null;
        // The type flags are used only on API 24 and above. Older devices use the flagless call
        // and ignore type.
        if(Build.VERSION.SDK_INT >= 24){
            result = Html.fromHtml(html,type);
        }else{ //noinspection deprecation
            result = Html.fromHtml(html);
        }
    return result;
  }
}
