package prj.iyinghun.platform.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import prj.iyinghun.platform.sdk.realname.VerifyNameV3JointHelper;
import stubserver.PlatformServer;

/** The real-name pay gate (its init turns the pay limit on). */
public class PayGateTest extends PayTestBase {

    @Override
    protected void configure(PlatformServer server) {
        super.configure(server);
        server.set("open", "1").set("fork_limit_pay", "1");
    }

    @Test
    public void theRealNamePayGateStopsAnUnverifiedPlayer() throws Exception {
        login();
        Answers buy = new Answers();
        YH_Platform.getInstance().buy(activity, order(), buy);
        await(() -> {
            // the player puts off the real-name check the pay limit asks for
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d.isShowing()) {
                    click(d.getWindow().getDecorView(), "暂不充值");
                }
            }
            return !buy.codes.isEmpty();
        });
        assertEquals(Integer.valueOf(33), buy.codes.get(0));
        assertEquals(VerifyNameV3JointHelper.getPayLimit(), buy.data.get(0).getString("msg"));
    }
}
