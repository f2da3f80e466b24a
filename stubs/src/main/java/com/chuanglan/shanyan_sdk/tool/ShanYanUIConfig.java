// Stand-in for the ShanYan one-click login SDK's ShanYanUIConfig: the look of its login page.
// The stand-in page draws nothing, so the builder only takes the settings the SDK's code passes.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

/**
 * Every builder setter ignores its arguments and returns the same builder, and build always gives
 * an empty config. As a result, no setting reaches any login page. In the ShanYan SDK, the builder
 * keeps each setting and uses it to draw its authorization page. The custom view and the listener
 * passed to addCustomView are dropped here, so their clicks never fire.
 */
public class ShanYanUIConfig {

    public static class Builder {
        public Builder setDialogTheme(boolean isDialog, int width, int height, int offsetX, int offsetY, boolean isBottom) { return this; }
        public Builder setAuthBGImgPath(Drawable drawable) { return this; }
        public Builder setNavText(String text) { return this; }
        public Builder setLogoHidden(boolean hidden) { return this; }
        public Builder setLogoImgPath(Drawable drawable) { return this; }
        public Builder setLogoWidth(int width) { return this; }
        public Builder setLogoHeight(int height) { return this; }
        public Builder setLogoOffsetY(int offsetY) { return this; }
        public Builder addCustomView(View view, boolean finish, boolean isTitleBar, ShanYanCustomInterface listener) { return this; }
        public Builder setBackPressedAvailable(boolean available) { return this; }
        public Builder setNavReturnImgHidden(boolean hidden) { return this; }
        public Builder setNavReturnImgPath(Drawable drawable) { return this; }
        public Builder setNavReturnBtnOffsetX(int offsetX) { return this; }
        public Builder setNavReturnBtnWidth(int width) { return this; }
        public Builder setNavReturnBtnHeight(int height) { return this; }
        public Builder setAuthNavHidden(boolean hidden) { return this; }
        public Builder setNumFieldOffsetY(int offsetY) { return this; }
        public Builder setNumberBold(boolean bold) { return this; }
        public Builder setNumberSize(int size) { return this; }
        public Builder setNumberColor(int color) { return this; }
        public Builder setSloganOffsetY(int offsetY) { return this; }
        public Builder setSloganTextColor(int color) { return this; }
        public Builder setSloganTextSize(int size) { return this; }
        public Builder setLogBtnOffsetY(int offsetY) { return this; }
        public Builder setLogBtnWidth(int width) { return this; }
        public Builder setLogBtnHeight(int height) { return this; }
        public Builder setLogBtnText(String text) { return this; }
        public Builder setLogBtnTextSize(int size) { return this; }
        public Builder setLogBtnTextColor(int color) { return this; }
        public Builder setLogBtnImgPath(Drawable drawable) { return this; }
        public Builder setCheckedImgPath(Drawable drawable) { return this; }
        public Builder setUncheckedImgPath(Drawable drawable) { return this; }
        public Builder setCheckBoxWH(int width, int height) { return this; }
        public Builder setCheckBoxMargin(int left, int top, int right, int bottom) { return this; }
        public Builder setPrivacyOffsetX(int offsetX) { return this; }
        public Builder setcheckBoxOffsetXY(int offsetX, int offsetY) { return this; }
        public Builder setPrivacyOffsetBottomY(int offsetY) { return this; }
        public Builder setPrivacyOffsetGravityLeft(boolean left) { return this; }
        public Builder setPrivacyTextSize(int size) { return this; }
        public Builder setOperatorPrivacyAtLast(boolean atLast) { return this; }
        public Builder setPrivacySmhHidden(boolean hidden) { return this; }
        public Builder setPrivacyState(boolean checked) { return this; }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyTwo(String name, String url) { return this; }
        public Builder setAppPrivacyThree(String name, String url) { return this; }
        public Builder setPrivacyText(String text1, String text2, String text3, String text4, String text5) { return this; }
        public Builder setPrivacyCustomToastText(String text) { return this; }
        public Builder setDialogDimAmount(float amount) { return this; }
        public Builder setTextSizeIsdp(boolean isDp) { return this; }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig();
        }
    }
}
