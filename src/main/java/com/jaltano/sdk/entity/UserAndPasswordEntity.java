package com.jaltano.sdk.entity;

/**
 * A generated visitor account (quick registration).
 */
public class UserAndPasswordEntity {
    public String username;
    public String password;
}
