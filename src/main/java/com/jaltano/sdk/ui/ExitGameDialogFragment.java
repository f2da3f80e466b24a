/*
 * Exit confirmation dialog that shows an exit advert image when one has been downloaded and a text
 * hint otherwise. loadExitData must run before the view is built, because init reads exitAd and
 * exitPicPath once. init, called once by the base onCreateView, notifies AdvertSDK, finds the
 * views in contentView, picks image or hint and sets the click handlers. Confirm closes the dialog
 * and then calls the listener's exitGame, cancel only closes it, and tapping the image opens the
 * advert URL.
 */
package com.jaltano.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.advert.AdvertSDK;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.UIManager;

import java.io.File;

public final class ExitGameDialogFragment extends BaseDialogFragment
{
    private ImageView adImage;
    private TextView fallbackText;
    private Button confirmButton;
    private Button cancelButton;

    /**
     * Null until loadExitData runs; a null value means the hint is shown and image taps do
     * nothing.
     */
    InitEntity.ExitAd exitAd;
    private String exitPicPath;
    /**
     * When null, the confirm button does nothing and the dialog stays open.
     */
    onActionListener actionListener;

    /**
     * The argument bundle is empty; exit data is loaded separately through loadExitData.
     */
    public static ExitGameDialogFragment newInstance()
    {
        Bundle args = new Bundle();

        ExitGameDialogFragment fragment = new ExitGameDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected final int getLayoutId()
    {
        // Any UI type other than "4", including null, selects the default layout.
        if (!"4".equals(UIManager.getSdkUiType()))
        {
            return UIManager.getLayout(getActivity(), BnR.layout.dialogFragmentExitgame);
        }
        else
        {
            return UIManager.getLayout(getActivity(), BnR.layout.dialogFragmentExitgame4);
        }

    }

    @Override
    protected final void init()
    {
        super.init();
        AdvertSDK.getInstance().openExitView(getActivity(), 0);
        adImage = (ImageView)contentView.findViewById(UIManager.getID(getActivity(),
                                                                      BnR.id.ivAdvertisement));

        fallbackText = (TextView)contentView.findViewById(UIManager.getID(getActivity(),
                                                                          BnR.id.tvHint));

        confirmButton = (Button)contentView.findViewById(UIManager.getID(getActivity(),
                                                                         BnR.id.btnLeft));

        cancelButton = (Button)contentView.findViewById(UIManager.getID(getActivity(),
                                                                        BnR.id.btnRight));

        // 有退出广告且图片已下载时显示广告图，否则显示文字提示
        if (exitAd != null && "1".equals(exitAd.status) && !StringUtils.isEmpty(exitAd.img))
        {
            // The image appears only when status is "1", img is set and a local picture path
            // exists; status "1" with img set but no downloaded path still shows the hint.
            if (!StringUtils.isEmpty(exitPicPath))
            {
                adImage.setVisibility(View.VISIBLE);
                fallbackText.setVisibility(View.GONE);
                Uri uri = Uri.fromFile(new File(exitPicPath));
                adImage.setImageURI(uri);
            }
            else
            {
                adImage.setVisibility(View.GONE);
                fallbackText.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            adImage.setVisibility(View.GONE);
            fallbackText.setVisibility(View.VISIBLE);
        }

        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                confirmExit();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onClose();
            }
        });

        adImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openAdUrl();
            }
        });
    }

    /**
     * Repeats init's advert notification and view lookups; it needs contentView to be built.
     */
    private void findViews()
    {
        AdvertSDK.getInstance().openExitView(getActivity(), 0);
        adImage = (ImageView)contentView.findViewById(UIManager.getID(getActivity(),
                                                                      BnR.id.ivAdvertisement));

        fallbackText = (TextView)contentView.findViewById(UIManager.getID(getActivity(),
                                                                          BnR.id.tvHint));

        confirmButton = (Button)contentView.findViewById(UIManager.getID(getActivity(),
                                                                         BnR.id.btnLeft));

        cancelButton = (Button)contentView.findViewById(UIManager.getID(getActivity(),
                                                                        BnR.id.btnRight));
    }

    /**
     * Same image-or-hint choice as init, written with early returns.
     */
    private void showAdOrHint()
    {
        if (exitAd != null && "1".equals(exitAd.status) && !StringUtils.isEmpty(exitAd.img))
        {
            if (!StringUtils.isEmpty(exitPicPath))
            {
                adImage.setVisibility(View.VISIBLE);
                fallbackText.setVisibility(View.GONE);
                Uri uri = Uri.fromFile(new File(exitPicPath));
                adImage.setImageURI(uri);
                return;
            }
            adImage.setVisibility(View.GONE);
            fallbackText.setVisibility(View.VISIBLE);
            return;
        }
        adImage.setVisibility(View.GONE);
        fallbackText.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the same three click handlers that init sets.
     */
    private void setListeners()
    {
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                confirmExit();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onClose();
            }
        });

        adImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openAdUrl();
            }
        });
    }

    private void confirmExit()
    {
        if (actionListener != null)
        {
            // The dialog is closed before exitGame runs, so the exit action starts with the dialog
            // already dismissing.
            onClose();
            actionListener.exitGame();
        }
    }

    private void openAdUrl()
    {
        // With no advert or an empty URL, a tap does nothing; a failed launch, such as no app able
        // to view the URL, is logged.
        if (exitAd != null && !StringUtils.isEmpty(exitAd.url))
        {
            try
            {
                Intent it = new Intent();
                it.setAction("android.intent.action.VIEW");
                it.setData(Uri.parse(exitAd.url));
                startActivity(it);
            }
            catch (Throwable e)
            {
                BnLog.catchLog("ExitGameDialogFragment", "into browser error", e);
            }

        }
    }

    /**
     * Reads both values from the BnSdkData singleton; calling it after the view is built does not
     * change what is already shown.
     */
    public final void loadExitData()
    {
        InitEntity initData = BnSdkData.getInstance().getInitData();
        exitAd = initData.exit_ad;
        exitPicPath = BnSdkData.getInstance().getExitGamePicPath();
    }

    public final void setActionListener(onActionListener listener)
    {
        this.actionListener = listener;
    }

    public interface onActionListener
    {
        void exitGame();
    }
}
