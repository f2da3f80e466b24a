package com.jaltano.bn.login.entity;

/**
 * Reply data of the password reset request: the account whose password was reset.
 */
public class ReplacePwEntity {
    public String user_name;
}
