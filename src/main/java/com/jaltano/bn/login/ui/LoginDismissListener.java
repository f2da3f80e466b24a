package com.jaltano.bn.login.ui;

import com.jaltano.sdk.entity.SqlDataEntity;

/**
 * Result of the login dialog: resultType 0 logged in, 2 cancelled.
 */
public interface LoginDismissListener {
    void dismiss(SqlDataEntity entity, int resultType, String msg);
}
