package com.jaltano.bn.verifyname.entity;

import android.content.Context;

/**
 * An entry of the verify-dialog queue: its priority (0 = none, higher wins), a sub-priority, the
 * context to show it on and the text of its dismiss button.
 */
public class VerifyNameData {
    public int priority;
    public int subPriority;
    public Context context;
    public String label;
}
