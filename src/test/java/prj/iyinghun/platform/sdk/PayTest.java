/*
 * Drives game purchases through YH_Platform.buy on a logged-in activity and checks the codes the
 * game's Answers receives: 34 when the H5 cashier page closes, 33 or 32 from the native cashier
 * depending on whether the server has the order paid, and 33 for an order with no amount. Each
 * test starts with login(), waits for the "pay_dialog" fragment, then drives its WebView through
 * pageOpens or click and awaits the first code. One test lets a paid order's buy answer go astray,
 * then checks that the charge notify still reports it and that finishOrder closes it.
 */
package prj.iyinghun.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;

import com.jaltano.sdk.bnbuy.BnBuySDK;

import org.junit.Test;

import java.util.HashMap;

import prj.iyinghun.platform.sdk.buy.order.CheckOrderManager;
import prj.iyinghun.platform.sdk.manager.YH_Common;

/** A game's purchase through the outer layer, the bingniao channel and its cashiers. */
public class PayTest extends PayTestBase {

    @Test
    public void buyOpensTheH5CashierOnTheServersOrderAndTheCancelLinkAnswers34() throws Exception {
        login();
        Answers buy = new Answers();
        YH_Platform.getInstance().buy(activity, order(), buy);
        Fragment cashier = shown(activity.getFragmentManager(), "pay_dialog");
        // The cashier's URL is read from the Robolectric WebView shadow, so it is the last page
        // the SDK loaded, with no network needed.
        String url = shadowOf(webViewIn(viewOf(cashier))).getLastLoadedUrl();
        // total_fee=600 comes from the "amount" of 600 that order() puts in the game's map.
        assertTrue(url, url.contains("/bn/index/web") && url.contains("total_fee=600"));
        // the outer order's answer stands over the game's rate: the cashier gets the platform's rate for the game (the stand-in's exchangeRate, 10), not ""
        assertEquals("10", BnBuySDK.getInstance().getBuyParams().get("exchange_rate"));
        // pageOpens hands this link to the page's WebViewClient.shouldOverrideUrlLoading; the
        // trailing /0 is the code the page closes with.
        pageOpens(cashier, "f23ed13e://pclose/0");
        // buy answers on another turn of the looper, so the code is awaited rather than read at
        // once.
        await(() -> !buy.codes.isEmpty());
        assertEquals(Integer.valueOf(34), buy.codes.get(0));
        assertTrue(buy.data.get(0).toString(), buy.data.get(0).toString().contains("SO")); // the /pay/api/request order
    }

    /** One purchase on the native cashier: WeChat, the pay page opens the WeChat app, the player comes back. */
    private int nativePurchase(boolean paidMeanwhile) {
        // A fresh Answers for each purchase keeps codes.get(0) this purchase's answer when the
        // method runs twice in one test.
        Answers buy = new Answers();
        YH_Platform.getInstance().buy(activity, order(), buy);
        Fragment cashier = shown(activity.getFragmentManager(), "pay_dialog");
        // Tapping "确认" on the native cashier opens its pay page as the child fragment "buyweb".
        assertTrue(click(viewOf(cashier), "确认"));
        Fragment page = shown(cashier.getChildFragmentManager(), "buyweb");
        String url = shadowOf(webViewIn(viewOf(page))).getLastLoadedUrl();
        assertTrue(url, url.contains("/bn/index/web?order_sn="));
        // When the order is to be paid meanwhile, its order_sn is taken from the page URL and
        // marked paid on the server before the player returns.
        if (paidMeanwhile) {
            assertTrue(server.markPaid(android.net.Uri.parse(url).getQueryParameter("order_sn")));
        }
        // The WeChat scheme link is what sends the player out of the game.
        pageOpens(page, "weixin://wap/pay?prepayid=1");
        // the player leaves for the WeChat app and comes back to the game
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(android.app.Activity.class, activity, "performPause");
        // performPause then performResume with (false, "back") mimic the return from the WeChat
        // app; only after this return is an answer awaited.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(android.app.Activity.class, activity, "performResume",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, false),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "back"));
        await(() -> !buy.codes.isEmpty());
        return buy.codes.get(0);
    }

    @Test
    public void nativeCashierAnswers32OnlyWhenTheServerHasTheOrderPaid() throws Exception {
        // The meta-data value is set before login so the SDK reads it when it initialises.
        meta("BN_CHANGE_PAY_PAGE", "true");
        login();
        // Both purchases share one login: unpaid gives 33, then paid gives 32.
        assertEquals(33, nativePurchase(false));
        assertEquals(32, nativePurchase(true));
    }

