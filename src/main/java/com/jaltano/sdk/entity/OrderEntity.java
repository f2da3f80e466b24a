/*
 * Gson fills these fields by name from the reply, so renaming one leaves it null.
 */
package com.jaltano.sdk.entity;

/**
 * Order reply (BnConstant.BUY_ORDER content).
 */
public class OrderEntity {
    public String jh_order_sn;
    public String jh_notify_url;
    public String exchange_rate;
    public String apple_product_id;
    public String sign;
    public String pay_url;
}
