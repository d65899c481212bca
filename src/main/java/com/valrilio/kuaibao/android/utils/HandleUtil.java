/*
 * Routes a news link to a screen. handleNewsDetail parses the bridge query string for type,
 * coopstatus and objectId, and reads srcUrl from the full origin URI through
 * getKeyStringFromOriginUri. Depending on those values, it opens the default browser, an in-app
 * web route, a topic, a gallery, or the news detail view.
 */
package com.valrilio.kuaibao.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.cst.enums.ECooperateStatus;
import com.valrilio.kuaibao.android.jsbridge.BridgeUtil;
import com.valrilio.kuaibao.android.ui.DispatchManager;

import java.net.URLDecoder;
import java.util.Map;

public class HandleUtil {

    public static void handleNewsDetail(Context context, String args, String originUri) {
        if (null != context) {
            Map<String, String> params = BridgeUtil.getParamsFromQueryString(args);
            String strType = params.get("type");
            int type = -1;
            String strCoopStatus = params.get("coopstatus");
            int coopStatus = -1;
            // Both type and coopstatus must be present, otherwise nothing opens. Values that are
            // not all digits stay -1, and a type of -1 falls through to the news detail branch.
            if (StringUtil.isEmpty(strType) || StringUtil.isEmpty(strCoopStatus)) {
                return;
            }
            if (TextUtils.isDigitsOnly(strCoopStatus)) {
                coopStatus = Integer.parseInt(strCoopStatus);
            }
            if (TextUtils.isDigitsOnly(strType)) {
                type = Integer.parseInt(strType);
            }
            String srcUrl = getKeyStringFromOriginUri(originUri, "srcUrl");
            // Type 9 with a srcUrl opens the URL-decoded address in the default browser; if
            // decoding fails, the error is logged and the checks below still run.
            if (type == 9 && StringUtil.isNotBlank(srcUrl)) {
                LogUtil.d("ready to open srcUrl:" + srcUrl);
                try {
                    String srcUrlDecode = URLDecoder.decode(srcUrl, "UTF-8");
                    LogUtil.d("ready to open after decode:" + srcUrlDecode);
                    DispatchManager.goDefaultBrowser(context, srcUrlDecode);
                    return;
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            }
            // For an uncooperated item, srcUrl is passed on still encoded, as the url parameter of
            // the in-app web route.
            if (coopStatus == ECooperateStatus.UnCooperate.getValue() && StringUtil.isNotBlank(originUri)
                    && StringUtil.isNotBlank(srcUrl)) {
                BridgeUtil.startActionView(context, "newsapp://www.newsapp.example/web?url=" + srcUrl);
                return;
            }

            String objectId = params.get("objectId");
            // Type 2 opens a topic, 1 and 6 open a gallery, and every other value, including -1,
            // opens the news detail view through an explicit ACTION_VIEW intent carrying the
            // is_own and is_from_wap_search extras.
            switch (type) {
                case 2:
                    BridgeUtil.startActionView(context, "newsapp://www.newsapp.example/topic/item/" + objectId);
                    break;
                case 1:
                case 6:
                    BridgeUtil.startActionView(context, "newsapp://www.newsapp.example/gallery/" + objectId);
                    break;
                default:
                    // 直接开启新闻详情
                    Intent newsIntent = new Intent(Intent.ACTION_VIEW);
                    newsIntent.setData(Uri.parse("newsapp://www.newsapp.example/news/detail/" + objectId));
                    newsIntent.putExtra("is_own", true);
                    newsIntent.putExtra("is_from_wap_search", true);
                    newsIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    newsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(newsIntent);
                    break;
            }
        }
    }

    /**
     * Takes the second part of the pair that BridgeUtil.getFunctionFromQueryString returns for the
     * URI, parses it as a query string and returns the value for key; a blank query part or a
     * missing key gives null.
     */
    public static String getKeyStringFromOriginUri(String originUri, String key) {
        String value = null;
        String args = BridgeUtil.getFunctionFromQueryString(originUri).second;
        if (StringUtil.isNotBlank(args)) {
            Map<String, String> params = BridgeUtil.getParamsFromQueryString(args);
            value = params.get(key);
        }

        return value;
    }

}
