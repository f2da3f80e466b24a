/*
 * Resolves SDK resources by name at runtime and builds simple drawables. Most lookups call
 * Resources.getIdentifier against the host app's package and return 0 when no resource of that
 * name and type exists. Styleable arrays and indexes are read by reflection from the package's
 * generated R$styleable class. The class also converts between dp and px, loads images from assets
 * under bnsdk/config/img/, and caches the UI type set in the manifest. It also builds drawables
 * with a stroke, rounded corners or a rotation.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.jaltano.sdk.statistics.BnLog;

import java.io.InputStream;
import java.lang.reflect.Field;

public class UIManager {
    private static String uiType;

    /**
     * Returns 0 when no id of this name exists in the context's package; the other get* lookups
     * below follow the same pattern with a different resource type.
     */
    public static int getID(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getAttr(Context context, String name) {
        return context.getResources().getIdentifier(name, "attr", context.getPackageName());
    }

    public static int[] getStyleableArray(Context context, String name) {
        try {
            // Reflection is used because styleable arrays have no getIdentifier type; any failure,
            // such as the class or field not existing, yields an empty array.
            Class<?> clazz = Class.forName(context.getPackageName() + ".R$styleable");
            Field field = clazz.getField(name);
            int[] array = (int[]) field.get(null);
            return array;
        } catch (Exception e) {
            e.printStackTrace();
            return new int[0];
        }
    }

    public static int getStyleableAttr(Context context, String array, String attr) {
        try {
            Class<?> clazz = Class.forName(context.getPackageName() + ".R$styleable");
            // Index fields are named array_attr, so array "MyView" with attr "textColor" reads
            // MyView_textColor; any failure yields 0.
            Field field = clazz.getField(array + "_" + attr);
            int styleableAttr = field.getInt(null);
            return styleableAttr;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    public static int getDimen(Context context, String name) {
        return context.getResources().getIdentifier(name, "dimen", context.getPackageName());
    }

    public static int getDrawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getMenu(Context context, String name) {
        return context.getResources().getIdentifier(name, "menu", context.getPackageName());
    }

    public static int getString(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getArray(Context context, String name) {
        return context.getResources().getIdentifier(name, "array", context.getPackageName());
    }

    public static int getStyle(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }


    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel: 50 dp at density 2.75 gives
        // 137.5 + 0.5, truncated to 138 px.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 138 px at density 2.75 gives about 50.18 + 0.5, truncated to
        // 50 dp.
        return (int) (px / density + 0.5f);
    }

    /**
     * 获取设置的图片
     * @param context
     * @param fileName
     * @return
     */
    public static Drawable getDrawableImg(Context context, String fileName){
        InputStream inputStream = null;
        try {
            AssetManager assetManager = context.getAssets();
            // Names are relative to the assets folder bnsdk/config/img/; a missing file throws, is
            // logged and ends as a null result.
            inputStream = assetManager.open("bnsdk/config/img/" + fileName);
            Drawable img = Drawable.createFromStream(inputStream, null);
            return img;

        } catch (Throwable e) {
            BnLog.catchLog(e);
        } finally {
            // The stream is closed whether or not decoding worked; errors from close are ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return null;
    }

    public static String getSdkUiType(){
        // Cached after the first successful read; if reading throws before a value is set, uiType
        // stays empty and the next call tries again.
        if(!TextUtils.isEmpty(uiType))return uiType;
        try {
            uiType = ManifestUtils.get("BN_SDK_UI_TYPE");
            // A missing or empty manifest value defaults to "1".
            if(TextUtils.isEmpty(uiType))uiType = "1";
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        BnLog.d("get sdk ui type: " + uiType);
        return uiType;
    }


    public static GradientDrawable getGradientDrawable(Context context, float strokeWidth, int strokeColor, int solidColor) {
        // Passes zero for every radius, giving square corners with only the stroke and the fill.
        return getGradientDrawable(context, strokeWidth, strokeColor, solidColor, 0, 0, 0, 0);
    }

    /**
     * 获得自定义的带有描边和圆角的背景图片
     *
     * @param strokeWidth 边的宽度（dp为单位）
     * @param strokeColor 边的颜色
     * @param solidColor  填充的颜色
     * @param leftTopRadius 左上圆角的水平半径（dp为单位）
     * @param rightTopRadius 左上圆角的垂直半径（dp为单位）
     * @param leftBottomRadius 右上圆角的水平半径（dp为单位）
     * @param rightBottomRadius 右上圆角的垂直半径（dp为单位）；下方两角不设圆角
     * @return
     */
    public static GradientDrawable getGradientDrawable(Context context, float strokeWidth, int strokeColor, int solidColor, float leftTopRadius, float rightTopRadius, float leftBottomRadius, float rightBottomRadius) {
        GradientDrawable gd = new GradientDrawable();//创建drawable
        // Stroke width is taken in dp and converted to pixels through DisplayUtils.
        gd.setStroke(DisplayUtils.dp2px(context, strokeWidth), strokeColor);
        gd.setColor(solidColor);
        // setCornerRadii reads x/y pairs for top-left, top-right, bottom-right and bottom-left in
        // that order, so the four arguments fill top-left x and y, then top-right x and y.
        gd.setCornerRadii(new float[]{DisplayUtils.dp2px(context, leftTopRadius), DisplayUtils.dp2px(context, rightTopRadius),
                DisplayUtils.dp2px(context, leftBottomRadius), DisplayUtils.dp2px(context, rightBottomRadius),0,0,0,0});
        return gd;
    }

    /**
     * @Desc:原始图片旋转
     * @Return:
     */

    public static Drawable getRotationImage(Context context,int srcId,Bitmap srcBit, int angle) {
        Drawable newDrawable = null;
        try {
            Resources resources = context.getResources();
            Bitmap originImg = null;
            // A supplied bitmap takes priority over srcId; the resource is decoded only when
            // srcBit is null.
            if(srcBit == null){
                originImg = BitmapFactory.decodeResource(resources, srcId);
            }else{
                originImg = srcBit;
            }

            // Built from the unrotated bitmap first, so if rotation throws the caller still gets
            // the original image; a failure before this point returns null.
            newDrawable = new BitmapDrawable(originImg);

            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            // The filter flag smooths the result; for angles that are not a multiple of 90 the new
            // bitmap grows to fit the rotated bounds.
            Bitmap rotateBit = Bitmap.createBitmap(originImg, 0, 0, originImg.getWidth(), originImg.getHeight(), matrix, true);
            newDrawable = new BitmapDrawable(rotateBit);

        } catch (Throwable e){
            e.printStackTrace();
        }
        return newDrawable;
    }

}
