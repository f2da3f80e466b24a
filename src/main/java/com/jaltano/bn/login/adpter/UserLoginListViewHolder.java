/*
 * Binds one row of the saved-account history list. initView looks up the name, icon, role-info
 * views and close button, and sends taps to a UserLoginVhClickListener with the row position.
 * setData fills these views from a SqlDataEntity: type "1" shows the phone and any other type the
 * username, both masked in UI types "2" and "5". Role lines come from JSON stored under the
 * username in the CHANNEL_MOVE_ROLE shared preferences and are hidden when that entry is missing,
 * unreadable or has no gameName. The private showData and showRoleInfo build the same display as
 * setData.
 */
package com.jaltano.bn.login.adpter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.adapter.BnListViewHolder;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.widget.type.BnImageView;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.UIManager;

import org.json.JSONObject;

/**
 * desc: 历史账号适配器ViewHolder
 */
public final class UserLoginListViewHolder extends BnListViewHolder {
    private ImageView closeButton;//移除历史账号button
    private int viewType = 0;//展示样式
    private TextView nameText;//账号名称
    private TextView gameInfoText;
    private TextView accountInfoText;
    private BnImageView iconImage;//手机、账号标识img
    /**
     * Null until setClickListener is called; taps before that are ignored.
     */
    private UserLoginVhClickListener clickListener;//点击事件回调

    /**
     * 构造
     *
     * @param viewType 样式
     */
    public UserLoginListViewHolder(Context context, int index, ViewGroup parent, int viewType) {
        super(context, index, parent);
        this.viewType = viewType;
    }

