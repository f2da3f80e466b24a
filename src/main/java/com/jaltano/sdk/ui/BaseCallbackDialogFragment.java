/*
 * Builds the dialog window for a DialogFragment whose content layout subclasses supply through
 * getLayoutRes. Window options are kept in fields that onCreateDialog reads only on its first
 * call. That call creates one TouchDialog, picks its theme from the holo flag, the host activity's
 * fullscreen flag or mFullScreen, strips the title and dim, applies the background, fills the
 * screen and can add immersive flags. Every touch the dialog receives is reported to the cancel
 * callback, and the back key either dismisses through onBackKey or is swallowed, depending on
 * dismissOnBack.
 */
package com.jaltano.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jaltano.sdk.statistics.BnLog;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.realname.view.HintDialog;

public abstract class BaseCallbackDialogFragment extends DialogFragment
{
    /**
     * Called with code 0 and a null response for every touch event that TouchDialog receives; when
     * null, touches report nothing.
     */
    private ICallback                  mCancelCallback;
    /**
     * May be null; getFinishCallback substitutes a logging callback in that case.
     */
    private ICallback                  mFinishCallback;
    /**
     * Created by the first onCreateDialog call and returned unchanged by later calls, so options
     * set after that first call never reach the window.
     */
    private TouchDialog                contentDialog;
    private FrameLayout                mContentLayout;
    private Bundle                     mSavedInstanceState;
    private HintDialog                 hintDialog;
    /**
     * Read on every back key press: true dismisses through onBackKey, false consumes the key and
     * does nothing.
     */
    protected boolean                  dismissOnBack     = true;
    /**
     * Copied into the dialog once at creation; the default false keeps taps outside the window
     * from cancelling it.
     */
    private boolean                    canceledOnTouchOutside = false;
    private String                      title            = "";
    private boolean                    mFullScreen       = false;
    private boolean                    mImmersive        = false;
    private boolean                    mHoloTheme        = false;
    /**
     * Window background resource; if applying it throws, onCreateDialog falls back to transparent.
     */
    private int                        mBackgroundRes    = android.R.color.transparent;
    private BackHandler                backHandler;

    public final void enableDismiss(boolean enable)
    {
        dismissOnBack = enable;
    }

