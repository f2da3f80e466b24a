package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.view.KeyEvent;

/**
 * A page of the login dialog. LoginDialog keeps these on its own stack and asks the top one first
 * when the back key is pressed.
 */
public interface BnLoginBaseFragment {
    String getFragmentTag();

    Fragment getMyFragment();

    boolean getInterceptKey(int keyCode, KeyEvent event);
}
