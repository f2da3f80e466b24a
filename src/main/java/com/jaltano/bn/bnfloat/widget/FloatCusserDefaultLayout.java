/*
 * Builds a customer-service panel from an inflated layout and fills its ListView with service
 * entries taken from the SDK's current account info. The close icon forwards taps to an
 * OnActionListener. Callers call loadServices to populate the list and getView to place the panel.
 */
package com.jaltano.bn.bnfloat.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaltano.bn.bnfloat.adapter.ServiceListAdapter;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.utils.UIManager;

/**
 * 浮窗客服
 */
public final class FloatCusserDefaultLayout {

    private Context context;
    private View rootView;
    private ListView listView;
    /**
     * Package-private and possibly null; the close click checks it, so a tap before setListener is
     * ignored.
     */
    OnActionListener listener;

    public FloatCusserDefaultLayout(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews(){
        // Inflated with a null parent, so the root view's layout params are left to whoever adds
        // getView() to a container.
        rootView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, BnR.layout.fragment_float_cusser), null);
        listView = rootView.findViewById(UIManager.getID(context, BnR.id.rv_content));
        ImageView ivClose = rootView.findViewById(UIManager.getID(context, BnR.id.iv_close));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.close();
                }
            }
        });
    }

    /**
     * The list is bound only while account info exists; with none, the ListView keeps whatever
     * adapter it had before, or stays empty.
     */
    public void loadServices(){
        if (BnSdkData.getInstance().getAccountInfo() != null) {
            // Passes the account's service_info list and the ListView itself into
            // ServiceListAdapter.
            ServiceListAdapter adapter = new ServiceListAdapter(context, BnSdkData.getInstance().getAccountInfo().service_info, listView);
            listView.setAdapter(adapter);
        }
    }

    public View getView() {
        return rootView;
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    public interface OnActionListener {

        void close();
    }
}