    private void setCanceledOnTouchOutside(boolean canceledOnTouchOutside)
    {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    private void setFinishCallback(ICallback callback)
    {
        mFinishCallback = callback;
    }

    private void setSavedBundle(Bundle savedInstanceState)
    {
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    private void setHintDialog(HintDialog hintDialog)
    {
        this.hintDialog = hintDialog;
    }

    private HintDialog getHintDialog()
    {
        return this.hintDialog;
    }

    /**
     * Needs onCreateDialog to have run first, because contentDialog is null until then and this
     * call would throw a NullPointerException.
     */
    private void setGravity2(int gravity)
    {
        contentDialog.getWindow().setGravity(gravity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // attachToRoot is false, so the view is returned unattached and the fragment framework
        // decides where it goes.
        final View v = inflater.inflate(getLayoutRes(), container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    protected abstract int getLayoutRes();

    public final void setFullScreen(boolean fullScreen)
    {
        this.mFullScreen = fullScreen;
    }

    public final void setImmersive(boolean immersive)
    {
        this.mImmersive = immersive;
    }

    private void setHoloTheme(boolean holoTheme)
    {
        this.mHoloTheme = holoTheme;
    }

    public final void setBackgroundRes(int backgroundRes)
    {
        this.mBackgroundRes = backgroundRes;
    }

    private void setCancelCallback(ICallback cancelCallback)
    {
        mCancelCallback = cancelCallback;
    }

    /**
     * Dialog holding a reference to its enclosing fragment so touch events can reach the
     * fragment's callbacks.
     */
    public final class TouchDialog extends Dialog
    {
        private BaseCallbackDialogFragment owner = BaseCallbackDialogFragment.this;

        public TouchDialog(Context context)
        {
            super(context);
            owner = BaseCallbackDialogFragment.this;
        }

        public TouchDialog(Context context, int theme)
        {
            super(context, theme);
            owner = BaseCallbackDialogFragment.this;
        }

        /**
         * Fires the cancel callback for each event passed in, so a gesture made of a down and an
         * up event calls it twice; the return value still comes from Dialog's own handling.
         */
        @Override
        public final boolean onTouchEvent(MotionEvent event)
        {
            if (owner.mCancelCallback != null)
            {
                owner.mCancelCallback.onFinished(0, null);
            }
            if (owner.backHandler != null)
            {
                BackHandler handler = owner.backHandler;
            }
            return super.onTouchEvent(event);
        }
    }

    private void setBackHandler(BackHandler backHandler)
    {
        this.backHandler = backHandler;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Returning the cached dialog keeps the same window, theme and key listener across
        // repeated calls.
        if (contentDialog != null)
        {
            return contentDialog;
        }

        // Empty full-size frame used as the first content view of the dialog.
        mContentLayout = new FrameLayout(getActivity());
        mContentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                  ViewGroup.LayoutParams.MATCH_PARENT));

        // Branch order sets precedence: holo wins over everything, then a fullscreen host
        // activity, then mFullScreen; for example, holo off with FLAG_FULLSCREEN set on the host
        // gives the fullscreen light theme even when mFullScreen is false.
        if (mHoloTheme)
        {
            contentDialog = new TouchDialog(getActivity(), android.R.style.Theme_Holo_Dialog);
        }
        else if ((WindowManager.LayoutParams.FLAG_FULLSCREEN & getActivity().getWindow()
                                                                            .getAttributes().flags) == WindowManager.LayoutParams.FLAG_FULLSCREEN)
        {
            contentDialog = new TouchDialog(getActivity(),
                                            android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        }
        else if (mFullScreen)
        {
            contentDialog = new TouchDialog(getActivity(),
                                            android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        }
        else
        {
            contentDialog = new TouchDialog(getActivity());
        }

        contentDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        // Must come before setContentView below, since Android rejects window feature requests
        // once content has been added.
        contentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        contentDialog.setContentView(mContentLayout);
        try
        {
            // An invalid resource id throws here; the catch logs it and uses a transparent
            // background instead.
            contentDialog.getWindow().setBackgroundDrawableResource(mBackgroundRes);
        }
        catch (Throwable e)
        {
            BnLog.catchLog(e);
            contentDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // The window fills the screen; the centre gravity only shows once setSize gives it a
        // smaller size.
        contentDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT);
        contentDialog.getWindow().setGravity(Gravity.CENTER);
        try
        {
            if (mImmersive)
            {
                // Lays content out behind the status and navigation bars and hides both; with
                // IMMERSIVE_STICKY, bars revealed by a swipe hide again by themselves.
                contentDialog.getWindow()
                             .getDecorView()
                             .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                   | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                   | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                   | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                   | View.SYSTEM_UI_FLAG_FULLSCREEN
                                                   | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                // 全面屏方案，针对刘海等
                if (Build.VERSION.SDK_INT >= 28)
                {
                    // layoutInDisplayCutoutMode exists from API 28; SHORT_EDGES lets the window
                    // extend into a cutout on the screen's short edges.
                    android.view.WindowManager.LayoutParams layoutParams =
                        contentDialog.getWindow().getAttributes();
                    layoutParams.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    contentDialog.getWindow().setAttributes(layoutParams);
                }
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        contentDialog.setOnKeyListener(new Dialog.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Only the down event of the back key is consumed here; its up event and all other
                // keys return false and reach the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    if (dismissOnBack)
                    {
                        onBackKey();
                        return true;
                    }
                    else if (!dismissOnBack)
                    {
                        // 不响应返回键
                        return true;
                    }
                }
                return false;
            }
        });
        return contentDialog;
    }

    /**
     * Goes through the overridden dismiss below, so a dismiss that throws is logged instead of
     * propagating.
     */
    protected final void onBackKey()
    {
        BnLog.d("按了返回键");
        dismiss();
    }

    public interface BackHandler
    {
        public boolean handleBack();
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss()
    {
        try
        {
            // DialogFragment.dismiss commits a fragment transaction, which throws
            // IllegalStateException after the host has saved its state; in that case the error is
            // logged and the dialog stays open.
            super.dismiss();
        }
        catch (Throwable e)
        {
            BnLog.catchLog(e);
        }
    }

    private ICallback getFinishCallback()
    {
        // Never returns null; when no callback is set, each call builds a new callback that only
        // logs.
        return mFinishCallback == null ? new ICallback()
        {
            @Override
            public void onFinished(int code, JSONObject response)
            {
                BnLog.d("[BaseDialog] getCallBack == null");
            }
        } : mFinishCallback;
    }

    private Bundle getSavedBundle()
    {
        return mSavedInstanceState;
    }

    private void setSize(int width, int height)
    {
        // Zero or negative sizes mean "fill the parent": setSize(600, 0) sets width 600 px and
        // height MATCH_PARENT. Like setGravity2, it needs contentDialog to exist.
        int w = width <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width;
        int h = height <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : height;
        contentDialog.getWindow().setLayout(w, h);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private static void noOp()
    {
    }
}
