package com.jaltano.sdk.entity;

/**
 * The "data" part of the login verification (loginRsp) payload, read with Gson.
 */
public class LoginVerificationEntity {
    public String accessToken;
    public String userId;
}
