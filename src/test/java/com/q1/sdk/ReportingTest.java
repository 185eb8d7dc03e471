/*
 * Exercises the SDK's reporting under Robolectric through the public Q1PlatformSDK calls,
 * ReportDataHelper, ReportSpUtils and the JSBridge entry point. setUp starts a StandInServer,
 * inits the SDK on a new Activity with environment 4, and then empties StandIn.lines and the
 * server's appLogs, so each test sees only what it causes itself. Assertions read two records: app
 * logs the server received, each a map of field to value with an added "endpoint" entry, and lines
 * the analytics reporters print into StandIn.lines, prefixed "[thinking]" or "[sensors]".
 * freshInit clears the SDK and reporter singletons by reflection so that an init acts as the first
 * one. The online time tests read private counters of the online time manager by reflection and
 * wait on real time with Thread.sleep.
 */
package com.q1.sdk;

import static demo.AppRun.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.core.Q1Sdk;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.entity.SdkConfig;
import com.q1.sdk.report.Reporter;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.ReportSpUtils;
import com.sdk.q1.EmptyCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import demo.JSBridge;
import demo.MainActivity;
import standin.StandIn;
import standin.StandInServer;

/** The reporting jobs of com.q1.sdk, as a game and the H5 side call them, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ReportingTest {
    /**
     * Started anew before each test; its appLogs list collects every app log request as a field
     * map.
     */
    private StandInServer mServer;
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = StandInServer.start();
        // Robolectric's setup() takes the Activity through create, start and resume, so init
        // receives an Activity that is already running.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        Q1PlatformSDK.init(mActivity, config());
        // The lists are emptied only after settle(), so whatever the init itself logged is dropped
        // and the tests count only their own events.
        settle();
        StandIn.lines.clear();
        mServer.appLogs.clear();
    }

    /**
     * Environment 4 is also the one whose app log key the signature test checks against; the
     * EmptyCallBack gives init the callback it is built with.
     */
    static SdkConfig config() {
        SdkConfig config = new SdkConfig();
        config.setEnvironment(4);
        config.setCallback(new EmptyCallBack());
        return config;
    }

    /** An init as the first one of a process: the SDK and the reporter made anew. */
    static void freshInit(Activity activity) {
        // Both static fields are nulled before init, so init builds a new SDK instance and
        // reporter instead of reusing the ones from setUp, and the start events are logged again
        // inside the test.
        ReflectionHelpers.setStaticField(Q1Sdk.class, "sInstance", null);
        ReflectionHelpers.setStaticField(Reporter.class, "sReporterSdk", null);
        Q1PlatformSDK.init(activity, config());
        settle();
    }

    /** "endpoint action" of each app log taken since the test's start. */
    private List<String> logged() {
        // Iterates over a copy of appLogs, so entries added while the loop runs cannot disturb it;
        // with the START and USER prefixes below, an entry reads like "AppLog/AddAppStartLog
        // onCreate".
        List<String> logged = new ArrayList<>();
        for (Map<String, String> log : new ArrayList<>(mServer.appLogs)) {
            logged.add(log.get("endpoint") + " " + log.get("action"));
        }
        return logged;
    }

    /**
     * Each match overwrites found, so the most recent log with that action wins; null comes back
     * when none matches, which the heartbeat test's polling loop relies on.
     */
    static Map<String, String> lastLog(StandInServer server, String action) {
        Map<String, String> found = null;
        for (Map<String, String> log : new ArrayList<>(server.appLogs)) {
            if (action.equals(log.get("action"))) {
                found = log;
            }
        }
        return found;
    }

    /** The last line printed that starts so, or null. */
    public static String printed(String start) {
        String found = null;
        // Same copy-then-scan as lastLog, over the printed lines, so the last line with the prefix
        // is returned.
        for (String line : new ArrayList<>(StandIn.lines)) {
            if (line.startsWith(start)) {
                found = line;
            }
        }
        return found;
    }

    /**
     * The trailing space matches the way logged() joins endpoint and action, so START + "onCreate"
     * equals a logged entry exactly.
     */
    private static final String START = "AppLog/AddAppStartLog ";
    private static final String USER = "AppLog/AddAppLoginLog ";

    /**
     * Covers both the start logs from init and the lifecycle logs, and the matching analytics
     * events from both reporters.
     */
    @Test
    public void initAndLifecycleReportStartEventsAndTheAnalyticsEvents() {
        freshInit(mActivity);
        Q1PlatformSDK.onResume();
        settle();
        Q1PlatformSDK.onPause();
        settle();
        List<String> logged = logged();
        assertTrue(logged.contains(START + "onCreate") && logged.contains(START + "openSDK"));
        // Checks the order in which the lifecycle start logs arrived in the received sequence.
        assertTrue(logged.indexOf(START + "onResume") < logged.indexOf(START + "onPause"));
        // Each reporter must print each lifecycle event with PID 3001 first in its JSON and the
        // SDK's uuid; if a line is missing, printed returns null and the contains call throws a
        // NullPointerException, failing the test.
        for (String reporter : new String[]{"[thinking] track ", "[sensors] track "}) {
            for (String event : new String[]{"on_start", "on_resume", "on_pause"}) {
                assertTrue(printed(reporter + event + " {\"PID\":\"3001\"").contains("\"uuid\":\"" + Q1Utils.uuid()));
            }
        }
    }

    /**
     * Removes Q1_APPID from the app's metadata and checks that a fresh init then logs nothing and
     * leaves the guarded calls inert.
     */
    @Test
    public void initWithoutAnAppIdIsRefused() {
        // The current singletons are saved so the finally block can put them back for the tests
        // that follow.
        Object sdk = ReflectionHelpers.getStaticField(Q1Sdk.class, "sInstance");
        Object reporter = ReflectionHelpers.getStaticField(Reporter.class, "sReporterSdk");
        // The metadata is taken from the shadow package manager's mutable package info, so
        // removing the key changes what the next read of the metadata sees.
        Bundle meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData;
        int appId = meta.getInt("Q1_APPID");
        meta.remove("Q1_APPID");
        // CAMERA is granted first, so a false from hasPermission comes from the refused init and
        // not from a missing permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        try {
            freshInit(mActivity);
            assertTrue(mServer.appLogs.isEmpty());
            assertNull(printed("[thinking] track on_start"));
            assertFalse(Q1PlatformSDK.hasPermission(android.Manifest.permission.CAMERA));
            // the host's lifecycle and a permission result still come, and change nothing
            Q1PlatformSDK.onResume();
            Q1PlatformSDK.onPause();
            Q1PlatformSDK.onRequestPermissionsResult(1024, new String[]{android.Manifest.permission.CAMERA}, new int[]{0});
        } finally {
            // The id must be back in the metadata before MetaUtils.init runs again; then the saved
            // singletons are restored.
            meta.putInt("Q1_APPID", appId);
            com.q1.common.util.MetaUtils.init(RuntimeEnvironment.getApplication());
            ReflectionHelpers.setStaticField(Q1Sdk.class, "sInstance", sdk);
            ReflectionHelpers.setStaticField(Reporter.class, "sReporterSdk", reporter);
        }
    }

    /**
     * One user event with every EventParams field set, checked field by field on the login log and
     * then by its HMAC signature.
     */
    @Test
    public void appLogEventsCarryTheirFieldsTheDeviceAndAppValuesAndTheSignature() throws Exception {
        Q1PlatformSDK.trackUserEvent(new EventParams.Builder().action("openShop").serverId(3).serverName("s3")
                .userId("u1").gameUserId("7").roleId("1001").roleName("hero").roleLevel(4).vipLevel(2)
                .extra("msg=gem").build());
        settle();
        Map<String, String> log = lastLog(mServer, "openShop");
        assertEquals("AppLog/AddAppLoginLog", log.get("endpoint"));
        // The values are joined with spaces so a single assertion covers all nine fields in order.
        assertEquals("3 s3 u1 7 1001 hero 4 2 msg=gem", log.get("serverid") + " " + log.get("servername") + " "
                + log.get("userid") + " " + log.get("gameuserid") + " " + log.get("roleid") + " " + log.get("rolename")
                + " " + log.get("rolelevel") + " " + log.get("viplevel") + " " + log.get("extra"));
        assertEquals(Q1Utils.uuid(), log.get("uuid"));
        // The event supplied none of these; they are app and device values that the SDK adds to
        // every log.
        assertEquals("2001 3001 Android 2.0.14-channel false", log.get("appid") + " " + log.get("pid") + " "
                + log.get("os") + " " + log.get("version") + " " + log.get("simulator"));
        assertEquals(Q1Utils.radid() + " " + Q1Utils.rsid(), log.get("radid") + " " + log.get("rsid"));
        // These vary between runs, so only their presence is checked.
        for (String key : new String[]{"imei", "oaid", "androidid", "mac", "ip", "nettype", "location", "timezone",
                "language", "startnum", "timestamp"}) {
            assertTrue(key, log.containsKey(key));
        }
        // signed with the environment 4 app log key over the other fields
        TreeMap<String, String> signed = new TreeMap<>(log);
        signed.remove("endpoint");
        String sign = signed.remove("sign");
        assertEquals(hmacSha256(signed, "12345678"), sign);
    }

    /** HMAC-SHA256 over the fields in their order as "k=v&k=v", in lower-case hex. */
    static String hmacSha256(Map<String, String> fields, String key) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            // The separator goes before every pair but the first, so the fields {a=1, b=2} give
            // the text "a=1&b=2".
            text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        // The key text is taken as UTF-8 bytes, like the signed text.
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
            // %02x gives two zero-padded lower-case digits per byte, treating the byte as
            // unsigned, so the byte -1 gives "ff" and 10 gives "0a".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Each track call should yield exactly one app log; the action names differ from the method
     * names in places, e.g. trackCreateRole logs "create", trackRoleLogin "login" and trackLevelUp
     * "upgrade".
     */
    @Test
    public void eachTrackGoesToItsLogWithItsActionAndTrackEventToTheAnalytics() {
        Q1PlatformSDK.trackUpdateBegin("v=1");
        Q1PlatformSDK.trackUpdateEnd("v=1");
        Q1PlatformSDK.trackUpdateError("v=1");
        Q1PlatformSDK.trackStartEvent(new EventParams.Builder().action("loadRes").build());
        Q1PlatformSDK.trackSdkLogin(new EventParams.Builder().build());
        Q1PlatformSDK.trackSdkLoginError(new EventParams.Builder().build());
        Q1PlatformSDK.trackUserLogin(new EventParams.Builder().build());
        Q1PlatformSDK.trackUserLoginError(new EventParams.Builder().build());
        Q1PlatformSDK.trackSelectServer(new EventParams.Builder().build());
        Q1PlatformSDK.trackCreateRole(new EventParams.Builder().build());
        Q1PlatformSDK.trackRoleLogin(new EventParams.Builder().build());
        Q1PlatformSDK.trackRoleLoginError(new EventParams.Builder().build());
        Q1PlatformSDK.trackLevelUp(new EventParams.Builder().build());
        Q1PlatformSDK.trackPayBegin(new EventParams.Builder().build());
        Q1PlatformSDK.trackPayEnd(new EventParams.Builder().build());
        Q1PlatformSDK.trackPayCancel(new EventParams.Builder().build());
        Q1PlatformSDK.trackPayError(new EventParams.Builder().build());
        Q1PlatformSDK.trackUserEvent(new EventParams.Builder().action("openShop").build());
        settle();
        List<String> logged = logged();
        // 18 calls give 18 logs: 4 on the start log endpoint and 14 on the login log endpoint, as
        // the two loops below check.
        assertEquals(18, logged.size());
        for (String action : new String[]{"updateBegin", "updateEnd", "updateError", "loadRes"}) {
            assertTrue(action, logged.contains(START + action));
        }
        for (String action : new String[]{"sdkLogin", "sdkLoginError", "userLogin", "userLoginError", "selectServer",
                "create", "login", "loginError", "upgrade", "payBegin", "payEnd", "payCancel", "payError", "openShop"}) {
            assertTrue(action, logged.contains(USER + action));
        }
        // the analytics take the game's own events, the app log not
        Q1PlatformSDK.trackEvent("shop_open", "{\"item\":\"gem60\"}");
        settle();
        // The count stays at 18, so trackEvent sends no app log while both reporters still print
        // the event.
        assertEquals(18, mServer.appLogs.size());
        assertNotNull(printed("[thinking] track shop_open {\"item\":\"gem60\"}"));
        assertNotNull(printed("[sensors] track shop_open {\"item\":\"gem60\"}"));
    }

    @Test
    public void h5TrackPayCancelReportsACancelWithThePayValuesInExtra() {
        // A full MainActivity start runs the app's own init first; the environment is then set to
        // 4 again and its logs are cleared, so the one counted log is the cancel alone.
        Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
        settle();
        Q1PlatformSDK.setEnvironment(4);
        mServer.appLogs.clear();
        JSBridge.js2Nactive("{\"tag\":\"AGame.sdk.user\",\"eventID\":9,\"funcname\":\"trackPayCancel\",\"serverId\":1,"
                + "\"userId\":\"u1\",\"money\":\"6\",\"roleId\":\"1001\",\"roleName\":\"hero\",\"roleLevel\":3,"
                + "\"orderNo\":\"o1\",\"orderItem\":\"gem60\",\"orderSign\":\"s1\",\"currencyType\":\"CNY\"}");
        settle();
        assertEquals(1, mServer.appLogs.size());
        Map<String, String> log = lastLog(mServer, "payCancel");
        assertEquals("AppLog/AddAppLoginLog", log.get("endpoint"));
        // The pay values that have no EventParams field are joined into extra as key=value pairs
        // split by ';', in the order money, orderNo, orderItem, orderSign, currencyType.
        assertEquals("money=6;orderNo=o1;orderItem=gem60;orderSign=s1;currencyType=CNY", log.get("extra"));
        assertEquals("1 u1 1001 hero 3", log.get("serverid") + " " + log.get("userid") + " " + log.get("roleid") + " "
                + log.get("rolename") + " " + log.get("rolelevel"));
    }

    @Test
    public void createRoleAndRoleLoginLogBothReportersInAndSendTheirEvents() {
        // The two reporters log in under different ids: thinking under role id 1002 and sensors
        // under game user id 7, each with the prefix 2001_100_; the argument 6 is added to
        // total_pay on sensors.
        ReportDataHelper.createRole(2, "s2", 1002, "mage", 1, 0, 6, 7, "open-u1");
        assertEquals("[sensors] login 2001_100_7", printed("[sensors] login"));
        assertEquals("[thinking] login 2001_100_1002", printed("[thinking] login"));
        assertTrue(printed("[thinking] user_setOnce {\"first_pid\":\"3001\",\"first_server_id\":2,\"first_server_name\":\"s2\","
                + "\"first_role_id\":1002").contains("\"first_user_id\":\"7\",\"first_user\":\"open-u1\""));
        assertEquals("[sensors] profileIncrement total_pay 6", printed("[sensors] profileIncrement"));
        assertTrue(printed("[thinking] track create_role ").endsWith("account=2001_100_1002 super={}"));
        assertTrue(printed("[sensors] track create_role ").endsWith("login=2001_100_7 super={}"));

        // Cleared so the login asserts below see only the lines from login.
        StandIn.lines.clear();
        // Login gives the same id split: 2001_100_8 on sensors and 2001_100_1003 on thinking, with
        // level 2 and vip level 1 set on the sensors profile.
        ReportDataHelper.login(8, 1003, "rogue", 2, 1, 3);
        assertEquals("[sensors] login 2001_100_8", printed("[sensors] login"));
        assertEquals("[thinking] login 2001_100_1003", printed("[thinking] login"));
        assertTrue(printed("[thinking] track login {").contains("\"role_name\":\"rogue\""));
        assertNotNull(printed("[sensors] profileSet {\"latest_role_name\":\"rogue\",\"latest_level\":2,\"latest_vip_level\":1"));
        assertEquals("[sensors] profileIncrement total_login 1", printed("[sensors] profileIncrement"));
    }

    @Test
    public void roleUpdatesReachBothReportersAndLaterEventsCarryTheSavedRoleValues() {
        // Login saves level 3 and vip level 1, which become the old values of the updates below.
        ReportDataHelper.login(7, 1002, "mage", 3, 1, 2);
        StandIn.lines.clear();
        ReportDataHelper.levelUp(5);
        ReportDataHelper.vipLevelUp(2);
        ReportDataHelper.updateName("archmage");
        ReportDataHelper.updateTotalRevenue(6);
        for (String reporter : new String[]{"[thinking] ", "[sensors] "}) {
            String levelUp = printed(reporter + "track levelup ");
            // old_level 3 is the level login saved; current_level 5 is the new one.
            assertTrue(levelUp.contains("\"role_id\":1002") && levelUp.contains("\"old_level\":3,\"current_level\":5"));
            // the vip level up carries the level saved by the level up before it
            String vipLevelUp = printed(reporter + "track vip_levelup ");
            assertTrue(vipLevelUp.contains("\"role_level\":5") && vipLevelUp.contains("\"old_vip_level\":1,\"current_vip_level\":2"));
            assertTrue(printed(reporter + "track update_name ").contains("{\"old_role_name\":\"mage\",\"new_role_name\":\"archmage\"}"));
        }
        // The revenue goes to user_add on thinking and to profileIncrement on sensors under the
        // same total_pay name.
        assertEquals("[thinking] user_add total_pay 6", printed("[thinking] user_add"));
        assertEquals("[sensors] profileIncrement total_pay 6", printed("[sensors] profileIncrement"));
        // the next vip level up starts from the vip level saved by the one before it
        ReportDataHelper.vipLevelUp(3);
        for (String reporter : new String[]{"[thinking] ", "[sensors] "}) {
            String vipLevelUp = printed(reporter + "track vip_levelup ");
            assertTrue(vipLevelUp.contains("\"role_vip_level\":2") && vipLevelUp.contains("\"old_vip_level\":2,\"current_vip_level\":3"));
        }

        // A registered super property is sent with every later track on both reporters until it is
        // cleared, after which super={} is printed.
        ReportDataHelper.registerSuperProperties("{\"channel\":\"agame\"}");
        ReportDataHelper.track("shop_open", "{\"item\":\"gem60\"}");
        assertTrue(printed("[thinking] track shop_open").endsWith("super={\"channel\":\"agame\"}"));
        assertTrue(printed("[sensors] track shop_open").endsWith("super={\"channel\":\"agame\"}"));
        ReportDataHelper.clearSuperProperties();
        ReportDataHelper.track("shop_close", "{}");
        assertTrue(printed("[thinking] track shop_close").endsWith("super={}"));

        ReportDataHelper.profileSet("guild", "dragons");
        ReportDataHelper.profileSetOnce("{\"first_channel\":\"agame\"}");
        ReportDataHelper.profileIncrement("total_gift", 2);
        ReportDataHelper.profileAppend("titles", "champion");
        // containsAll checks presence only, not order or how often each line appears.
        assertTrue(StandIn.lines.containsAll(Arrays.asList("[thinking] user_set {\"guild\":\"dragons\"}",
                "[sensors] profileSet {\"guild\":\"dragons\"}", "[thinking] user_setOnce {\"first_channel\":\"agame\"}",
                "[sensors] profileSetOnce {\"first_channel\":\"agame\"}", "[thinking] user_add total_gift 2",
                "[sensors] profileIncrement total_gift 2", "[sensors] profileAppend titles champion")));
    }

    /**
     * ReportSpUtils keeps one saved set of role values that later events read.
     */
    @Test
    public void savedRoleValuesKeepTheLastNonEmptyOnes() {
        ReportSpUtils.save(new EventParams.Builder().roleId("1001").serverId(1).roleName("hero").roleLevel(3)
                .vipLevel(2).gameUserId("7").build());
        // empty texts and zero numbers keep what was saved
        ReportSpUtils.save(new EventParams.Builder().roleId("").roleLevel(4).build());
        // The second save set level 4 and an empty id, so level moves from 3 to 4 while id stays
        // 1001 and the other values stay as first saved.
        assertEquals("1001 1 hero 4 2 7", ReportSpUtils.id() + " " + ReportSpUtils.serverId() + " " + ReportSpUtils.name()
                + " " + ReportSpUtils.level() + " " + ReportSpUtils.vipLevel() + " " + ReportSpUtils.gameUserId());
        // a user event saves its role values too; the role level up and the vip level up save their levels
        Q1PlatformSDK.trackRoleLogin(new EventParams.Builder().roleId("1002").roleName("mage").build());
        ReportDataHelper.levelUp(6);
        ReportDataHelper.vipLevelUp(5);
        ReportDataHelper.updateName("archmage");
        assertEquals("1002 archmage 6 5", ReportSpUtils.id() + " " + ReportSpUtils.name() + " " + ReportSpUtils.level()
                + " " + ReportSpUtils.vipLevel());
    }

    @Test
    public void pauseReportsTheOnlineTimeWithTheSavedRole() {
        // Login saves role 1002 named mage, which the pause's onlineTime log carries even though
        // no role data is passed to onPause.
        ReportDataHelper.login(7, 1002, "mage", 3, 1, 2);
        Q1PlatformSDK.onResume();
        Q1PlatformSDK.onPause();
        settle();
        Map<String, String> log = lastLog(mServer, "onlineTime");
        assertEquals("AppLog/AddAppLoginLog", log.get("endpoint"));
        assertEquals("1002 mage", log.get("roleid") + " " + log.get("rolename"));
        // Only the format of the two counters is checked, since their values depend on elapsed
        // time.
        assertTrue(log.get("extra").matches("AppOnline=\\d+;GameOnline=\\d+"));
    }

    /**
     * Sets the role time counter by reflection and waits for the manager's periodic pass to send
     * an onlineTime log.
     */
    @Test
    public void heartbeatReportsWhenTheRoleTimeReachesItsThreshold() throws Exception {
        Object manager = ObjectPoolController.getOnlineTimeManager();
        // With no role logged in, the role counter does not grow, so it stays at exactly 300 and
        // GameOnline=300 can be matched.
        Q1Sdk.sharedInstance().setRoleLogin(false);
        Q1PlatformSDK.onResume();
        ReflectionHelpers.setField(manager, "mRoleOnlineTime", 300L);
        try {
            // Polls up to 50 times at 100 ms, about five seconds in all, idling the main looper
            // each time so work posted to it runs.
            for (int i = 0; i < 50 && lastLog(mServer, "onlineTime") == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(lastLog(mServer, "onlineTime").get("extra").matches("AppOnline=\\d+;GameOnline=300"));
            // After reporting, the manager resets the role counter to 0.
            assertEquals(0L, (long) ReflectionHelpers.getField(manager, "mRoleOnlineTime"));
        } finally {
            // Pausing in finally undoes the resume even when an assertion fails.
            Q1PlatformSDK.onPause();
            settle();
        }
    }

    /**
     * Relies on real time: each wait is a little longer than one or more two-second passes.
     */
    @Test
    public void onlineTimeCountsTwoSecondsAPassRoleTimeOnlyWithARoleLoggedInAndNothingWhilePaused() throws Exception {
        Object manager = ObjectPoolController.getOnlineTimeManager();
        Q1PlatformSDK.onPause();
        Q1Sdk.sharedInstance().setRoleLogin(false);
        Thread.sleep(2100);
        // After more than one pass while paused, app time is still 0.
        assertEquals(0L, (long) ReflectionHelpers.getField(manager, "mAppOnlineTime"));
        Q1PlatformSDK.onResume();
        try {
            Thread.sleep(2500);
            long app = ReflectionHelpers.getField(manager, "mAppOnlineTime");
            // After 2.5 s resumed, at least one pass has run; the counter grows in steps of 2, so
            // it is even.
            assertTrue(app > 0 && app % 2 == 0);
            assertEquals(0L, (long) ReflectionHelpers.getField(manager, "mRoleOnlineTime"));
            // Login sets a role as logged in, so the role counter starts from here and stays below
            // the app counter that started earlier.
            ReportDataHelper.login(7, 1002, "mage", 3, 1, 2);
            Thread.sleep(2500);
            long role = ReflectionHelpers.getField(manager, "mRoleOnlineTime");
            assertTrue(role > 0 && role % 2 == 0 && role < (long) ReflectionHelpers.getField(manager, "mAppOnlineTime"));
        } finally {
            // Role login and resume are reset even on failure, so later tests start from a paused
            // state with no role.
            Q1Sdk.sharedInstance().setRoleLogin(false);
            Q1PlatformSDK.onPause();
            settle();
        }
    }
}
