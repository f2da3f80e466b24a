/*
 * Renders one customer-service contact row and turns its type code into a contact action. initView
 * caches the five child views, and it must run before setData, because binding writes to those
 * fields. setData casts the item to AccountInfoEntity.ServiceInfo. Binding fills the text, then
 * picks the button label and icon by type. It also installs a click listener that dispatches on
 * the same type string: "1" opens a QQ link, "2" dials the value, and "3" copies the value and
 * tries to launch WeChat.
 */
package com.jaltano.bn.bnfloat.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.adapter.BnListViewHolder;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnIntentUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * 客服信息 ViewHolder
 */
public final class ServiceInfoViewHolder extends BnListViewHolder {

    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView valueView;
    private Button actionButton;

    public ServiceInfoViewHolder(Context context, int layoutId, ViewGroup itemView) {
        super(context, layoutId, itemView);
    }

    @Override
    public final void setData(Object data) {
        // Any other item type throws ClassCastException here. A null item passes the cast but
        // fails on info.name in bindServiceInfo.
        final AccountInfoEntity.ServiceInfo info = (AccountInfoEntity.ServiceInfo) data;
        bindServiceInfo(info);
    }

    @Override
    public final void initView() {
        iconView = (ImageView) itemView.findViewById(UIManager.getID(context, BnR.id.serviceIcon));
        titleView = (TextView) itemView.findViewById(UIManager.getID(context, BnR.id.serviceTitle));
        descView = (TextView) itemView.findViewById(UIManager.getID(context, BnR.id.serviceDesc));
        valueView = (TextView) itemView.findViewById(UIManager.getID(context, BnR.id.serviceValue));
        actionButton = (Button) itemView.findViewById(UIManager.getID(context, BnR.id.serviceButton));
    }

    private void bindServiceInfo(final AccountInfoEntity.ServiceInfo info) {
        titleView.setText(Html.fromHtml(info.name));
        // Both optional views are hidden first because the holder is reused across rows. Without
        // this reset, a previous row's description or value would stay visible when this row's
        // field is empty.
        descView.setVisibility(View.GONE);
        valueView.setVisibility(View.GONE);

        // 处理描述信息
        if (!TextUtils.isEmpty(info.desc)) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(info.desc);
        }

        // 处理值信息
        if (!TextUtils.isEmpty(info.value)) {
            valueView.setVisibility(View.VISIBLE);
            valueView.setText(info.value);
        }

        // 根据类型设置按钮和图标
        showActionForType(info.type);
        // 按钮
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchAction(info);
            }
        });
    }

    /**
     * 按 type 分发动作：1-打开QQ；2-打电话；3-复制微信并尝试启动
     */
    private void dispatchAction(AccountInfoEntity.ServiceInfo info) {
        // A null type throws NullPointerException in a String switch. showActionForType hits this
        // first, since it runs before any click. Codes other than "1" to "3" do nothing, which
        // matches the button being hidden for them.
        switch (info.type) {
            case "1":
                openQqChat(info.link, info.value);
                break;
            case "2":
                BnIntentUtils.intentTel(context, info.value);
                break;
            case "3":
                copyWechatAccount(info.value);
                break;
            default:
                break;
        }
    }

    /**
     * 根据类型设置按钮和图标
     */
    private void showActionForType(String type) {
        // These codes must stay in step with dispatchAction. A type that shows a button here but
        // has no case there gives a button that does nothing.
        switch (type) {
            case "1":
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("Q Q 交谈");
                iconView.setImageResource(UIManager.getDrawable(context, BnR.drawable.serviceQqIcon));
                break;
            case "2":
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("拨打电话");
                iconView.setImageResource(UIManager.getDrawable(context, BnR.drawable.servicePhoneIcon));
                break;
            case "3":
                // 显示复制按钮，点击复制并尝试启动微信
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("拷贝帐号");
                iconView.setImageResource(UIManager.getDrawable(context, BnR.drawable.serviceWechatIcon));
                break;
            default:
                // 默认隐藏按钮
                actionButton.setVisibility(View.GONE);
                iconView.setImageResource(UIManager.getDrawable(context, BnR.drawable.serviceDefaultIcon));
                break;
        }
    }

    /**
     * 跳转到QQ聊天，失败或无法跳转时提示QQ号
     */
    private void openQqChat(String qqUrl, String qqNumber) {
        try {
            // The link opens only from an Activity context. A non-Activity context, a bad URL, or
            // no app to handle it all fall through to the toast, which shows the QQ number
            // instead.
            if (context instanceof Activity) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
                context.startActivity(intent);
                return;
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        ToastUtils.show("跳转QQ错误，请自行联系QQ：" + qqNumber);
    }

    /**
     * 复制微信账号
     */
    private void copyWechatAccount(String wechatNumber) {
        // With a non-Activity context this method does nothing at all: no copy and no toast.
        if (context instanceof Activity) {
            try {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipDataBn = ClipData.newPlainText("text", wechatNumber);
                // If the clipboard service is null, nothing is copied, but the success toast below
                // still shows.
                if (clipDataBn != null && clipboardManager != null) {
                    clipboardManager.setPrimaryClip(clipDataBn);
                }
                ToastUtils.show("公众号已复制");
            } catch (Throwable e) {
                ToastUtils.show("获取微信号错误，请自行联系微信：" + wechatNumber);
                BnLog.catchLog(e);
                // Returning here skips the WeChat launch when copying failed, so the user sees
                // only one error toast.
                return;
            }
            // 直接尝试启动微信
            try {
                Intent intent = new Intent();
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                // If WeChat is not installed, startActivity throws and the catch below shows the
                // account for manual contact. The copy has already succeeded by then.
                context.startActivity(intent);
            } catch (Throwable e) {
                ToastUtils.show("跳转微信号错误，请自行联系微信：" + wechatNumber);
                BnLog.catchLog(e);
            }
        }
    }
}
