/*
 * Local task that measures the image loader's disk cache folder, plus the old cache folder only
 * when it exists. It completes the future with the total as a string formatted by
 * FileSizeUtil.getFormatSize.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbeno.android.agnetty.future.local.LocalDefaultHandler;
import com.torbeno.android.agnetty.future.local.LocalEvent;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.utils.FileSizeUtil;

public class CalCacheFolderSizeHandler extends LocalDefaultHandler {

    public CalCacheFolderSizeHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(LocalEvent evt) throws Exception {
        long size = 0;
        
        // 旧缓存目录存在时计入
        if (TDNewsApplication.oldCacheFile.exists()) {
            size += FileSizeUtil.getFolderSize(TDNewsApplication.oldCacheFile);
        }
        
        size += FileSizeUtil.getFolderSize(ImageLoader.getInstance().getDiskCache().getDirectory());
        String cacheSize = FileSizeUtil.getFormatSize(size);
        
        evt.getFuture().commitComplete(cacheSize);
    }
}
