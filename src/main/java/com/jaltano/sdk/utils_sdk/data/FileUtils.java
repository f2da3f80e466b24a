package com.jaltano.sdk.utils_sdk.data;

/**
 * The outer layer's name for the SDK file helpers; all members come from BnFileUtils.
 */
public class FileUtils extends com.jaltano.sdk.utils.BnFileUtils {
}
