/*
 * Plain holder of public, mutable fields with no logic of its own; callers set and read each field
 * directly, and any of them may be left null.
 */
package com.jaltano.bn.verifyname.entity;

import android.content.Context;

import com.jaltano.bn.verifyname.ChildProtectDialogManager;

/**
 * 防沉迷相关数据的实体
 */
public final class VerifyNameParams {

    public CharSequence message;
    public int type;
    public String code;
    public String realName;
    public String idCard;
    public ChildProtectDialogManager.ChildProtectListener callback;
    public Context appContext;

}
