/*
 * Gives bitmap and drawable helpers that run on the context from SdkUtils.getInstance(). The
 * helpers scale, rotate, blur and compress bitmaps, load asset drawables, and build rounded
 * GradientDrawables from dp sizes and color strings. screenshot draws a View into a bitmap, saves
 * it as PNG under DCIM/Camera and asks the media scanner to index it. imgCompress re-encodes an
 * image file as JPEG, lowering quality in steps of 5 until the output is at most about 50 KB.
 */
package com.jaltano.sdk.utils_sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

import com.jaltano.sdk.utils_sdk.BnLog;
import com.jaltano.sdk.utils_sdk.SdkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * 重置图片大小
     * @param bm offBitmap
     * @param width 要重置图片的新宽度
     * @param height 要重置图片的新高度
     *
     */
    public Bitmap setBitmapSize(Bitmap bm, int width, int height){
        //获取图片的宽和高
        int bmpWidth = bm.getWidth();
        // Unlike the other helpers this is an instance method, so callers need an ImageUtils
        // object.
        int bmpHeight = bm.getHeight();
        //创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        //计算缩放比例
        float sx = (float) width/bmpWidth;
        // Each axis scales on its own, so the aspect ratio can change. A 200x100 source asked for
        // 100x100 gets sx = 0.5 and sy = 1.0.
        float sy = (float) height/bmpHeight;
        //缩放图片动作
        matrix.postScale(sx, sy);
        // The true flag turns on filtering for smoother scaling.
        Bitmap newbm = Bitmap.createBitmap(bm,0,0, bmpWidth, bmpHeight, matrix, true);
        return newbm;
    }

    /**
     * drawable
     * @param filename filename
     * @return drawable
     */
    public static Drawable getDrawableImg(String filename) {
        // Opens the named file from the app's assets. The stream is closed in the finally block
        // after createFromStream, and any failure is logged and gives null.
        try {

            Context context = SdkUtils.getInstance().getContext();

            AssetManager am = context.getAssets();
            InputStream is = am.open(filename);
            try {
                Drawable background = Drawable.createFromStream(is,null);

                return background;
            } finally {
                is.close();
            }
        } catch (Throwable t) {
            BnLog.catchLog(t);
        }
        return null;
    }

    /**
     * 生成某个角度的Bitmap并赋值给要设置的背景图
     * 如果bitMap传null,会找要resId的图
     * @param resId resourceId
     * @param bitmap drawable,只对内部资源有效
     * @param degree 角度
     */
    public static Drawable getRotationImage(int resId,Bitmap bitmap, int degree) {

        Context context = SdkUtils.getInstance().getContext();

        Resources res = context.getResources();
        Bitmap bmp;

        // The resource id is used only when no bitmap is given.
        if(bitmap == null){
             bmp = BitmapFactory.decodeResource(res, resId);
        }else {
            bmp = bitmap;
        }
        //生成matrix对象
        Matrix matrix = new Matrix();
        //使用matrix对象做旋转图像处理
        matrix.postRotate(degree);
        //使用matrix对象生成新的图片
        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),  bmp.getHeight(), matrix, true);
        // createBitmap with a rotation matrix sizes the result to the rotated bounds, so an angle
        // that is not a multiple of 90 gives a larger bitmap than the source.
        return new BitmapDrawable(bmp);
    }

    /**
     * @param a    上下文
     * @param view 需要截图的试图空间
     * @return 截屏结果
     */
    public static Boolean screenshot(final Activity a, final View view, String fName) {
        //此处为图片保存路径
        String SAVE_PIC_PATH = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";//保存到手机

        int quality = 90;//这里可以修改截图质量
        Boolean isShot = false;
        // A view that has not been laid out reports 0. The early return avoids
        // Bitmap.createBitmap, which rejects a zero size.
        int height = view.getHeight();//截图的高度
        int width = view.getWidth();//截图的宽度

        if (height == 0 || width == 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        //创建 Canvas 对象
        Canvas canvas = new Canvas(bitmap);

        // 把 View 绘制到 bitmap 上
        view.draw(canvas);
        // Saved as fName.png, and an existing file with the same name is overwritten.
        File file = new File(SAVE_PIC_PATH, fName + ".png");
        File fileIn = new File(SAVE_PIC_PATH);
        if (!fileIn.exists()) {
            fileIn.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value has no effect on the output.
            isShot = bitmap.compress(Bitmap.CompressFormat.PNG, quality, fos); // 把位图输出到指定的文件中
            fos.flush();
            fos.close();
            //通知系统图库更新
            if (isShot) {
                // The scan broadcast lets the gallery list the new file without a rescan.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                a.sendBroadcast(intent);
                return true;
            }
        } catch (FileNotFoundException e) {
            BnLog.catchLog(e);
        } catch (IOException e) {
            BnLog.catchLog(e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                BnLog.catchLog(e);
            }
        }

        // Reached when compress reports failure or a FileNotFoundException or IOException is
        // caught. Other exceptions propagate to the caller.
        return false;
    }



    /**
     * 模糊化处理
     * @param sentBitmap bitmap
     * @return bitmap
     */
    public static Bitmap blurBitmap(Bitmap sentBitmap, float radius) {

        // Each side is scaled to 40%, so 1000x500 becomes 400x200. The returned bitmap keeps this
        // smaller size.
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, Math.round(sentBitmap.getWidth() * 0.4f), Math.round(sentBitmap.getHeight() * 0.4f), false);

        Bitmap blurred = Bitmap.createBitmap(bitmap);
        RenderScript renderScript = RenderScript.create(SdkUtils.getInstance().getContext());
        ScriptIntrinsicBlur blurType = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
        // The output allocation is bound to blurred and its pixels are copied back into it at
        // copyTo.
        Allocation output = Allocation.createFromBitmap(renderScript, blurred);
        // setRadius accepts only 0 < radius <= 25 and throws outside that range.
        blurType.setRadius(radius);
        blurType.setInput(input);
        blurType.forEach(output);
        output.copyTo(blurred);
        // Each call creates its own RenderScript context, so its allocations, script and context
        // are all destroyed before returning.
        input.destroy();
        output.destroy();
        blurType.destroy();
        renderScript.destroy();

        return blurred;
    }

    /**
     * 获取圆角框Drawable
     * @param radius 圆角大小（dp）
     * @param fillColor 填充色
     * @return GradientDrawable
     */
    public static GradientDrawable getBackgroundDrawable(int radius,String fillColor){
        // A stroke width of 0 means the empty stroke color is never parsed.
        return getBackgroundDrawable(radius,fillColor,0,"");
    }

    /**
     * 获取圆角框Drawable
     * @param radius 圆角大小（dp）
     * @param fillColor 填充色
     * @param strokeWidth 框的边（dp）
     * @param strokeColor 边框颜色
     * @return GradientDrawable
     */
    public static GradientDrawable getBackgroundDrawable(int radius,String fillColor,int strokeWidth,String strokeColor){

        GradientDrawable drawable = new GradientDrawable();

        // The stroke is added only for a positive width. Color.parseColor throws
        // IllegalArgumentException for a malformed string, and fillColor is always parsed.
        if(strokeWidth > 0){
            drawable.setStroke(DisplayUtils.dp2px(strokeWidth), Color.parseColor(strokeColor));
        }
        // dp values go through DisplayUtils.dp2px before being applied.
        drawable.setCornerRadius(DisplayUtils.dp2px(radius));
        drawable.setColor(Color.parseColor(fillColor));
        return drawable;

    }


    public static GradientDrawable getBackgroundDrawable(int roundRadiusTL,int roundRadiusTR,int roundRadiusBR,int roundRadiusBL,String fillColor){

        // Passes a stroke width of 0, so the empty stroke color is never parsed.
        return getBackgroundDrawable(roundRadiusTL,roundRadiusTR,roundRadiusBR,roundRadiusBL,fillColor,0,"");

    }

    /**
     * 获取圆角框Drawable
     * 上右下左
     * @param roundRadiusTL 左上圆角大小（dp）
     * @param roundRadiusTR 右上圆角大小（dp）
     * @param roundRadiusBR 右下圆角大小（dp）
     * @param roundRadiusBL 左下圆角大小（dp）
     * @param fillColor 填充色
     * @param strokeWidth 框的边（dp）
     * @param strokeColor 边框颜色
     * @return GradientDrawable
     */
    public static GradientDrawable getBackgroundDrawable(int roundRadiusTL,int roundRadiusTR,int roundRadiusBR,int roundRadiusBL,String fillColor,int strokeWidth,String strokeColor){

        GradientDrawable drawable = new GradientDrawable();

        if(strokeWidth > 0){
            drawable.setStroke(DisplayUtils.dp2px(strokeWidth), Color.parseColor(strokeColor));
        }

        int rtl = DisplayUtils.dp2px(roundRadiusTL);
        int rtr = DisplayUtils.dp2px(roundRadiusTR);
        int rbr = DisplayUtils.dp2px(roundRadiusBR);
        int rbl = DisplayUtils.dp2px(roundRadiusBL);

        // setCornerRadii takes x and y radii for each corner in the order top-left, top-right,
        // bottom-right, bottom-left. Each value appears twice, which makes each corner circular.
        drawable.setCornerRadii(new float[]{rtl,rtl,rtr,rtr,rbr,rbr,rbl,rbl});
        drawable.setColor(Color.parseColor(fillColor));
        return drawable;

    }

    /**
     * 图片压缩,并输出图片
     * @param scrPath 输入图片路径
     * @param desPath 输出图片路径
     * @return boolean
     */
    public static boolean imgCompress(String scrPath, String desPath) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(scrPath);
            // decodeFile returns null for a missing or undecodable file, which gives false here.
            if (bitmap == null) {
                return false;
            }
            // RGB_565 drops alpha and uses 2 bytes per pixel. The source is recycled right after
            // the copy because only the copy is used from here on.
            Bitmap compressBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
            bitmap.recycle();

            File file = new File(desPath);

            FileOutputStream fos = new FileOutputStream(file);
            try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int options = 100;
            compressBitmap.compress(Bitmap.CompressFormat.JPEG,
                    options, baos);
            while (true) {
                // The integer division stops the loop at any size below 51*1024 = 52224 bytes. The
                // loop starts at quality 100 and ends by quality 0, so it compresses at most 21
                // times.
                if (baos.toByteArray().length / 1024 <= 50 || options <= 0) { //当图片大小大于50kb时，继续压缩
                    break;
                }
                options -= 5;
                baos.reset(); //清空baos
                compressBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
            // The file is re-encoded at the chosen quality, not written from the bytes already in
            // baos.
            compressBitmap.compress(Bitmap.CompressFormat.JPEG, options, fos);
            } finally {
                fos.close();
            }

            return true;
        } catch (IOException e) {
            e.printStackTrace();

            // Only IOException is caught here, including FileNotFoundException when desPath's
            // folder does not exist.
            return false;
        }
    }

}
