package com.jaltano.sdk.ui;

import android.os.Bundle;

/**
 * Navigation between the pages of one container: open the page with a tag, go back, or go back
 * with a result.
 */
public interface FragmentIntent {
    void showFragment(String tag);

    void back();

    void onBackResult(int requestCode, Bundle bundle);
}
