/*
 * Adapts a list to rows built by subclasses. getView reuses a row whose tag is a BnListViewHolder,
 * or else asks onCreateViewHodel for a new holder and calls its initView. It then sets the
 * holder's position and data and returns its itemView.
 */
package com.jaltano.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a data list whose rows are BnListViewHolders, reused through the row
 * view's tag.
 */
public abstract class BnListAdapter<T, VH extends BnListViewHolder> extends BaseAdapter {
    protected Context context;
    protected List<T> datalist;
    protected ViewGroup group;

    public BnListAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public BnListAdapter(Context context, List<T> datalist) {
        this(context, datalist, null);
    }

    public BnListAdapter(Context context, List<T> datalist, ViewGroup group) {
        this.context = context;
        // A null list becomes an empty one, so getCount and getItem never see null.
        this.datalist = datalist == null ? new ArrayList<T>() : datalist;
        this.group = group;
    }

    protected abstract VH onCreateViewHodel();

    /**
     * Returns the adapter's own list rather than a copy, so edits to it show after
     * notifyDataSetChanged.
     */
    public List<T> getDatas() {
        return datalist;
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public T getItem(int position) {
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        // A recycled view without a holder tag is not reused; a fresh holder is built instead.
        if (convertView == null || !(convertView.getTag() instanceof BnListViewHolder)) {
            holder = onCreateViewHodel();
            holder.initView();
        } else {
            holder = (VH) convertView.getTag();
        }
        holder.position = position;
        holder.setData(getItem(position));
        return holder.itemView;
    }
}
