/*
 * Checks the runtime permission request of both layers, YH_Platform and BnChannelSDK, for the
 * microphone: first the consent dialog, then the system request, and the answer 66 given only once
 * the permission is granted. Consent is kept in SharePreDataUtils("user", "bn_") under
 * StartProtocolFragment.IS_SHOW, and when it is already true the outer layer shows no
 * "start_protocol" dialog. A denial leaves the Answers empty until onResume finds the permission
 * granted.
 */
package prj.iyinghun.platform.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.jaltano.sdk.BnChannelSDK;
import com.jaltano.sdk.utils.UIManager;
import com.jaltano.sdk.utils_sdk.data.SharePreDataUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import prj.iyinghun.platform.sdk.ui.fragment.StartProtocolFragment;

/** The privacy prompt, then the runtime permissions, answered 66 when granted. */
public class PermissionTest extends SdkTestBase {

    private static final String MIC = Manifest.permission.RECORD_AUDIO;
    /**
     * One permission, so the array the activity requests must be exactly {MIC}.
     */
    private final List<String> wanted = Collections.singletonList(MIC);

    @Test
    public void agreedAndGrantedAnswers66() {
        Answers answers = new Answers();
        YH_Platform.getInstance().onRequestRunPermission(activity, wanted, answers);
        // Agreeing on the right-hand button is what leads to the system request checked next.
        click(shown("start_protocol"), "yh_btn_right", "同意");
        assertArrayEquals(new String[]{MIC}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Making the request answers nothing yet.
        assertTrue(answers.codes.isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MIC);
        // The shadow application grants first, so the result call and any later check see the
        // permission held; 66 is the request code passed back.
        YH_Platform.getInstance().onRequestPermissionsResult(activity, 66, new String[]{MIC}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Exactly one 66: the grant answers once.
        assertEquals(Arrays.asList(66), answers.codes);
        // the consent is kept (the inner layer reads the same key, so it asks no more)
        assertTrue(new SharePreDataUtils("user", "bn_").getBoolean(StartProtocolFragment.IS_SHOW));
    }

    /** A denied request waits: granted later (in the system settings), it is answered 66 on resume. */
    @Test
    public void afterEarlierConsentADeniedRequestIsAnswered66OnResumeOnceGranted() {
        // Consent stored beforehand, as after an earlier run.
        new SharePreDataUtils("user", "bn_").putBoolean(StartProtocolFragment.IS_SHOW, true);
        Answers answers = new Answers();
        YH_Platform.getInstance().onRequestRunPermission(activity, wanted, answers);
        assertNull(activity.getFragmentManager().findFragmentByTag("start_protocol"));
        assertArrayEquals(new String[]{MIC}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        YH_Platform.getInstance().onRequestPermissionsResult(activity, 66, new String[]{MIC}, new int[]{PackageManager.PERMISSION_DENIED});
        // Idling the main looper runs any work the denial posted before the check that nothing was
        // answered.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.codes.isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MIC);
        // Resume re-checks the waiting request and answers once it finds the permission granted.
        YH_Platform.getInstance().onResume(activity);
        assertEquals(Arrays.asList(66), answers.codes);
    }

    /** The inner front passes on every answer: a denial gives none, the grant on resume 66. */
    @Test
    public void innerFrontAsksItsOwnConsentThenAnswers66() {
        Answers answers = new Answers();
        // The inner front asks its own consent in "user_agreement_dialog", with "同意" on the
        // left-hand button.
        BnChannelSDK.getInstance().onRequestRunPermission(activity, wanted, answers);
        click(shown("user_agreement_dialog"), "yh_btn_left", "同意");
        // The request follows the click asynchronously, so it is awaited.
        await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        BnChannelSDK.getInstance().onRequestPermissionsResult(activity, 66, new String[]{MIC}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(answers.codes.isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MIC);
        BnChannelSDK.getInstance().onResume(activity);
        assertEquals(Arrays.asList(66), answers.codes);
    }

    /**
     * The fragment is found before its Dialog exists and shows, so the two waits run in that
     * order.
     */
    private DialogFragment shown(String tag) {
        await(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        await(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        return dialog;
    }

    private void click(DialogFragment dialog, String id, String text) {
        android.widget.TextView button = dialog.getDialog().findViewById(UIManager.getID(activity, id));
        // Checking the text makes a wrong button id fail here instead of clicking something else.
        assertEquals(text, button.getText().toString());
        button.performClick();
    }
}
