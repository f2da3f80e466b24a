package prj.iyinghun.platform.sdk.test;

import prj.iyinghun.platform.sdk.manager.ChannelAPI;
import prj.iyinghun.platform.sdk.manager.Instantializer;

/**
 * Fallback channel when no channel implementation can be loaded: the test channel TestActivity,
 * wrapped the way Instantializer wraps the acme channel.
 */
public class TestInstantializer {

    public static ChannelAPI instantialize() {
        return new TestAPIImp(new TestActivity());
    }

    public static class TestAPIImp extends Instantializer.SingleSDKInstantializer<TestActivity> {
        public TestAPIImp(TestActivity imp) {
            super(imp);
        }
    }
}
