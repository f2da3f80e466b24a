// Stand-in for the WeChat open SDK's BaseReq: a request sent to the WeChat app.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
