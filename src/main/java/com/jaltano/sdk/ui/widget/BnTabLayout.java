/*
 * setDat stores the entries and show turns them into views, one per entry, each with an equal
 * weighted share of the width; calling show again rebuilds everything from the current list. A tap
 * goes first through selectTab, which updates every entry, and then to the listener.
 * setOrientation moves the existing entries onto the other axis.
 */
package com.jaltano.sdk.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaltano.sdk.entity.InitEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The user centre's menu: one BnTximgView per menu entry, side by side; a tap selects the entry
 * and tells the listener its position.
 */
public class BnTabLayout extends LinearLayout {

    private List<InitEntity.FloatSetting> data = new ArrayList<>();
    /**
     * Built by show in the same order as data, so tabs.get(i) shows data.get(i).
     */
    private final List<BnTximgView> tabs = new ArrayList<>();
    private OnSeleteListener onSeleteListener;

    public BnTabLayout(Context context) {
        super(context);
    }

    public void setOnSeleteListener(OnSeleteListener onSeleteListener) {
        this.onSeleteListener = onSeleteListener;
    }

    public void setDat(List<InitEntity.FloatSetting> data) {
        this.data = data;
    }

    /**
     * Builds the entries from the data, the first one selected.
     */
    public void show() {
        removeAllViews();
        tabs.clear();
        for (int i = 0; i < data.size(); i++) {
            BnTximgView tab = new BnTximgView(getContext(), i, this);
            tab.setClickListener(new BnTximgView.ClickListener() {
                @Override
                public void click(int positon) {
                    selectTab(positon);
                    if (onSeleteListener != null) {
                        onSeleteListener.selete(positon);
                    }
                }
            });
            tab.setData(data.get(i));
            // Width 0 with weight 1 shares the width equally: four entries in 400 px get 100 px
            // each.
            tab.getContentView().setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            addView(tab.getContentView());
            tabs.add(tab);
        }
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
        for (BnTximgView tab : tabs) {
            // show always uses horizontal params, so a vertical menu needs setOrientation after
            // show.
            tab.getContentView().setLayoutParams(orientation == VERTICAL
                    ? new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1)
                    : new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            // Every entry, not only the tapped one, gets the new position and its data again, so
            // the entry selected before is refreshed too.
            tabs.get(i).setTab(position);
            tabs.get(i).setData(data.get(i));
        }
    }

    /**
     * Hides the entry at index.
     */
    public void disableTab(int index) {
        // An index out of range is ignored. A GONE entry takes no space, so the remaining entries
        // share its weight.
        if (index >= 0 && index < tabs.size()) {
            tabs.get(index).getContentView().setVisibility(View.GONE);
        }
    }

    public interface OnSeleteListener {
        void selete(int index);
    }
}
