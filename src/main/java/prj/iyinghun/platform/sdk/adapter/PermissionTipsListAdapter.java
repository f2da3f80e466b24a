/*
 * Supplies list rows that explain requested permissions. The adapter takes a list of permission
 * key strings and, for each row, builds a PermissionTipsListViewHolder inflated from one of two
 * layouts chosen by the current SDK UI type.
 */
package prj.iyinghun.platform.sdk.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.adapter.BnListAdapter;
import com.jaltano.sdk.utils.UIManager;

import java.util.List;

public class PermissionTipsListAdapter extends BnListAdapter<String, PermissionTipsListViewHolder> {

    public PermissionTipsListAdapter(Context context) {
        super(context);
    }

    public PermissionTipsListAdapter(Context context, List<String> list) {
        super(context, list);
    }

    public PermissionTipsListAdapter(Context context, List<String> list, ViewGroup group) {
        super(context, list, group);
    }


    @Override
    protected PermissionTipsListViewHolder onCreateViewHodel() {
        // Putting the constant first keeps a null UI type from throwing, so a null type falls
        // through to the default layout.
        if ("4".equals(UIManager.getSdkUiType())) {
            return new PermissionTipsListViewHolder(context, UIManager.getLayout(context, BnR.layout.vhPermissionTips4), group);
        }
        return new PermissionTipsListViewHolder(context, UIManager.getLayout(context, BnR.layout.vhPermissionTips), group);
    }
}
