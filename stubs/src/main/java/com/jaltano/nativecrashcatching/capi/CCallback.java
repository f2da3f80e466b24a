// Stand-in for the native crash library's CCallback: the answer to one crash-library call.
package com.jaltano.nativecrashcatching.capi;

public interface CCallback {
    void onFinished(int code, String info);
}
