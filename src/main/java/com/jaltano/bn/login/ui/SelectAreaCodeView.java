/*
 * A TextView that shows the chosen dialing area code and opens a popup list of codes below an
 * anchor view. init must run first: it makes this view single-line, creates the ListView, builds
 * the list, adapter and popup size, and selects entry 0. showView drops the popup down and
 * re-anchors it on each fragment layout pass. Choosing an item, or an outside touch while
 * isClickClose is set, calls closePopupWindow. That resets the arrow icon and, 200 ms later, lets
 * showView open the popup again. getCode and getArea read the entry at position.
 */
package com.jaltano.bn.login.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltano.bn.login.adpter.AreaCodeAdapter;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.widget.type.BnImageView;
import com.jaltano.sdk.utils.UIManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SelectAreaCodeView extends TextView {


    private PopupWindow popupWindow;
    private Activity mActivity;
    /**
     * 区号
     **/
    private TextView tv_area_code;
    private BnImageView ivPull;
    private ListView lv_area_list;
    private List<InitEntity.AreaCode> areaCodeList;
    private AreaCodeAdapter adapter;
    private Fragment fragment;
    /**
     * The touch interceptor reads this field live, but setOutsideTouchable copies it once in
     * initView, so setOnClickClose after init only changes the interceptor.
     */
    private boolean isClickClose = true;
    /**
     * Read only in initData, which runs inside init, so setEmailView(true) must come before init
     * for the email entry to be inserted.
     */
    private boolean isAddEmailView = false;
    /**
     * Blocks showView while true. It is cleared 200 ms after closePopupWindow, so a showView call
     * inside that window is ignored.
     */
    private boolean isShowPopupWindow = false;
    private View targetView;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Both start as 0 and are overwritten by getListViewWidth during init, so a setTotalWid call
     * before init has no effect on the popup.
     */
    private int totalWid = 0;
    private int totalHei = 0;
    /**
     * Stays -1 until upDateInfo runs. getCode catches the resulting index exception and returns
     * "".
     */
    private int position = -1;
    private Context mContext;
    /**
     * Number of rows the popup shows before its height is capped; see getListViewWidth.
     */
    private int num = 5;

    public SelectAreaCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // The text colour is overridden only when UIManager reports the UI type string "5".
        if ("5".equals(UIManager.getSdkUiType())) {
            setTextColor(Color.parseColor("#EF771E"));
        }
    }

    public void setTotalWid(int totalWid) {
        this.totalWid = totalWid;
    }

    /**
     * 设置点击外部关闭弹窗
     */
    public void setOnClickClose(boolean onClickClose) {
        this.isClickClose = onClickClose;
    }

    public String getArea(){
        // Returns the selected entry's area name, or "" when that name is empty.
        if(!TextUtils.isEmpty(areaCodeList.get(position).area)){
            return areaCodeList.get(position).area;
        }
        return "";
    }

    public String  getCode() {
        try{
            if(!TextUtils.isEmpty(areaCodeList.get(position).code)){
                // For example, with "852" selected this returns "852", "86" gives "", and a
                // selected email entry returns "BN_Email".
                if("86".equals(areaCodeList.get(position).code)){ //中国大陆不填区号
                    return "";
                }else{
                    return areaCodeList.get(position).code;
                }
            }
        }catch (Throwable e){
            BnLog.catchLog(e);
        }
       return "";
    }

    public void setListViewColor(int colorId){
        if(lv_area_list != null){
            // colorId is applied as a colour value, not as a resource id.
            lv_area_list.setBackgroundColor(colorId);
        }
    }

    /**
     * 是否加一个邮箱的按钮
     */
    public void setEmailView(boolean isAdd){
        this.isAddEmailView = isAdd;
        // Only removes an email entry already at index 0. Passing true after init does not insert
        // one, because insertion happens in initData.
        if(!isAdd){
            if(areaCodeList != null && areaCodeList.size() > 0){
                if(areaCodeList.get(0).code.equals("BN_Email")){
                    areaCodeList.remove(0);
                }
            }
        }
    }

    public void init(Fragment fragment, BnImageView ivPull){
       init(fragment,ivPull,num);
    }

    public void init(Fragment fragment, BnImageView ivPull, int num){
        // Any Throwable is printed and swallowed, which can leave later fields such as popupWindow
        // unset.
        try {
            this.fragment = fragment;
            this.ivPull = ivPull;
            this.num = num;
            mActivity = fragment.getActivity();
            tv_area_code = this;

            tv_area_code.setMaxLines(1);
            tv_area_code.setEllipsize(TextUtils.TruncateAt.END);
            // TextView applies filters to setText too, so displayed text is cut to 6 characters;
            // "+1234567" shows as "+12345".
            tv_area_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

            lv_area_list = new ListView(mActivity);
            lv_area_list.setDividerHeight(0);
            lv_area_list.setBackgroundColor(Color.WHITE);
            // initData replaces this list right away with the init-data list or the defaults.
            areaCodeList = new ArrayList<>();
            initView();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public void initView() {
        initData();
        // Width is the widest measured row plus 16dp; for example, a 120px row at density 2 gives
        // 152px. Height is WRAP_CONTENT, or num rows when the list is longer.
        popupWindow = new PopupWindow(lv_area_list,totalWid + UIManager.dip2px(mActivity,16),totalHei);
        // Alpha 0, so the popup frame itself is invisible and only the list's background shows.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.update();
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(isClickClose);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try{
                    // 4 is MotionEvent.ACTION_OUTSIDE, delivered for touches outside the popup. It
                    // is consumed even when isClickClose is false, in which case the popup stays
                    // open.
                    if(motionEvent.getAction() == 4){
                        if(isClickClose){
                            closePopupWindow();
                        }
                        return true;
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                }

                return false;
            }
        });
    }

    private InitEntity.AreaCode getDefaultArea(String code, String area) {
        InitEntity.AreaCode areaCode = new InitEntity.AreaCode();
        areaCode.code = code;
        areaCode.area = area;
        return areaCode;
    }
    public void initData() {
        // Built-in fallback entries; code "1" appears twice for two different areas.
        List<InitEntity.AreaCode> codeDefaultList = new ArrayList<>();
        codeDefaultList.add(getDefaultArea("86","中国大陆"));
        codeDefaultList.add(getDefaultArea("852","中国香港特别行政区"));
        codeDefaultList.add(getDefaultArea("853","中国澳門特别行政区"));
        codeDefaultList.add(getDefaultArea("886","中国台湾"));
        codeDefaultList.add(getDefaultArea("1","美国"));
        codeDefaultList.add(getDefaultArea("32","比利时"));
        codeDefaultList.add(getDefaultArea("61","澳大利亚"));
        codeDefaultList.add(getDefaultArea("33","法国"));
        codeDefaultList.add(getDefaultArea("1","加拿大"));
        codeDefaultList.add(getDefaultArea("81","日本"));
        codeDefaultList.add(getDefaultArea("65","新加坡"));
        codeDefaultList.add(getDefaultArea("82","韩国"));
        codeDefaultList.add(getDefaultArea("60","马来西亚"));
        codeDefaultList.add(getDefaultArea("44","英国"));
        codeDefaultList.add(getDefaultArea("39","意大利"));
        codeDefaultList.add(getDefaultArea("49","德国"));
        codeDefaultList.add(getDefaultArea("7","俄罗斯"));
        codeDefaultList.add(getDefaultArea("64","新西兰"));

        // The list object from the SDK init data is used itself, not copied, so the removals and
        // the email insert below change it in place.
        areaCodeList = BnSdkData.getInstance().getInitData().area_code;
        // A null or empty init list is filled with new copies of the defaults, so the default
        // entries are never shared.
        if (areaCodeList == null || areaCodeList.size() <= 0 ) {
            if (areaCodeList == null) {
                areaCodeList = new ArrayList<>();
            }
            for(int i = 0; i < codeDefaultList.size(); i++){
                InitEntity.AreaCode item = new InitEntity.AreaCode();
                item.area = codeDefaultList.get(i).area;
                item.code = codeDefaultList.get(i).code;
                areaCodeList.add(item);
            }
        }
        // Drops a trailing entry whose area equals the manual-entry title that showSetAreaCodeView
        // uses as its dialog title.
        if(areaCodeList.get(areaCodeList.size()-1).area.equals("手填输入区号")){
            areaCodeList.remove(areaCodeList.size()-1);
        }
        // This can hit only when that removed entry was the list's sole item; the method then
        // returns before any adapter or popup sizing is set up.
        if (areaCodeList.size() <= 0) {
            return;
        }
        // Strips an email entry left from an earlier run, so repeated initialisation never stacks
        // two of them before the optional re-insert at index 0.
        if(areaCodeList.get(0).code.equals("BN_Email")){
            areaCodeList.remove(0);
        }

        if(isAddEmailView){
            InitEntity.AreaCode emailItem = new InitEntity.AreaCode();
            emailItem.code = "BN_Email";
            emailItem.area = "bn_select_email_icon";
            areaCodeList.add(0,emailItem);
        }

        // The list background is chosen by whether the UI type string equals "4".
        if("4".equals(UIManager.getSdkUiType())){
           lv_area_list.setBackgroundResource(UIManager.getDrawable(mActivity,"yh_gray_background_4"));
        }else{
            lv_area_list.setBackgroundResource(UIManager.getDrawable(mActivity,"bn_gray_list_90"));
        }
        lv_area_list.setVerticalScrollBarEnabled(false);
        adapter = new AreaCodeAdapter(mActivity, areaCodeList);
        lv_area_list.setAdapter(adapter);
        // Measures rows for the popup size before initView creates the PopupWindow.
        getListViewWidth();
        // Selects the first entry, which is the email entry when it was inserted.
        upDateInfo(0);

        lv_area_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Sets position and the shown code, then closes the popup and resets the arrow.
                upDateInfo(i);
                closePopupWindow();
            }
        });
    }


    public void showView(View targetView){
        try{
            // A null target anchors the popup to this view itself.
            if(targetView != null){
                this.targetView = targetView;
            }else{
                this.targetView = tv_area_code;
            }
            if (fragment != null) {
                // Re-anchors the showing popup whenever the fragment's layout changes. The
                // previous listener is replaced on every call.
                if (globalLayoutListener != null) {
                    // fragment.getView() must be non-null here; otherwise the exception falls into
                    // the silent catch below and the popup is not shown.
                    fragment.getView().getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
                }
                globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try{
                            if (popupWindow != null && popupWindow.isShowing()) {
                                // Uses the same -1dp vertical offset and size as showAsDropDown,
                                // so the popup keeps its place when the layout shifts.
                                popupWindow.update(SelectAreaCodeView.this.targetView, 0, UIManager.dip2px(mActivity,-1), totalWid + UIManager.dip2px(mActivity,16), totalHei);
                            }
                        }catch (Throwable e){
                            e.printStackTrace();
                        }
                    }
                };
                fragment.getView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            }
            // When the popup is already shown, only the layout listener is replaced.
            if(!isShowPopupWindow){
                isShowPopupWindow = true;
                // Rotates the pull arrow 180 degrees to show the open state.
                upDateAreaUI(2);
                popupWindow.showAsDropDown(this.targetView,0, UIManager.dip2px(mActivity,-1));
            }
        }catch (Throwable e){
        }
    }

    public void setAreaCode(String code) {
        // Writes into the last list entry, not the current selection; with the 18 defaults, entry
        // 17's code is replaced.
        position = areaCodeList.size() - 1;
        areaCodeList.get(position).code = code;
        setText("+" + code);
    }

    public void showSetAreaCodeView() {
        final EditText et_input = new EditText(mActivity);
        et_input.setTextColor(Color.BLACK);
        et_input.setInputType(InputType.TYPE_CLASS_PHONE);
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            // Sets the cursor drawable through the TextView field by reflection; if the field is
            // missing, the failure is printed and the default cursor stays.
            f.set(et_input,UIManager.getDrawable(mActivity, "bn_os_cursor_color"));
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT).setTitle("手填输入区号").setView(et_input).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling resets the selection to entry 0.
                upDateInfo(0);
            }
        }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes every space, so " 4 4 " becomes "44". That value is written into the
                // entry at the current position; empty input gives the text "+" and code "".
                String area_code = et_input.getText().toString().replace(" ", "");
                setText("+" + area_code.trim());
                areaCodeList.get(position).code = area_code.trim();
                dialog.dismiss();
            }
        }).create().show();

        et_input.setFocusable(true);
        et_input.setFocusableInTouchMode(true);
        et_input.requestFocus();
        Handler handler = new Handler();
        // Delayed by 50 ms so the keyboard request runs after the dialog has been shown and the
        // EditText has focus.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(et_input, 0);
                }catch (Throwable ignored) {
                    ignored.printStackTrace();
                }
            }
        }, 50);
    }

    /**
     * 更新图标
     *
     * @param updateUi 1-收起状态，2-打开状态
     */
    public void upDateAreaUI(int updateUi) {
        // Any value other than 2 is treated as the closed state.
        if (updateUi == 2) {
            ivPull.updateRotationImage(180);
        } else {
            ivPull.updateImage();
        }
    }

    /**
     * 获取选中区号的信息，并修改控件信息
     */
    public  void upDateInfo(int position) {
        // position is stored before the check, so an entry with an empty code becomes selected
        // while the shown text stays unchanged.
        this.position = position;
        if(!TextUtils.isEmpty(areaCodeList.get(position).code)){

            // For the email entry, area holds a drawable name. The text is cleared and that
            // drawable is drawn 40dp square on the left.
            if(areaCodeList.get(position).code.equals("BN_Email")){
                setText("");
                Drawable drawable = mActivity.getResources().getDrawable(
                        UIManager.getDrawable(mActivity,areaCodeList.get(position).area));
                int dpSize = UIManager.dip2px(mActivity,40);
                drawable.setBounds(0, 0, dpSize, dpSize);
                tv_area_code.setCompoundDrawables(drawable, null,null, null);
            }else{
                setText("+"+areaCodeList.get(position).code);
            }
        }
    }


    public void getListViewWidth() {
        try{
            // WRAP_CONTENT (-2) is the starting value; any measured width of 0 or more replaces
            // it, so it stays -2 only for an empty list.
            totalHei = ViewGroup.LayoutParams.WRAP_CONTENT;
            totalWid = ViewGroup.LayoutParams.WRAP_CONTENT;
            View listItem = null;
            for (int i = 0; i < areaCodeList.size(); i++) {
                listItem = adapter.getView(i, null, lv_area_list);
                // measure(0, 0) uses UNSPECIFIED in both directions, giving each row's natural
                // size.
                listItem.measure(0, 0);
                int itemWidth = listItem.getMeasuredWidth();
                if (itemWidth > totalWid) {
                    totalWid = itemWidth;
                }
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWid,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lv_area_list.setLayoutParams(params);
            // The height is capped only when there are more than num rows. It uses the last row's
            // height: for example, 18 rows, num 5, 90px rows and density 2 give 450 + 4 = 454px.
            if (areaCodeList.size() > num && listItem != null) {
                totalHei = listItem.getMeasuredHeight() * num;
                totalHei += UIManager.dip2px(mActivity,2);
            }
        }catch (Throwable e){

        }
    }

    public void setShowNum(int num){
        // Only affects the height computed by later getListViewWidth runs, not an existing popup.
        this.num = num;
    }

    public void closePopupWindow() {
        try{
            // The arrow is reset even if the popup was not showing.
            upDateAreaUI(1);
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            Handler handler = new Handler();
            // isShowPopupWindow is cleared 200 ms after dismiss, not at once, so showView stays
            // blocked until then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isShowPopupWindow = false;

                }
            }, 200);
        }catch (Throwable e){
            e.printStackTrace();
        }

    }
}
