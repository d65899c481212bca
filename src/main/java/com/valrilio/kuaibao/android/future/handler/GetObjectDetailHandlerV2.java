/*
 * Parses an article detail from the raw response text and prepares its HTML body for display
 * before handing it on. onHandle reads evt.getData() as a JSON string without running the base
 * handler, and builds an ObjectContent from it. handlerObjectDetail then applies the same
 * image-marker rewriting, user stamping and saving as GetObjectDetailHandler. The future completes
 * with the parsed object, or with an exception when the text is blank or parses to null.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.data.bean.ObjectContent;
import com.valrilio.kuaibao.android.data.bean.resp.StringResp;
import com.valrilio.kuaibao.android.data.bean.table.ImageBean;
import com.valrilio.kuaibao.android.utils.DensityUtil;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;

public class GetObjectDetailHandlerV2 extends TDNewsHandler<StringResp> {
    public GetObjectDetailHandlerV2(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {

        // The event data is cast to the raw body string, and a non-string value fails this cast.
        String data = (String) evt.getData();
        if(StringUtil.isNotBlank(data)){
            // Malformed JSON makes fastjson throw, and that exception leaves onHandle instead of
            // reaching the commitException below.
            final ObjectContent objectDetail = JSON.parseObject(data,ObjectContent.class);

            if(objectDetail != null) {
                // The body is rewritten and saved by handlerObjectDetail before the instance is
                // handed on, so its reader never races the rewrite.
                handlerObjectDetail(objectDetail);
                evt.getFuture().commitComplete(objectDetail);
                return;
            }
        }
        // Reached for blank input or a null parse result, with false passed as the first argument.
        evt.getFuture().commitException(false,new Exception("格式化失败"));
    }

    /**
     * Keeps the same rewrite rules as GetObjectDetailHandler's copy, so a change made in one does
     * not reach the other.
     */
    private void handlerObjectDetail(ObjectContent value) {
        if(value != null){
            // A null image list counts as zero images and sends a non-blank body to the stripping
            // branch at the end.
            int ic = 0;
            if(value.getImages() != null){
                ic = value.getImages().size();
            }
            String mHtmlFragment = value.getBody();
            if(StringUtil.isNotBlank(mHtmlFragment)){
                if(ic > 0){
                    /*WebView图片显示替换*/
                    if(mHtmlFragment.contains("$#$")){
                        try{
                            // Descending order matters. With 11 images, "$#$10" is replaced before
                            // "$#$1", which would otherwise turn "$#$10" into the first URL
                            // followed by "0".
                            for(int i=value.getImages().size()-1;i>=0;i--){
                                String rp = "$#$"+i;
                                ImageBean bean = value.getImages().get(i);
                                if(bean != null){
                                    String iu = TDNewsUtil.getImageUrl(bean, 400);
                                    mHtmlFragment = mHtmlFragment.replace(rp,iu);
                                }else{
                                    mHtmlFragment = mHtmlFragment.replace(rp,TDNewsCst.BLANK);
                                }
                            }
                        }catch (Exception e){
                            // A failure keeps the earlier replacements, and the body is saved in
                            // that partial state.
                            LogUtil.e("------> initContent.exception:"+e.getMessage());
                        }
                    }else if(mHtmlFragment.contains("tdnews://")){
                        try{
                            for(int i=value.getImages().size()-1;i>=0;i--){
                                // replaceAll uses rp as a regex pattern, and all of its characters
                                // are literal.
                                String rp = "tdnews://img"+i;
                                ImageBean bean = value.getImages().get(i);
                                if(bean != null){
                                    String iu = TDNewsUtil.getImageUrl(bean,400);

                                    /*屏幕宽度*/
                                    Pair<Integer,Integer> screen  = DensityUtil.getScreenWidth(mContext);
                                    // These defaults keep the image's own size when the screen
                                    // width is unknown or the image height is not positive.
                                    int thumbWidth = bean.getWidth();
                                    int thumbHeight =bean.getHeight();
                                    /*需要根据屏幕尺寸来动态设置图片大小*/
                                    if(screen != null && screen.first > 0 && bean.getHeight() > 0){

                                        // A 720-wide screen gives 120, so a 480x320 image becomes
                                        // 120 wide by 320*120/480 = 80 high. A 100-wide image
                                        // keeps width 100 and its own height.
                                        thumbWidth = screen.first / 6;
                                        if(thumbWidth < bean.getWidth()){
                                            thumbHeight = (bean.getHeight() * thumbWidth) / bean.getWidth();
                                        }else{
                                            thumbWidth = bean.getWidth();
                                        }
                                    }

                                    StringBuilder sb = new StringBuilder();
                                    sb.append("<p class=\"image\" src_path=\"").append(TDNewsUtil.getImageUrl(bean)).append("\"");
                                    // Zero-width images fall back to percentage sizes: "100%" for
                                    // the full image and "25%" for the thumbnail.
                                    sb.append(" width=\"").append(bean.getWidth()==0?"100%":bean.getWidth()).append("\"");
                                    sb.append(" height=\"").append(bean.getHeight()).append("\"");
                                    sb.append(" thumb_path=\"").append(iu).append("\"");
                                    sb.append(" thumb_width=\"").append(bean.getWidth()==0?"25%":thumbWidth).append("\"");
                                    sb.append(" thumb_height=\"").append(thumbHeight).append("\"></p>");
                                    mHtmlFragment = mHtmlFragment.replaceAll(rp,sb.toString());
                                }else{
                                    // A null image slot removes its marker.
                                    mHtmlFragment = mHtmlFragment.replaceAll(rp,TDNewsCst.BLANK);
                                }
                            }
                        }catch (Exception e){
                            LogUtil.e("------> initContent.exception:"+e.getMessage());
                        }
                    }
                }else{
                    /*当图片为0的时候，把“$#$0,$#$1,$#$2,$#$3,$#$4”替换为空*/
                    int i=0;
                    // Only indices 0 to 14 are tried, and the loop ends early once no "$#$" text
                    // remains.
                    while(mHtmlFragment.contains("$#$") && i < 15){
                        String rp = "$#$"+i;
                        mHtmlFragment = mHtmlFragment.replace(rp,TDNewsCst.BLANK);
                        i++;
                    }
                    i=0;
                    while(mHtmlFragment.contains("tdnews://") && i < 15){
                        String rp = "tdnews://img"+i;
                        mHtmlFragment = mHtmlFragment.replaceAll(rp,TDNewsCst.BLANK);
                        i++;
                    }
                }
            }
            value.setBody(mHtmlFragment);
            // A user's id is stamped onto the saved record only when someone is signed in.
            if(TDNewsApplication.mUser != null){
                value.setUserId(TDNewsApplication.mUser.getId());
            }
            // Saving happens inside this call, before onHandle commits, so the stored copy matches
            // what the receiver gets.
            dataSource.saveObjectContent(value);
        }
    }
}
