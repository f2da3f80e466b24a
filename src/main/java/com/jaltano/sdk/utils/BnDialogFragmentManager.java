package com.jaltano.sdk.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the SDK dialogs on screen: each pushes itself when shown and pops when dismissed, so
 * logout and exit can close them all, and a listener hears each show and dismiss.
 */
public class BnDialogFragmentManager {
    private static final BnDialogFragmentManager instance = new BnDialogFragmentManager();
    private final List<BnDialogFragment> dialogs = new ArrayList<>();
    private OnDialogActionListener onDialogActionListener;

    public interface BnDialogFragment {
        void onBnDialogDismiss();

        String getBnDialogTag();
    }

    public interface OnDialogActionListener {
        void onDialogShow(String tag);

        void onDialogDismiss(String tag);
    }

    public static BnDialogFragmentManager getInstance() {
        return instance;
    }

    public void setOnDialogActionListener(OnDialogActionListener listener) {
        this.onDialogActionListener = listener;
    }

    public void push(BnDialogFragment dialog) {
        dialogs.add(dialog);
        if (onDialogActionListener != null) {
            onDialogActionListener.onDialogShow(dialog.getBnDialogTag());
        }
    }

    public void pop() {
        if (dialogs.isEmpty()) {
            return;
        }
        BnDialogFragment dialog = dialogs.remove(dialogs.size() - 1);
        if (onDialogActionListener != null) {
            onDialogActionListener.onDialogDismiss(dialog.getBnDialogTag());
        }
    }

    /** Closes every dialog on the stack, top first. */
    public void clear() {
        List<BnDialogFragment> open = new ArrayList<>(dialogs);
        for (int i = open.size() - 1; i >= 0; i--) {
            try {
                open.get(i).onBnDialogDismiss();
            } catch (Throwable e) {
                com.jaltano.sdk.statistics.BnLog.catchLog(e);
            }
        }
        dialogs.clear();
    }
}
