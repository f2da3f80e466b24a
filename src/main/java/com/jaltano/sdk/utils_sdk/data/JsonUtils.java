package com.jaltano.sdk.utils_sdk.data;

/**
 * The outer layer's name for the SDK JSON helpers; all members come from utils.JsonUtils.
 */
public class JsonUtils extends com.jaltano.sdk.utils.JsonUtils {
}