    @Override
    public void initView() {
        // setData uses these views without null checks, so initView must have found them first.
        closeButton = (ImageView) itemView.findViewById(UIManager.getID(context, BnR.d.D));
        nameText = (TextView) itemView.findViewById(UIManager.getID(context, BnR.d.ae));
        gameInfoText = itemView.findViewById(UIManager.getID(context, BnR.d.G));
        accountInfoText = itemView.findViewById(UIManager.getID(context, BnR.d.F));
        iconImage = (BnImageView) itemView.findViewById(UIManager.getID(context, BnR.d.ag));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Reads position at tap time, so the index is whatever the base holder holds
                    // at that moment.
                    clickListener.selete(position);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.close(position);
                }
            }
        });
    }

    @Override
    public void setData(Object data) {
        SqlDataEntity entity = (SqlDataEntity) data;
        if (entity != null) {
            // entity.type must be non-null here; any value other than "1", including "0" from the
            // silent login, is shown as an account.
            if (entity.type.equals("1")) {//使用的手机登陆
                if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
                    nameText.setText(StringUtils.maskString(entity.phone, 3, 7));
                    iconImage.updateImage();
                } else {
                    // Outside UI types "2" and "5" the value is shown in full after two spaces,
                    // with a fixed icon for phone or account.
                    nameText.setText("  " + entity.phone);
                    iconImage.setImageResource(UIManager.getDrawable(context, BnR.c.O));
                }
            } else {//帐号
                if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
                    nameText.setText(StringUtils.maskString(entity.username, 3, 7));
                    iconImage.updateImage();
                } else {
                    nameText.setText("  " + entity.username);
                    iconImage.setImageResource(UIManager.getDrawable(context, BnR.c.N));
                }

            }
            String username = entity.username;
            try {
                // The entry is keyed by username even for phone rows.
                SharedPreferences sharedPreferences = context.getSharedPreferences("CHANNEL_MOVE_ROLE", Context.MODE_PRIVATE);
                String channelRoleInfo = sharedPreferences.getString(username, "");
                if (!StringUtils.isEmpty(channelRoleInfo)) {
                    // Malformed JSON throws into the catch below, which hides both info lines.
                    JSONObject jsonObject = new JSONObject(channelRoleInfo);
                    String gameName = jsonObject.optString("gameName", "");
                    String roleName = jsonObject.optString("roleName", "");
                    String serverName = jsonObject.optString("serverName", "");
                    jsonObject.optString("serverId", "");
                    if (!StringUtils.isEmpty(gameName)) {
                        gameInfoText.setVisibility(View.VISIBLE);
                        accountInfoText.setVisibility(View.VISIBLE);
                        String lineText = "|";
                        String gameInfo;
                        String accountInfo;
                        // With gameName "A" and no roleName only the game line shows, as "（原游戏：A |
                        // 暂无角色名）"; with roleName "R" and serverName "S" the account line reads
                        // "（原帐号：R | S）".
                        if (StringUtils.isEmpty(roleName)) {
                            gameInfo = "（原游戏：" + gameName + " " + lineText + " " + "暂无角色名" + "）";
                            accountInfo = "";
                            accountInfoText.setVisibility(View.GONE);
                        } else {
                            if (StringUtils.isEmpty(serverName)) {
                                gameInfo = "（原游戏：" + gameName + "）";
                                accountInfo = "（原帐号：" + roleName + "）";
                            } else {
                                gameInfo = "（原游戏：" + gameName + "）";
                                accountInfo = "（原帐号：" + roleName + " "
                                        + lineText + " " + serverName + "）";
                            }
                        }
                        gameInfoText.setText(gameInfo);
                        accountInfoText.setText(accountInfo);
                    } else {
                        // Both lines are hidden in every case that shows nothing, because a
                        // recycled row may still display them.
                        gameInfoText.setVisibility(View.GONE);
                        accountInfoText.setVisibility(View.GONE);
                    }
                } else {
                    gameInfoText.setVisibility(View.GONE);
                    accountInfoText.setVisibility(View.GONE);
                }

            } catch (Throwable e) {
                BnLog.catchLog(e);
                gameInfoText.setVisibility(View.GONE);
                accountInfoText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 选择历史账号
     */
    private void selectItem(int index) {
        // Acts like a row tap but uses an explicit index instead of the holder's position.
        UserLoginVhClickListener listener = clickListener;
        if (listener != null) {
            listener.selete(index);
        }
    }

    /**
     * 展示账号名称及原游戏信息
     */
    private void showData(SqlDataEntity entity) {
        // A null entity leaves every view as it was, as in setData.
        if (entity == null) {
            return;
        }
        if (entity.type.equals("1")) {//使用的手机登陆
            if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
                nameText.setText(StringUtils.maskString(entity.phone, 3, 7));
                iconImage.updateImage();
            } else {
                nameText.setText("  " + entity.phone);
                iconImage.setImageResource(UIManager.getDrawable(context, BnR.c.O));
            }
        } else {//帐号
            if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
                nameText.setText(StringUtils.maskString(entity.username, 3, 7));
                iconImage.updateImage();
            } else {
                nameText.setText("  " + entity.username);
                iconImage.setImageResource(UIManager.getDrawable(context, BnR.c.N));
            }
        }
        showRoleInfo(entity.username);
    }

    /**
     * 展示账号对应的原游戏、角色信息
     */
    private void showRoleInfo(String username) {
        // Every path that does not display a gameName, a parse failure included, ends at the two
        // hide calls after the try.
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("CHANNEL_MOVE_ROLE", Context.MODE_PRIVATE);
            String channelRoleInfo = sharedPreferences.getString(username, "");
            if (!StringUtils.isEmpty(channelRoleInfo)) {
                JSONObject jsonObject = new JSONObject(channelRoleInfo);
                String gameName = jsonObject.optString("gameName", "");
                String roleName = jsonObject.optString("roleName", "");
                String serverName = jsonObject.optString("serverName", "");
                jsonObject.optString("serverId", "");
                if (!StringUtils.isEmpty(gameName)) {
                    gameInfoText.setVisibility(View.VISIBLE);
                    accountInfoText.setVisibility(View.VISIBLE);
                    String gameInfo;
                    String accountInfo = "";
                    if (StringUtils.isEmpty(roleName)) {
                        gameInfo = "（原游戏：" + gameName + " | 暂无角色名）";
                        accountInfoText.setVisibility(View.GONE);
                    } else if (StringUtils.isEmpty(serverName)) {
                        gameInfo = "（原游戏：" + gameName + "）";
                        accountInfo = "（原帐号：" + roleName + "）";
                    } else {
                        gameInfo = "（原游戏：" + gameName + "）";
                        accountInfo = "（原帐号：" + roleName + " | " + serverName + "）";
                    }
                    gameInfoText.setText(gameInfo);
                    accountInfoText.setText(accountInfo);
                    // Returning here skips the hide calls that follow.
                    return;
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        gameInfoText.setVisibility(View.GONE);
        accountInfoText.setVisibility(View.GONE);
    }

    /**
     * 设置点击事件回调
     */
    public void setClickListener(UserLoginVhClickListener listener) {
        // Replaces any earlier listener; passing null turns taps off.
        clickListener = listener;
    }

    /**
     * 历史账户点击回调接口
     */
    public interface UserLoginVhClickListener {
        /**
         * 选择历史账号
         */
        void selete(int index);

        /**
         * 移除历史账号
         */
        void close(int index);
    }
}
