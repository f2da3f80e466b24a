/*
 * Drives the SDK's report calls after a login, then reads back what the test server recorded on
 * each path. Each body is parsed with the message type of its layer: UploadProto on the /tj/fxa1
 * paths and Report on the /tj/bna1 paths. Every call takes the map from role(), so its values
 * (server s1, role r1, name Hero, coin 30) reappear in the asserts. Reports made after logout must
 * reach no path. The period report comes from advancing the main looper by five minutes of game
 * time.
 */
package prj.iyinghun.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltano.sdk.BnChannelSDK;
import com.jaltano.sdk.statistics.Report;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;

import java.time.Duration;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import prj.iyinghun.platform.sdk.statistics.UploadProto;

/** Role, task, item and event reports of both layers, and the envelope's role report. */
public class ReportTest extends LoggedInTestBase {

    /**
     * Builds the role map that every report call takes. Only the level varies, so the asserts can
     * tell the creation (level 1) from the update (level 5). All values are strings, even numeric
     * ones: rcoin "30" is read back by the outer RoleRequest as the number 30.
     */
    static HashMap<String, Object> role(String level) {
        HashMap<String, Object> r = new HashMap<>();
        r.put("sid", "s1");
        r.put("sn", "Server 1");
        r.put("rid", "r1");
        r.put("rn", "Hero");
        r.put("rl", level);
        r.put("vl", "2");
        r.put("rcoin", "30");
        return r;
    }

    /**
     * Waits until the server holds at least one body on this path, then returns the first, so a
     * later repeat of the same report does not change what is checked.
     */
    private byte[] first(String path) {
        await(() -> !server.reports(path).isEmpty());
        return server.reports(path).get(0);
    }

    @Test
    public void roleReportsReachBothLayers() throws Exception {
        // Set before login() so that the init answer already carries it when the role reports
        // start.
        server.set("is_open_redpack", "1");
        String uid = login();
        YH_Platform sdk = YH_Platform.getInstance();
        sdk.onUploadCreateRole(activity, role("1"));
        sdk.onLoginRoleInfo(activity, role("1"));
        sdk.onUpdateRoleInfo(activity, role("5"));
        HashMap<String, Object> step = new HashMap<>();
        step.put("step", "3");
        sdk.onReportTaskEvent(activity, "tutorial", role("5"), step);
        HashMap<String, Object> item = new HashMap<>();
        item.put("coin", "60");
        item.put("iname", "sword");
        sdk.onBuyItem(activity, role("5"), item);
        // Reports the same task again through the channel layer directly, this time with no params
        // map.
        BnChannelSDK.getInstance().onReportTaskEvent(activity, "tutorial", role("5"));
        // The duration report is awaited only after onStop. It carries level 5, the level from the
        // latest role map.
        sdk.onStop(activity);

        // Each first() blocks until its own path has a body, so these asserts do not depend on the
        // order in which the reports are sent.
        UploadProto.RoleRequest outer = UploadProto.RoleRequest.parseFrom(first("/tj/fxa1/role"));
        assertEquals("Hero", outer.getRoleInfo().getRoleName());
        assertEquals(30, outer.getRoleInfo().getRoleCoin());
        assertEquals("s1", UploadProto.GameRequest.parseFrom(first("/tj/fxa1/game")).getRoleInfo().getServerId());
        assertEquals(5, UploadProto.RoleUpdateRequest.parseFrom(first("/tj/fxa1/roleup")).getRoleInfo().getRoleLevel());
        UploadProto.TaskRequest task = UploadProto.TaskRequest.parseFrom(first("/tj/fxa1/task"));
        // Joining the fields into one string makes a failure show all three at once. Task name
        // "tutorial" and step "3" come from onReportTaskEvent's arguments.
        assertEquals(uid + " tutorial 3", task.getUid() + " " + task.getTaskName() + " " + task.getParamsMap().get("step"));
        UploadProto.ConsumeRequest gold = UploadProto.ConsumeRequest.parseFrom(first("/tj/fxa1/gold"));
        // The coin 60 and item name come from the item map. Count 1 and isPay true are in neither
        // map, so the SDK sets them itself.
        assertEquals("sword 60 1 true", gold.getItemName() + " " + gold.getCoin() + " " + gold.getItemCount() + " " + gold.getIsPay());
        UploadProto.DurationRequest dur = UploadProto.DurationRequest.parseFrom(first("/tj/fxa1/dur"));
        assertEquals(uid + " r1 5", dur.getUid() + " " + dur.getRoleId() + " " + dur.getRoleLevel());

        // The inner layer carries the logged-in uid inside the role info rather than at the top
        // level.
        Report.RoleCreate inner = Report.RoleCreate.parseFrom(first("/tj/bna1/role"));
        assertEquals(uid + " Hero", inner.getRoleInfo().getUid() + " " + inner.getRoleInfo().getRoleName());
        assertEquals("r1", Report.GameLogin.parseFrom(first("/tj/bna1/game")).getRoleInfo().getRoleId());
        assertEquals(5, Report.RoleUpdate.parseFrom(first("/tj/bna1/roleup")).getRoleInfo().getRoleLevel());
        Report.CustomEvent event = Report.CustomEvent.parseFrom(first("/tj/bna1/event"));
        assertEquals(uid + " tutorial r1", event.getUid() + " " + event.getEventName() + " " + event.getRid());
        // the envelope hears each role report: level and server id
        assertTrue(new String(first("/bn/cash/reportLevel"), StandardCharsets.UTF_8).startsWith("1,s1,"));
        // YouYi, with the ids of its config asset, hears the role's creation
        await(() -> server.reports("/youyi/api").stream().map(d -> new String(d, StandardCharsets.UTF_8)).anyMatch(d -> d.contains(
                "\"logType\":\"roleCreate\"") && d.contains("\"appId\":\"1001\"") && d.contains("\"roleId\":\"r1\"")));
    }

    @Test
    public void reportsNeedALoggedInUser() throws Exception {
        // Logs in and straight back out, so the reports below are made with a role but no user.
        login();
        logout();
        YH_Platform.getInstance().onUploadCreateRole(activity, role("1"));
        YH_Platform.getInstance().onReportTaskEvent(activity, "tutorial", role("1"));
        YH_Platform.getInstance().onBuyItem(activity, role("1"), new HashMap<>());
        // A report that must not come gives nothing to await, so this waits a fixed 1.5 seconds
        // and then checks that none of the four paths received a body.
        long end = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > end);
        for (String path : new String[]{"/tj/fxa1/role", "/tj/fxa1/task", "/tj/fxa1/gold", "/tj/bna1/role"}) {
            assertEquals(path, 0, server.reports(path).size());
        }
    }

    @Test
    public void periodReportAfterFiveMinutesInGame() throws Exception {
        String uid = login();
        YH_Platform.getInstance().onLoginRoleInfo(activity, role("7"));
        // idleFor advances the main looper's clock by five minutes without real waiting, which
        // runs any task delayed that long; the report is expected with period value 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Report.Period period = Report.Period.parseFrom(first("/tj/bna1/period"));
        assertEquals(uid + " r1 s1 1", period.getUid() + " " + period.getRid() + " " + period.getSid() + " " + period.getPeriod());
    }
}
