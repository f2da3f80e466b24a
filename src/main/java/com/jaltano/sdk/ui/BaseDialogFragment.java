/*
 * Base for SDK dialog fragments that run on a BnDialog from onCreateDialog. onCreate either sets a
 * frameless style or, for a fragment restored from saved state, closes it at once. onCreateView
 * strips the title, dim and background from the window, builds the content view only once, from
 * getLayoutId or setContentView, and then calls init. On each start, initDialog blocks
 * outside-touch cancelling and reapplies window flags, and the BnDialog is told via setRealy
 * whether the fragment is started. show registers with BnDialogFragmentManager only after a
 * successful show. onDismiss pops that entry and destroys the web views handed out by
 * newHiddenWebView.
 */
package com.jaltano.sdk.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.widget.BnDialog;
import com.jaltano.sdk.ui.widget.BnWebView;
import com.jaltano.sdk.utils.BnDialogFragmentManager;
import com.jaltano.sdk.utils.BnWebUtils;
import com.jaltano.sdk.utils.UIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 对话框的基类，显示时登记到 BnDialogFragmentManager，关闭时移除。
 */
public abstract class BaseDialogFragment extends DialogFragment
    implements BnDialogFragmentManager.BnDialogFragment
{

    /**
     * Kept for the life of the fragment; later onCreateView calls return this same view and do not
     * call init again.
     */
    protected View    contentView;
    protected Bundle  mSavedInstanceState;
    /**
     * Filled by newHiddenWebView and emptied in onDismiss after each entry's web view is
     * destroyed.
     */
    private final List<BnWebView> hiddenWebViews = new ArrayList<BnWebView>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A fragment re-created from saved state is closed straight away and never gets the style
        // set below.
        if (savedInstanceState != null)
        {
            BnLog.d("BaseDialogFragment", "onCreate and savedInstanceState is not null");
            onClose();
        }
        else
        {
            // Must run here, before onCreateDialog, which reads the resulting theme through
            // getTheme.
            setStyle(STYLE_NO_FRAME, getStyleId());
        }

    }

    /**
     * Below API 19 this does nothing. From 19 on, the dialog window's flags are replaced, not
     * merged, with the host's FLAG_FULLSCREEN bit plus inset-decor and translucent-navigation: a
     * fullscreen host yields all three flags, any other host only the last two.
     */
    private void applyCompat()
    {
        if (Build.VERSION.SDK_INT < 19)
        {
            return;
        }
        try
        {
            // 保留宿主 Activity 的全屏标志，并加上半透明导航栏相关标志
            int originalFlags =
                getActivity().getWindow() != null
                && getActivity().getWindow().getAttributes() != null ? getActivity().getWindow()
                                                                                    .getAttributes().flags
                    : 0;
            int mask = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                       | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            getDialog().getWindow().getAttributes().flags =
                (originalFlags & WindowManager.LayoutParams.FLAG_FULLSCREEN) | mask;
            // Writing the edited attributes back through setAttributes is what makes the window
            // apply the new flags.
            getDialog().getWindow().setAttributes(getDialog().getWindow().getAttributes());
        }
        catch (Throwable e)
        {
            BnLog.catchLog(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mSavedInstanceState = savedInstanceState;

        // The window feature has to be requested before the framework puts the returned view into
        // the dialog, which happens after onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        if (contentView == null)
        {
            // isGetLayoutId defaults to true; a subclass that returns false must build its view in
            // setContentView, because the default there returns null.
            if (isGetLayoutId())
            {
                contentView = inflater.inflate(getLayoutId(), container, false);
            }
            else
            {
                contentView = setContentView();
            }
            init();
        }

        return contentView;
    }

    private void setFullScreenView()
    {
        try
        {
            // Same immersive and cutout setup as the fullscreen path of
            // BaseCallbackDialogFragment, applied to this fragment's dialog window.
            getDialog().getWindow()
                       .getDecorView()
                       .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                              | View.SYSTEM_UI_FLAG_FULLSCREEN
                                              | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            if (Build.VERSION.SDK_INT >= 28)
            {
                // 全面屏方案，针对刘海等
                BnLog.d("Test",
                        "phone is Full screen , open LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
                WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
                layoutParams.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getDialog().getWindow().setAttributes(layoutParams);
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    protected View setContentView()
    {
        return null;
    }

    protected boolean isGetLayoutId()
    {
        return true;
    }

    protected abstract int getLayoutId();

    /**
     * Hook called once, right after contentView is first built, so subclasses can look up views in
     * it.
     */
    protected void init()
    {
    }

    protected void adapterKey()
    {
        // API 12 to 18 set visibility on the decor view; API 19 and up overwrite the window's
        // systemUiVisibility with hide-navigation plus non-sticky immersive.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19)
        {
            View v = getDialog().getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        }
        else if (Build.VERSION.SDK_INT >= 19)
        {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.setAttributes(params);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return new BnDialog(getActivity(), getTheme());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Without a dialog, showsDialog is turned off before super runs, so the framework handles
        // the fragment as a plain one and does not try to put its view into a dialog.
        if (getDialog() == null)
        {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    protected void initDialog()
    {
        if (getDialog() != null)
        {
            getDialog().setCanceledOnTouchOutside(false);
        }
        applyCompat();
    }

    /**
     * Called from onCreate, where getActivity is already available because onAttach runs first.
     */
    protected int getStyleId()
    {
        return UIManager.getStyle(getActivity(), BnR.style.baseDialog);
    }

    public interface ShowErrorCallback
    {
        public void onFailed();
    }

    /**
     * 显示一个对话框
     * 
     * @param manager
     *            FragmentManager实例
     * @param tag
     *            显示此DialogFragment的唯一id，此DialogFragment在多个Fragment时可使用
     * @param callback
     *            显示失败时的回调
     */
    public void show(FragmentManager manager, String tag, ShowErrorCallback callback)
    {
        try
        {
            // super.show commits a transaction and throws IllegalStateException once the host has
            // saved its state; push only runs when it returns normally, so a failed show is never
            // registered and only reaches the callback.
            super.show(manager, tag);
            BnDialogFragmentManager.getInstance().push(this);
        }
        catch (Throwable e)
        {
            BnLog.catchLog("BaseDialogFragment", "show dialogFragment error", e);
            if (callback != null)
            {
                String message = e.getMessage();
                callback.onFailed();
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag)
    {
        // Routes through the three-argument overload with no callback, so failures are only
        // logged.
        show(manager, tag, null);
    }

    /**
     * Shows this dialog only when the manager holds no fragment with the tag yet. The show runs at
     * once, so a second tap right after the first finds the dialog and shows no other.
     */
    public void showOnce(FragmentManager manager, String tag)
    {
        if (manager.findFragmentByTag(tag) == null)
        {
            show(manager, tag);
            manager.executePendingTransactions();
        }
    }

    public void onClose()
    {
        // With a live activity, dismissAllowingStateLoss avoids the exception a plain dismiss
        // raises after state is saved; with no activity or a finishing one, the plain dismiss is
        // guarded instead.
        if (getActivity() != null && !getActivity().isFinishing())
        {
            BnLog.d("BaseDialogFragment", "onClose user dismissAllowingStateLoss");
            super.dismissAllowingStateLoss();
        }
        else
        {
            BnLog.d("BaseDialogFragment", "onClose user dissmiss");
            try
            {
                dismiss();
            }
            catch (Throwable e)
            {
                BnLog.catchLog(e);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Called once for each dismissal, pairing with the push done by a successful show.
        BnDialogFragmentManager.getInstance().pop();
        for (BnWebView hidden : hiddenWebViews)
        {
            // getWebView can be null, so only web views that exist are destroyed.
            if (hidden.getWebView() != null)
            {
                hidden.getWebView().destroy();
            }
        }
        hiddenWebViews.clear();
    }

    /**
     * A web view that is added to no layout, for a page's "go" requests. It is destroyed when the
     * dialog is dismissed.
     */
    protected BnWebView newHiddenWebView()
    {
        BnWebView webView = new BnWebView(getActivity(), "hide");
        hiddenWebViews.add(webView);
        return webView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Only a BnDialog gets setRealy; it is true between onStart and onStop.
        if (getDialog() instanceof BnDialog)
        {
            ((BnDialog)getDialog()).setRealy(true);
        }
        // Runs on every start, so flags are applied again each time the fragment becomes visible.
        initDialog();
    }

    @Override
    public void onStop()
    {
        if (getDialog() instanceof BnDialog)
        {
            ((BnDialog)getDialog()).setRealy(false);
        }
        super.onStop();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onBnDialogDismiss()
    {
        // A close requested by the manager goes through onClose, so it gets the same choice
        // between state-loss and plain dismiss.
        onClose();
    }

    @Override
    public String getBnDialogTag()
    {
        return getTag();
    }

    /**
     * H5 页面选择文件的结果交给 BnWebUtils 处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only file-chooser results are forwarded; other request codes stop at super.
        if (requestCode == BnWebUtils.REQUEST_CODE_FILE)
        {
            BnWebUtils.getInstance().seleteH5File(resultCode, data);
        }
    }
}
