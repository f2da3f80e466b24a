package prj.iyinghun.platform.sdk.iapi;

import org.json.JSONObject;

/**
 * Result callback used by every SDK call: a result code and an optional JSON payload.
 */
public interface ICallback {

    int STATUS_CANCEL = 0;
    int STATUS_SUCCESS = 1;

    void onFinished(int code, JSONObject data);

    /**
     * The status form: a caller that only wants the code and the message implements callback,
     * and onFinished(code, data) arrives there with the "msg" of data.
     */
    abstract class Status implements ICallback {
        @Override
        public void onFinished(int code, JSONObject data) {
            callback(code, data == null ? "" : data.optString("msg"));
        }

        public abstract void callback(int status, String msg);
    }
}
