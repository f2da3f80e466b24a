/*
 * Shows a six-digit code as a row of boxes, while the digits are typed into a 1 by 1 pixel
 * EditText placed below that row. init builds the row and the field, and the field's TextWatcher
 * repaints every box from the field's text after each change. input focuses the field and opens
 * the keyboard. getContent returns the typed text, so the boxes only display it.
 */
package com.jaltano.sdk.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.DisplayUtils;
import com.jaltano.sdk.utils.UIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证码输入控件
 */
public class VerifyView extends LinearLayout {

    private LinearLayout linearLayout;
    private EditText edtSoftInput;
    private List<TextView> textviews = new ArrayList<>();
    private List<String> verifys = new ArrayList<String>();
    /**
     * init reads this value for both the box count and the length filter, so it must be set before
     * init runs.
     */
    private int count = 6;

    /**
     * Every constructor calls init, so the children always exist.
     */
    public VerifyView(Context context) {
        super(context);
        init();
    }

    public VerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);

        //输入框
        edtSoftInput = new EditText(getContext());
        // At 1 by 1 pixel the real input is barely visible but can still take focus and keyboard
        // input.
        edtSoftInput.setLayoutParams(new LayoutParams(1, 1));
        linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(linearLayout);
        addView(edtSoftInput);

        initTextChanged();

        int margin;
        // Each box is 30 dp square with weight 1, so all boxes share the row width; all of them
        // use this one params object.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dp2px(getContext(), 30), DisplayUtils.dp2px(getContext(), 30), 1.0f);
        // The margins are raw pixels: 10 when the longer screen side is under 1000 px, otherwise
        // 20; for example 480 x 800 gives 10 and 720 x 1280 gives 20.
        if (Math.max(DeviceInfoManager.getScreenWidth(getContext()), DeviceInfoManager.getScreenHeight(getContext())) < 1000) {
            margin = 10;
        } else {
            margin = 20;
        }

        params.setMargins(margin, 0, margin, 0);

        for (int i = 0; i < count; i++) {
            TextView test = new TextView(getContext());
            test.setGravity(Gravity.CENTER);
            test.setTextColor(Color.parseColor("#B3B3B3"));
            test.setBackgroundResource(UIManager.getDrawable(getContext(), BnR.DrawableNames.verify));
            test.setLayoutParams(params);
            test.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            linearLayout.addView(test);
            textviews.add(test);
        }
    }

    private void initTextChanged() {
        edtSoftInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps the text at count characters; the number input type asks for a numeric keyboard.
        edtSoftInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
        edtSoftInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Here count is the field, not a parameter; the size check skips painting until
                // all boxes have been added.
                if (textviews.size() == count) {
                    if (s.length() > 0) {
                        char[] c = s.toString().toCharArray();
                        // With "123", boxes 0 to 2 get a white background and one digit each, and
                        // boxes 3 to 5 are cleared and get the empty-box drawable back.
                        for (int i = 0; i < count; i++) {
                            if (i < c.length) {
                                textviews.get(i).setBackgroundColor(getResources().getColor(UIManager.getColor(getContext(), BnR.ColorNames.white)));
                                textviews.get(i).setText("" + c[i]);
                            } else {
                                textviews.get(i).setText("");
                                textviews.get(i).setBackgroundResource(UIManager.getDrawable(getContext(), BnR.DrawableNames.verify));
                            }
                        }
                    } else {
                        // Empty text puts every box back in the empty state.
                        for (int i = 0; i < count; i++) {
                            textviews.get(i).setText("");
                            textviews.get(i).setBackgroundResource(UIManager.getDrawable(getContext(), BnR.DrawableNames.verify));
                        }
                    }
                }
            }
        });
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 唤醒软键盘
     */
    public void input() {
        InputMethodManager imm = (InputMethodManager) getContext().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus and the keyboard are requested only when the service is available;
        // requestFocusFromTouch also lets the field take focus in touch mode.
        if (imm != null) {
            edtSoftInput.requestFocus();
            edtSoftInput.requestFocusFromTouch();
            imm.showSoftInput(edtSoftInput, 0);
        }
    }

    /**
     * 获取输入内容
     */
    public String getContent() {
        return edtSoftInput != null ? edtSoftInput.getText().toString() : "";
    }

    /**
     * 获取输入框
    */
    public View getInputView() {
        return edtSoftInput != null ? edtSoftInput : (new View(getContext()));
    }
}
