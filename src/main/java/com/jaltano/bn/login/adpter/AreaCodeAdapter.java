/*
 * Fills a list with area-code rows from InitEntity.AreaCode entries. It inflates one of two
 * layouts depending on the SDK UI type and reuses rows through a ViewHolder kept in the view's
 * tag. Each row hides both icons, leaves out the divider on the first row and takes its text from
 * the entry's code and area.
 */
package com.jaltano.bn.login.adpter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.utils.UIManager;

import java.util.List;

public final class AreaCodeAdapter extends BaseAdapter {
    /**
     * Static, so every adapter reads the list most recently passed to a constructor or
     * setAreaCodes; building a second adapter changes what the first one shows.
     */
    private static List<InitEntity.AreaCode> areaCodes;
    private Activity activity;
    private int layoutMode;

    public AreaCodeAdapter(Activity activity, List<InitEntity.AreaCode> areaCodes) {
        AreaCodeAdapter.areaCodes = areaCodes;
        this.activity = activity;
    }

    /**
     * 区号列表结构
     *
     */
    class ViewHolder {
        /**
         * May be absent from the inflated layout, which is why getView checks it for null while
         * the other views are used without a check.
         */
        private RelativeLayout rootLayout;
        private ImageView leftIcon;
        private ImageView rightIcon;
        private View divider;//分割线
        private TextView codeText;//国家区号
    }

    @Override
    public int getCount() {
        // A null list makes this throw.
        return areaCodes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the AreaCode entry, the same value as getItemId.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder viewHolder = null;
            // A row is inflated only when no recycled view is offered, so the layout chosen by UI
            // type is fixed once per row and kept when the row is reused.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                if ("4".equals(UIManager.getSdkUiType())) {
                    convertView = inflater.inflate(UIManager.getLayout(activity, BnR.e.ad), parent, false);
                } else {
                    convertView = inflater.inflate(UIManager.getLayout(activity, BnR.e.ac), parent, false);
                }
                viewHolder = new ViewHolder();
                viewHolder.rootLayout = (RelativeLayout) convertView.findViewById(UIManager.getID(activity, BnR.d.H));
                viewHolder.divider = convertView.findViewById(UIManager.getID(activity, "bn_view_line"));
                viewHolder.codeText = (TextView) convertView.findViewById(UIManager.getID(activity, BnR.d.ae));
                viewHolder.leftIcon = (ImageView) convertView.findViewById(UIManager.getID(activity, BnR.d.D));
                viewHolder.rightIcon = (ImageView) convertView.findViewById(UIManager.getID(activity, BnR.d.ag));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The size is set only for UI type "4"; rows of other types keep the layout's own
            // size.
            if ("4".equals(UIManager.getSdkUiType())){
                viewHolder.codeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            }
            // Set both ways because a recycled row may carry either state from its previous
            // position.
            if (position == 0){
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
            if (viewHolder.rootLayout != null) {
                viewHolder.rootLayout.setPadding(0,0,0,0);
            }
            viewHolder.rightIcon.setVisibility(View.GONE);
            viewHolder.leftIcon.setVisibility(View.GONE);
            // With both code and area present, "手填输入区号" shows the area alone and "BN_Email"
            // sets no text. Otherwise "44" and "UK" show as "+44 , UK". When only one of the two
            // is present, it is shown as is.
            viewHolder.codeText.setText("");
            if (!TextUtils.isEmpty(areaCodes.get(position).code) && !TextUtils.isEmpty(areaCodes.get(position).area)) {
                if (areaCodes.get(position).area.equals("手填输入区号")) {
                    viewHolder.codeText.setText(areaCodes.get(position).area);
                } else if (!areaCodes.get(position).code.equals("BN_Email")) {
                    viewHolder.codeText.setText("+" + areaCodes.get(position).code + " , " + areaCodes.get(position).area);
                }
            } else if (!TextUtils.isEmpty(areaCodes.get(position).code)) {
                viewHolder.codeText.setText(areaCodes.get(position).code);
            } else if (!TextUtils.isEmpty(areaCodes.get(position).area)) {
                viewHolder.codeText.setText(areaCodes.get(position).area);
            }
        } catch (Throwable e) {
            // Any failure while binding is printed and the view is returned as it stands, which is
            // null if inflation itself failed.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Replaces the list shared by all adapter instances.
     */
    private static void setAreaCodes(List<InitEntity.AreaCode> areaCodes) {
        AreaCodeAdapter.areaCodes = areaCodes;
    }
}
