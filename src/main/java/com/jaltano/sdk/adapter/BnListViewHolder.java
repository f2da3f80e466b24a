package com.jaltano.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a BnListAdapter: inflates its layout; the adapter then has it find its views once
 * (initView) and show one item at a time (setData).
 */
public abstract class BnListViewHolder<T> {
    protected Context context;
    protected View itemView;
    /** Position of the item shown, set by the adapter before setData. */
    protected int position;

    public BnListViewHolder(Context context, int layoutId, ViewGroup parent) {
        this.context = context;
        this.itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.itemView.setTag(this);
    }

    public abstract void initView();

    public abstract void setData(T data);
}
