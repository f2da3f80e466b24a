package prj.iyinghun.platform.sdk.buy.common;

import com.google.gson.Gson;

/**
 * One shared Gson for parsing the server's replies.
 */
public class GsonHolder {

    public static class GsonProvider {
        private static final Gson GSON = new Gson();

        public static Gson getGson() {
            return GSON;
        }
    }
}
