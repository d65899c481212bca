/*
 * Loads an image file and shrinks it to fit within 400 by 800 pixels. If its full-quality JPEG
 * form exceeds 100 KB, it re-encodes at falling quality and decodes the result back into a Bitmap.
 */
package com.valrilio.kuaibao.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;

public class ImageUtil {
    public static Bitmap compressImageFromFile(String srcPath){
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，只读取图片尺寸
        newOpts.inJustDecodeBounds = true;
        // This bounds-only pass fills newOpts, but its sizes are not used; the next decode reads
        // the full image at sample size 1.
        BitmapFactory.decodeFile(srcPath,newOpts);

        newOpts.inJustDecodeBounds = false;
        newOpts.inSampleSize = 1;//不缩放
        //重新读入完整图片

        Bitmap bitmap=BitmapFactory.decodeFile(srcPath,newOpts);

        //最大宽度400像素,最大高度800像素
        if (bitmap.getWidth() < 400 && bitmap.getHeight() < 800){ return bitmap;}

        // Each ratio is cut to four decimals, rounding down; the smaller one fits both bounds
        // while keeping the aspect ratio. For 1000 by 1000, width gives 0.4 and height gives 0.8,
        // so f is 0.4 and the result is 400 by 400.
        BigDecimal widthRatio = new BigDecimal(400).divide(new BigDecimal(bitmap.getWidth()),4, BigDecimal.ROUND_DOWN);
        BigDecimal heightRatio = new BigDecimal(800).divide(new BigDecimal(bitmap.getHeight()), 4, BigDecimal.ROUND_DOWN);

        float f = widthRatio.floatValue() < heightRatio.floatValue() ? widthRatio.floatValue() : heightRatio.floatValue();

        Matrix matrix = new Matrix();
        matrix.postScale(f, f); //长和宽放大缩小的比例
        Bitmap AfterBitmap=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        AfterBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        // Size in whole kilobytes by integer division, so anything up to 103,423 bytes still
        // counts as at most 100.
        int l = bos.toByteArray().length / 1024;
        if(l > 100){

            AfterBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);////质量压缩方法
            int options=100;
            // Quality drops by 10 starting from 90, clearing the buffer each pass, until the bytes
            // are at most 100 KB or quality reaches 0.
            while (bos.toByteArray().length / 1024>100 && options > 0) {	//循环判断如果压缩后图片是否大于100kb,大于继续压缩
                options -= 10;//每次都减少10
                bos.reset();//重置bos即清空bos
                AfterBitmap.compress(Bitmap.CompressFormat.JPEG, options, bos);//把压缩后的数据存放到bos中
            }

            ByteArrayInputStream isBm = new ByteArrayInputStream(bos.toByteArray());//把压缩后的数据bos存放到ByteArrayInputStream中
            Bitmap returnBitmap = BitmapFactory.decodeStream(isBm, null, null);

            return returnBitmap;
        }else{
            return AfterBitmap;
        }


    }
}
