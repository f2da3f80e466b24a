/*
 * Shows customer-service entries as rows of a list. BnListAdapter takes the context, the entries
 * and the parent group; this subclass only supplies the row holder.
 */
package com.jaltano.bn.bnfloat.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.adapter.BnListAdapter;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.utils.UIManager;

import java.util.List;

/**
 * The customer-service rows of the user centre, one bn_item_float_cusser each.
 */
public final class ServiceListAdapter extends BnListAdapter<AccountInfoEntity.ServiceInfo, ServiceInfoViewHolder> {

    public ServiceListAdapter(Context context, List<AccountInfoEntity.ServiceInfo> list, ViewGroup group) {
        super(context, list, group);
    }

    @Override
    protected ServiceInfoViewHolder onCreateViewHodel() {
        // Each holder is built from the itemFloatCusser layout, which UIManager looks up, together
        // with the adapter's context and parent group.
        return new ServiceInfoViewHolder(context, UIManager.getLayout(context, BnR.FragmentLayouts.itemFloatCusser), group);
    }
}
