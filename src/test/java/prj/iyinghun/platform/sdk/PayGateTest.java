package prj.iyinghun.platform.sdk;

import static org.junit.Assert.assertEquals;

import android.app.DialogFragment;
import android.widget.EditText;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.UIManager;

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
    public void theRealNamePayGateStopsAnUnverifiedPlayerUntilHeVerifies() throws Exception {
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

        // he verifies in the SDK's dialog (up since the login) and buys again: on to the cashier
        DialogFragment verify = (DialogFragment) shown(activity.getFragmentManager(), "verifi_name_dialog");
        ((EditText) verify.getDialog().findViewById(UIManager.getID(activity, BnR.LayoutIds.edtName))).setText("张三");
        ((EditText) verify.getDialog().findViewById(UIManager.getID(activity, BnR.LayoutIds.edtCode))).setText("11010519491231002X");
        verify.getDialog().findViewById(UIManager.getID(activity, BnR.LayoutIds.btnSure)).performClick();
        await(() -> activity.getFragmentManager().findFragmentByTag("verifi_name_dialog") == null);
        YH_Platform.getInstance().buy(activity, order(), new Answers());
        shown(activity.getFragmentManager(), "pay_dialog");
    }
}
