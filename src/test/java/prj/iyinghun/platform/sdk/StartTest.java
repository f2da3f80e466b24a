package prj.iyinghun.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends SdkTestBase {

    @Test
    public void initAnswers64() {
        Answers init = new Answers();
        YH_Platform.getInstance().init(activity, YH_Platform.PORTRAIT, false, "", init);
        await(() -> !init.codes.isEmpty());
        assertEquals(Integer.valueOf(64), init.codes.get(0));
    }
}
