/*
 * An Activity that drives YH_Platform the way a game would. It passes every lifecycle call on to
 * the SDK, calls init from onCreate, and offers one package method per game step for a test to
 * call in order. Each step's callback prints the code and data and records the code under the
 * step's name in answers, which the test polls.
 */
package prj.iyinghun.platform.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * The example game: an Activity that calls the SDK as a game does and prints each callback's code
 * and message. ExampleGameRun plays it under Robolectric against the server stand-in.
 */
public class ExampleGameActivity extends Activity {

    /**
     * The SDK singleton, fetched once when the activity is built.
     */
    private final YH_Platform sdk = YH_Platform.getInstance();

    /** The last code the SDK answered for each step. */
    final Map<String, Integer> answers = new ConcurrentHashMap<>();

    /** A callback that prints what the SDK answers for one step of the game. */
    ICallback print(String step) {
        return (code, data) -> {
            System.out.println("[game] " + step + ": " + code + " " + data);
            // A later answer for the same step overwrites the earlier code.
            answers.put(step, code);
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK gets onCreate after super and before init.
        sdk.onCreate(this);
        sdk.init(this, YH_Platform.PORTRAIT, false, "", print("init"));
    }

    void login() {
        sdk.login(this, print("login"));
    }

    /** The game server's answer for the login, passed on as the SDK asks. */
    void loginAnswer(String answer) {
        // The answer string is handed on unchanged; its result is recorded under "loginRsp".
        sdk.onLoginRsp(answer, print("loginRsp"));
    }

    void enterGame() {
        HashMap<String, Object> role = new HashMap<>();
        role.put("rid", "r1");
        role.put("rn", "Hero");
        role.put("rl", "1");
        role.put("vl", "0");
        role.put("sid", "s1");
        role.put("sn", "Server 1");
        role.put("rcoin", "0");
        // The same map goes to the create, login and update reports; rl changes to "2" only before
        // the update, so only the update carries level 2.
        sdk.onUploadCreateRole(this, role);
        sdk.onLoginRoleInfo(this, role);
        role.put("rl", "2");
        sdk.onUpdateRoleInfo(this, role);
    }

    void pay() {
        HashMap<String, Object> order = new HashMap<>();
        // The current time in the cp_order_id gives each pay call a different order id.
        order.put("cp_order_id", "cp" + System.currentTimeMillis());
        order.put("role_id", "r1");
        order.put("role_name", "Hero");
        order.put("role_level", "2");
        order.put("vip_level", "0");
        order.put("server_id", "s1");
        order.put("server_name", "Server 1");
        order.put("amount", "600");
        order.put("product_count", "1");
        order.put("product_name", "60 gems");
        order.put("product_type", "1");
        order.put("product_id", "product_1001");
        order.put("desc", "60 gems");
        order.put("rate", "10");
        order.put("notify_url", "http://127.0.0.1/notify");
        // Every key and value in the order is a string, amounts included.
        sdk.buy(this, order, print("pay"));
    }

    void userCentre() {
        sdk.showUserCenter(this);
    }

    void logout() {
        sdk.logout(this, print("logout"));
    }

    void exitGame() {
        sdk.exit(this, print("exit"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy reach the SDK before super; start, resume, new intent and
        // activity result reach it after super.
        sdk.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        sdk.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        sdk.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode, resultCode and data are passed on unchanged.
        sdk.onActivityResult(this, requestCode, resultCode, data);
    }
}
