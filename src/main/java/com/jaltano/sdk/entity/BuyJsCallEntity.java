package com.jaltano.sdk.entity;

/**
 * A message of the H5 cashier page to the SDK, read with Gson.
 */
public class BuyJsCallEntity {
    public String action;
    public String callbackName;
    public String payType;
    public String showNav;
}
