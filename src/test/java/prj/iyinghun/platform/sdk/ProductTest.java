/*
 * Runs product calls against a server set up with products gem_60 and gem_300 and the redeem code
 * GIFT300 for gem_300: listing, a wrong and a right redeem, the owned list, and a refused owned
 * list.
 */
package prj.iyinghun.platform.sdk;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import org.junit.Test;

import java.util.Arrays;

import stubserver.PlatformServer;

/** The product list, the products a user owns, and redeem codes. */
public class ProductTest extends PayTestBase {

    @Override
    protected void configure(PlatformServer server) {
        super.configure(server);
        server.setProducts("gem_60", "gem_300").addRedeemCode("GIFT300", "gem_300");
    }

    @Test
    public void listRedeemAndOwned() throws Exception {
        login();
        Answers list = new Answers();
        YH_Platform.getInstance().getProductList(activity, list);
        await(() -> list.has(64));
        // The list keeps the order the server was given.
        assertEquals("[\"gem_60\",\"gem_300\"]", list.data.get(0).get("productList").toString());

        Answers wrong = new Answers();
        YH_Platform.getInstance().exchangeProduct(activity, "NOSUCH", wrong);
        await(() -> !wrong.codes.isEmpty());
        // An unknown code answers 0.
        assertEquals(Integer.valueOf(0), wrong.codes.get(0));

        Answers redeem = new Answers();
        YH_Platform.getInstance().exchangeProduct(activity, "GIFT300", redeem);
        await(() -> redeem.has(1));
        assertEquals("gem_300", redeem.data.get(0).getString("pid"));

        Answers owned = new Answers();
        YH_Platform.getInstance().queryProduct(activity, Arrays.asList("gem_60", "gem_300"), owned);
        await(() -> owned.has(64));
        // Only the redeemed product is owned, though both were asked about.
        assertEquals("[\"gem_300\"]", owned.data.get(0).get("productInfo").toString());
    }

    @Test
    public void anOwnedListMadeForAnotherDeviceIsRefused() throws Exception {
        login();
        Answers owned = new Answers();
        YH_Platform.getInstance().queryProduct(activity, Arrays.asList("gem_300"), owned);
        // the reply's infoId names the device that asked; this one now reads another
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0000000000000001");
        await(() -> !owned.codes.isEmpty());
        // Such a reply is refused with 65.
        assertEquals(Integer.valueOf(65), owned.codes.get(0));
    }
}
