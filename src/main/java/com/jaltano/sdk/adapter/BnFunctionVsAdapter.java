package com.jaltano.sdk.adapter;

/**
 * The SDK layer's name for the support/AndroidX switch; all members come from
 * utils_sdk.FunctionVsAdapter.
 */
public class BnFunctionVsAdapter extends com.jaltano.sdk.utils_sdk.FunctionVsAdapter {
}
