package com.jaltano.bn.login.entity;

import java.util.HashMap;

/**
 * Reply data of the login and registration requests. user_id (and password on the channel path)
 * come Base64 and RC4 encoded.
 */
public class RegisterLoginEntity {
    public String authorize_code;
    public String user_name;
    public String user_id;
    public String phone;
    public String password;
    public String openid;
    public String reg_login;
    public HashMap<String, Object> cData;
    public HashMap<String, Object> data;
    public int needActivateCode;
}
