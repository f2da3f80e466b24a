/*
 * Builds one tab item for a menu: an icon and a label, inflated against a parent but not attached
 * to it. position is this item's index and tab is the selected index. setData picks the label and
 * icon from the menu entity's id ("1" to "5"), using the selected drawable and blue text when tab
 * equals position, and the normal drawable with black text otherwise. Taps report position to
 * ClickListener only when the item is not already the selected one.
 */
package com.jaltano.sdk.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.utils.UIManager;

public class BnTximgView {

    private Context context;
    /**
     * Fixed at construction; it is compared with tab both for styling and for filtering taps.
     */
    private int position;

    private View contentView;
    private ImageView imageView;
    private TextView textView;

    private ClickListener clickListener;
    /**
     * Defaults to 0, so the item at position 0 counts as selected until setTab changes it.
     */
    private int tab = 0;

    public BnTximgView(Context context,int position,ViewGroup viewGroup){
        this.context = context;
        this.position = position;

        init(viewGroup);

    }

    private void init(ViewGroup parent){

        // Inflating with the parent and false uses the parent's layout params without adding the
        // view; the caller adds getContentView itself.
        contentView = LayoutInflater.from(context).inflate(UIManager.getLayout(context,BnR.FragmentLayouts.vhTextimg),parent,false);

        imageView = contentView.findViewById(UIManager.getID(context, BnR.LayoutIds.iv));

        textView = contentView.findViewById(UIManager.getID(context, BnR.LayoutIds.tv));

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the currently selected item does nothing.
                if (clickListener != null && position != tab){
                    clickListener.click(position);
                }
            }
        });
    }

    /**
     * Only stores the index. The icon and colors are refreshed only by the next setData call, so
     * setTab must come before setData.
     */
    public void setTab(int tab) {
        this.tab = tab;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Compares menuEntity.id with equals, so a null id throws NullPointerException, and an id
     * outside "1" to "5" leaves the views as inflated. For example, with tab 2, position 2 and id
     * "2", the selected gift icon and blue text are used.
     */
    public void setData(InitEntity.FloatSetting menuEntity){

        if (menuEntity.id.equals("1")){
            textView.setText("账户");
            if (tab != position){
                imageView.setImageResource(UIManager.getDrawable(context, BnR.DrawableNames.osNUserCenterIcon));
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context, BnR.ColorNames.black)));
            }else {
                imageView.setImageResource(UIManager.getDrawable(context, BnR.DrawableNames.osSUserCenterIcon));
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context, BnR.ColorNames.blue)));
            }
        }else if (menuEntity.id.equals("2")){
            textView.setText("礼包");
            if (tab != position){
                imageView.setImageResource(UIManager.getDrawable(context, BnR.DrawableNames.osNGiftIcon));
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context, BnR.ColorNames.black)));
            }else {
                imageView.setImageResource(UIManager.getDrawable(context, BnR.DrawableNames.osSGiftIcon));
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context, BnR.ColorNames.blue)));
            }
        }else if (menuEntity.id.equals("3")){
            textView.setText("官网");
            if (tab != position){
                imageView.setImageResource(UIManager.getDrawable(context, BnR.DrawableNames.osNActivityIcon));
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context, BnR.ColorNames.black)));
            }else {
                imageView.setImageResource(UIManager.getDrawable(context, BnR.DrawableNames.osSActivityIcon));
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context, BnR.ColorNames.blue)));
            }
        }else if (menuEntity.id.equals("4")){
            textView.setText("论坛");
            if (tab != position){
                imageView.setImageResource(UIManager.getDrawable(context, BnR.DrawableNames.osNForumIcon));
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context, BnR.ColorNames.black)));
            }else {
                imageView.setImageResource(UIManager.getDrawable(context, BnR.DrawableNames.osSForumIcon));
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context, BnR.ColorNames.blue)));
            }
        }else if (menuEntity.id.equals("5")){
            textView.setText("客服");
            if (tab != position){
                imageView.setImageResource(UIManager.getDrawable(context, BnR.DrawableNames.osNCustomerServiceIcon));
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context, BnR.ColorNames.black)));
            }else {
                imageView.setImageResource(UIManager.getDrawable(context, BnR.DrawableNames.osSCustomerServiceIcon));
                textView.setTextColor(context.getResources().getColor(UIManager.getColor(context, BnR.ColorNames.blue)));
            }
        }

    }

    public View getContentView(){
        return contentView;
    }

    public interface ClickListener{
        void click(int positon);
    }

}