    @Test
    public void nativeCashierPageClosedWithAnotherCodeAnswers34OnceAndCloses() throws Exception {
        meta("BN_CHANGE_PAY_PAGE", "true");
        login();
        Answers buy = new Answers();
        YH_Platform.getInstance().buy(activity, order(), buy);
        Fragment cashier = shown(activity.getFragmentManager(), "pay_dialog");
        assertTrue(click(viewOf(cashier), "确认"));
        // A close code of 4 instead of 0 still answers 34.
        pageOpens(shown(cashier.getChildFragmentManager(), "buyweb"), "f23ed13e://pclose/4");
        await(() -> !buy.codes.isEmpty());
        assertEquals(Integer.valueOf(34), buy.codes.get(0));
        // the cashier closes with its answer, so no later close of it answers again
        await(() -> activity.getFragmentManager().findFragmentByTag("pay_dialog") == null);
        // One code only: the cashier is gone, so nothing later can answer a second time.
        assertEquals(1, buy.codes.size());
    }

    @Test
    public void aCashierThatCouldNotOpenDoesNotRefuseTheNextPurchase() throws Exception {
        login();
        // the game asks to buy while its screen is in the background (its state saved): the cashier cannot open
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(android.app.Activity.class, activity, "performPause");
        // With the state saved after the pause, the cashier fragment cannot be shown.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(android.app.Activity.class, activity, "performSaveInstanceState",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.os.Bundle.class, new android.os.Bundle()));
        YH_Platform.getInstance().buy(activity, order(), new Answers());
        // The wait runs a fixed three seconds of wall time, giving a late cashier the chance to
        // appear before the check below.
        long end = System.currentTimeMillis() + 3000;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("pay_dialog"));
        // back in front, the player buys again
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(android.app.Activity.class, activity, "performResume",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, false),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "back"));
        // A second buy after resume must show the cashier, so the failed first attempt leaves
        // nothing that blocks it.
        YH_Platform.getInstance().buy(activity, order(), new Answers());
        shown(activity.getFragmentManager(), "pay_dialog");
    }

    @Test
    public void aPaidOrderWhoseResultWasLostComesToTheGamesNotifyAndIsFinished() throws Exception {
        // YH_IAP_GAME is set before login so the SDK reads it when it initialises.
        meta("YH_IAP_GAME", "true");
        login();
        Answers buy = new Answers();
        HashMap<String, Object> order = order();
        YH_Platform.getInstance().buy(activity, order, buy);
        pageOpens(shown(activity.getFragmentManager(), "pay_dialog"), "f23ed13e://pclose/0");
        await(() -> !buy.codes.isEmpty());
        // The SDK's own order id comes back in the buy answer's data under "yh_order_id".
        String sdkOrderId = buy.data.get(0).getString("yh_order_id");
        assertTrue(server.markPaid(sdkOrderId)); // the payment went through all the same
        Answers notify = new Answers();
        CheckOrderManager.getInstance().setChargeNotify(notify); // the game's notify (FxUnitySDK.setChargeNotify)
        // The notify is answered only after it is registered and the server reports the order
        // paid, so it is awaited.
        await(() -> !notify.codes.isEmpty());
        // gameOrderId must match the cp_order_id the game sent, and sdkOrderId the id the buy
        // answer carried.
        assertEquals(order.get("cp_order_id"), notify.data.get(0).getString("gameOrderId"));
        assertEquals(sdkOrderId, notify.data.get(0).getString("sdkOrderId"));
        Answers finish = new Answers();
        YH_Common.getInstance().finishOrder(activity, sdkOrderId, finish);
        await(() -> !finish.codes.isEmpty());
        // finishOrder answers 1 for the paid order.
        assertEquals(Integer.valueOf(1), finish.codes.get(0));
    }

    @Test
    public void anOrderWithoutItsAmountFailsWith33BeforeAnyCashier() throws Exception {
        login();
        HashMap<String, Object> order = order();
        // Without "amount" the purchase must fail before any cashier is shown.
        order.remove("amount");
        Answers buy = new Answers();
        YH_Platform.getInstance().buy(activity, order, buy);
        await(() -> !buy.codes.isEmpty());
        assertEquals(Integer.valueOf(33), buy.codes.get(0));
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("pay_dialog"));
    }
}
