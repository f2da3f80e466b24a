package com.jaltano.sdk.ui;

/**
 * An account form was submitted (the tag names the form that sent it).
 */
public interface BnUsernameLogin {
    void sure(String username, String password, String code, String tag);
}
