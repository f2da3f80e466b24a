package com.jaltano.bn.verifyname.entity;

/**
 * Saved visitor registration (Gson): a = the account token, b = the day it registered
 * ("yyyy-MM-dd").
 */
public class VisitorLimitEntity {
    public String a;
    public String b;
}
