/*
 * Builds list rows for saved login entries of type SqlDataEntity. Each row gets a
 * UserLoginListViewHolder whose layout depends on the SDK UI type, and each holder is handed the
 * click listener set on this adapter. Rows can be removed by position, which then refreshes the
 * list.
 */
package com.jaltano.bn.login.adpter;

import android.content.Context;
import android.view.ViewGroup;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.adapter.BnListAdapter;
import com.jaltano.sdk.adapter.BnListViewHolder;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.utils.UIManager;

import java.util.List;

/**
 * 用户登录适配器
 */

public final class UserLoginAdapter extends BnListAdapter<SqlDataEntity, BnListViewHolder> {
    /**
     * This listener is copied into each holder when the holder is created. setClickListener must
     * therefore be called before rows are built, because holders made earlier keep whatever
     * listener they got.
     */
    private UserLoginListViewHolder.UserLoginVhClickListener listener;

    private UserLoginAdapter(Context context) {
        super(context);
    }

    private UserLoginAdapter(Context context, List<SqlDataEntity> datalist) {
        super(context, datalist);
    }

    public UserLoginAdapter(Context p_context, List datalist, ViewGroup group) {
        super(p_context, datalist,group);
    }
    private UserLoginListViewHolder createHolder() {
        UserLoginListViewHolder vh;
        // Layout choice: vhUserLogin by default, vhUserLogin2 for UI type "2" or "5", and
        // vhUserLogin4 for "4". For example, type "3" keeps the default.
        int layout = UIManager.getLayout(context, BnR.FragmentLayouts.vhUserLogin);
        if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
            layout = UIManager.getLayout(context, BnR.FragmentLayouts.vhUserLogin2);
        }else if("4".equals(UIManager.getSdkUiType())) {
            layout =  UIManager.getLayout(context, BnR.FragmentLayouts.vhUserLogin4);
        }
        vh = new UserLoginListViewHolder(context, layout, group, getCount());
        vh.setClickListener(listener);
        return vh;
    }

    public final void setClickListener(UserLoginListViewHolder.UserLoginVhClickListener listener) {
        this.listener = listener;
    }

    public final void removeItem(int position) {
        // List.remove throws IndexOutOfBoundsException when position is outside 0 to size-1, and
        // in that case the refresh below does not run.
        this.datalist.remove(position);
        this.notifyDataSetChanged();
    }

    @Override
    protected final BnListViewHolder onCreateViewHodel() {
        UserLoginListViewHolder vh;
        // Uses the same layout choice as above: the default, or vhUserLogin2 for UI types "2" and
        // "5", or vhUserLogin4 for type "4".
        int layout = UIManager.getLayout(context, BnR.FragmentLayouts.vhUserLogin);
        if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
            layout = UIManager.getLayout(context, BnR.FragmentLayouts.vhUserLogin2);
        }else if("4".equals(UIManager.getSdkUiType())) {
            layout =  UIManager.getLayout(context, BnR.FragmentLayouts.vhUserLogin4);
        }
        // The holder receives the row count as it stands at the moment the holder is built.
        vh = new UserLoginListViewHolder(context, layout, group, getCount());
        vh.setClickListener(listener);
        return vh;
    }
}
