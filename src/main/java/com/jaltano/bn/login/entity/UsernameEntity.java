package com.jaltano.bn.login.entity;

/**
 * Reply data of the quick registration request: an account name and password made by the server.
 */
public class UsernameEntity {
    public String username;
    public String password;
}
