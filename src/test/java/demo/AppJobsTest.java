/*
 * Drives MainActivity and JSBridge under Robolectric as the host and the game's script side would.
 * setUp starts a StandInServer, clears StandIn.lines and brings a MainActivity to visible, then
 * calls AppRun.settle(). H5 requests go in as JSON strings through JSBridge.js2Nactive, and
 * answers are read back from StandIn.lines entries prefixed "H5 <- ", parsed with fastjson;
 * channel, engine and app log calls show as "[channel]", "[engine]" and "[applog]" lines. Channel
 * results are steered by writing OutFace's static next-code fields by reflection before a request.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.q1.sdk.ReportingTest;

import demo.xkl.VideoActivity;
import fly.fish.aidl.OutFace;
import fly.fish.othersdk.TouTiaoSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.StandIn;
import standin.StandInServer;

/** The app's jobs through MainActivity and JSBridge, as the host and the game's script side drive them. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    private StandInServer mServer;
    /**
     * Holds the activity started in setUp, so tests can drive its lifecycle or reach its state.
     */
    private ActivityController<MainActivity> mController;

    @Before
    public void setUp() throws Exception {
        mServer = StandInServer.start();
        StandIn.lines.clear();
        mController = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
        AppRun.settle();
    }

    /**
     * Sends one H5 message and settles, so its answer is in StandIn.lines when the test reads it.
     */
    private void h5(String message) {
        JSBridge.js2Nactive(message);
        AppRun.settle();
    }

    /** The messages sent to H5 since the test's start, as JSON. */
    private static List<JSONObject> toH5() {
        // Only lines with the "H5 <- " prefix count; the rest of each line is parsed as one JSON
        // object.
        List<JSONObject> sent = new ArrayList<>();
        for (String line : new ArrayList<>(StandIn.lines)) {
            if (line.startsWith("H5 <- ")) {
                sent.add(JSONObject.parseObject(line.substring("H5 <- ".length())));
            }
        }
        return sent;
    }

    private static JSONObject lastToH5() {
        // Throws IndexOutOfBoundsException when nothing was sent to H5, failing the test.
        List<JSONObject> sent = toH5();
        return sent.get(sent.size() - 1);
    }

    private static boolean printed(String start) {
        return ReportingTest.printed(start) != null;
    }

    /**
     * Writes a static field of OutFace, hence the null target; the code takes effect on the
     * channel's next answer of that kind.
     */
    private static void nextChannelAnswer(String field, String code) throws Exception {
        Field next = OutFace.class.getDeclaredField(field);
        next.setAccessible(true);
        next.set(null, code);
    }

    @Test
    public void startInitsTheChannelAndTheSdkAndStartsTheEngineWithTheGameUrl() {
        // The channel init line carries the ids and names read at start.
        assertTrue(StandIn.lines.contains("[channel] init 6001 6002 sample-game-key sample-game"));
        // the SDK got through its init: its app id is read and its guarded calls answer
        assertEquals("2001", com.q1.sdk.utils.Q1MetaUtils.appId());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        assertTrue(com.q1.sdk.Q1PlatformSDK.hasPermission(android.Manifest.permission.CAMERA));
        assertEquals("http://127.0.0.1:18080/h5/agame/config.json", MainActivity.h5ConfigUrl);
        assertEquals("http://127.0.0.1:18080/apk/agame/release/1001/app-update.json", MainActivity.apkUpdateConfig);
        assertTrue(StandIn.lines.contains(
                "[engine] game_plugin_init 3 http://127.0.0.1:18080/game/index.js?platformType=agame"));
        // The platform id comes from the H5 config fetched during start.
        assertEquals("1001", mController.get().getH5ConfigResponseObject().get__PLATFORM_ID__());
    }

    @Test
    public void startWithoutTheConfigShowsAToast() throws Exception {
        // With the server stopped, the config fetch fails and the start must show the load error
        // toast; the finally block starts a server again so later steps are not left without one.
        mServer.stop();
        try {
            Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
            AppRun.settle();
            assertEquals(RuntimeEnvironment.getApplication().getString(koudaixunlians.ggb.R.string.mainConfigLoadError),
                    ShadowToast.getTextOfLatestToast());
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void hideSplashUncoversTheGame() {
        // The splash is shown from the start and stays until H5 asks to hide it.
        assertTrue(MainActivity.mSplashDialog.isShowing());
        JSBridge.hideSplash();
        AppRun.settle();
        assertFalse(MainActivity.mSplashDialog.isShowing());
    }

    @Test
    public void updateCheckAsksWhenTheServedVersionIsNewer() {
        // The latest alert dialog is the one the start's update check opened, as the served
        // version is newer.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("小精灵", shadowOf(dialog).getTitle().toString());
        assertEquals("更新通知栏", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void notchCheckAnswersOnceTheEngineRuns() {
        assertTrue(printed("[notch] "));
    }

    @Test
    public void videoPlaysAndClosesBackToH5WithItsNameWhenItEndsAndIsThrottled() {
        // The same request twice in a row opens only one video: the second started activity is
        // null.
        h5("{\"tag\":\"NativeCommonSystem\",\"eventID\":0,\"name\":\"intro\"}");
        h5("{\"tag\":\"NativeCommonSystem\",\"eventID\":0,\"name\":\"intro\"}");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("intro", intent.getStringExtra("videoname"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        int sent = toH5().size();
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        AppRun.settle();
        assertFalse(video.isFinishing());
        // No message goes to H5 while the video plays; only its end sends the close.
        assertEquals(sent, toH5().size());
        AppRun.videoEnd();
        AppRun.settle();
        assertTrue(video.isFinishing());
        JSONObject closed = lastToH5();
        assertEquals("NativeCommonSystem", closed.getString("tag"));
        assertEquals(0, closed.getIntValue("eventID"));
        assertEquals("intro", closed.getString("name"));

        // a name with no video closes at once
        intent.putExtra("videoname", "none");
        assertTrue(Robolectric.buildActivity(VideoActivity.class, intent).setup().get().isFinishing());
        AppRun.settle();
        assertEquals("none", lastToH5().getString("name"));
    }

    @Test
    public void configRequestAnswersWithThePlatformId() {
        h5("{\"tag\":\"NativeCommonSystem\",\"eventID\":5}");
        JSONObject answer = lastToH5();
        assertEquals(5, answer.getIntValue("eventID"));
        // The config arrives as a JSON string inside data, so it is parsed a second time.
        JSONObject config = JSONObject.parseObject(answer.getString("data"));
        assertEquals("1001", config.getString("__PLATFORM_ID__"));
        assertEquals("http://127.0.0.1:18080/game/index.js", config.getString("mGameUrl"));
    }

    @Test
    public void loginAnswersWithTheChannelUser() {
        h5("{\"tag\":\"AGame.sdk.user\",\"eventID\":0}");
        JSONObject login = lastToH5();
        assertEquals("AGame.sdk.user", login.getString("tag"));
        assertEquals(0, login.getIntValue("code"));
        assertTrue(login.getString("userId").startsWith("player"));
        assertFalse(login.getString("session").isEmpty());
        // The channel's user id is also passed to the app log as the unique user id.
        assertTrue(StandIn.lines.contains("[applog] setUserUniqueID " + login.getString("userId")));
    }

    @Test
    public void loginBeforeTheChannelInitIsDoneOnceInitAnswers() {
        // A login sent before settle() runs ahead of the channel init's answer; exactly one login
        // answer must still reach H5 once init is done.
        StandIn.lines.clear();
        Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
        JSBridge.js2Nactive("{\"tag\":\"AGame.sdk.user\",\"eventID\":0}");
        AppRun.settle();
        List<JSONObject> sent = toH5();
        assertEquals(1, sent.size());
        assertEquals(0, sent.get(0).getIntValue("code"));
    }

    @Test
    public void loginCodesMapToH5() throws Exception {
        // Channel code "2" sends nothing to H5, while "5" sends code 5 with an empty userId, the
        // code as error text and a toast.
        nextChannelAnswer("nextLoginCode", "2");
        h5("{\"tag\":\"AGame.sdk.user\",\"eventID\":0}");
        assertTrue(toH5().isEmpty());

        nextChannelAnswer("nextLoginCode", "5");
        h5("{\"tag\":\"AGame.sdk.user\",\"eventID\":0}");
        JSONObject failed = lastToH5();
        assertEquals(5, failed.getIntValue("code"));
        assertEquals("", failed.getString("userId"));
        assertEquals("5", failed.getString("error"));
        assertEquals(RuntimeEnvironment.getApplication().getString(koudaixunlians.ggb.R.string.sdk_login_fail),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutReachesTheChannel() {
        h5("{\"tag\":\"AGame.sdk.user\",\"eventID\":1}");
        assertTrue(StandIn.lines.contains("[channel] outLogout"));
    }

    /**
     * A pay request for order o1; the channel is expected to get the money 6 and the item gem60
     * from it.
     */
    private static final String PAY = "{\"tag\":\"AGame.sdk.user\",\"eventID\":6,\"serverId\":1,\"roleId\":\"r1\","
            + "\"userId\":\"u1\",\"money\":\"6\",\"item\":\"gem60\",\"orderNo\":\"o1\",\"cpExt\":\"p60\"}";

    @Test
    public void payIsUnpaidAndTheSecondWithinThreeSecondsIsDropped() {
        // The second identical pay within three seconds is dropped, so one answer arrives, with
        // code 1 as the channel did not report payment.
        h5(PAY);
        h5(PAY);
        assertEquals(1, toH5().size());
        assertEquals(1, lastToH5().getIntValue("code"));
        assertTrue(printed("[channel] pay o1 http://127.0.0.1:18080/paycallback 6 gem60"));
        assertTrue(StandIn.lines.contains("[applog] onEventPurchase null gem60 null 1 null null false 6"));
    }

    @Test
    public void payCodesMapToH5() throws Exception {
        nextChannelAnswer("nextPayCode", "0");
        h5(PAY);
        assertEquals(0, lastToH5().getIntValue("code"));

        // Resetting lastClickTime on the platform SDK to 0 gets past the three-second rule, so the
        // second pay reaches the channel and its code "2" maps to 1005.
        Field lastClick = com.sdk.agame.AGameSdk.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(MainActivity.platSdk, 0);
        nextChannelAnswer("nextPayCode", "2");
        h5(PAY);
        assertEquals(1005, lastToH5().getIntValue("code"));
    }

    @Test
    public void getAnswersWithTheBodyOrTheFailureTextAndTheKey() {
        // A GET request is answered under eventID 3 with the caller's key; the body, when it is
        // JSON, comes back as an object.
        h5("{\"tag\":\"AGame.sdk.user\",\"eventID\":7,\"url\":\"http://127.0.0.1:18080/h5/notice.json\",\"key\":\"n\"}");
        JSONObject answer = lastToH5();
        assertEquals(3, answer.getIntValue("eventID"));
        assertEquals("n", answer.getString("key"));
        assertEquals(3, answer.getJSONObject("result").getIntValue("version"));

        // Port 9 on localhost refuses the connection, so result holds the failure text instead of
        // a body.
        h5("{\"tag\":\"AGame.sdk.user\",\"eventID\":7,\"url\":\"http://127.0.0.1:9/none.json\",\"key\":\"off\"}");
        answer = lastToH5();
        assertEquals("off", answer.getString("key"));
        assertEquals("连接失败", answer.getString("result"));
    }

    @Test
    public void dataReportReachesTheChannelWithoutTheBridgeKeys() {
        h5("{\"tag\":\"AGame.sdk.user\",\"eventID\":9,\"funcname\":\"dataReport\",\"playerId\":\"7\","
                + "\"playerName\":\"hero\",\"playerLevel\":\"3\",\"sceneValue\":\"2\"}");
        String line = ReportingTest.printed("[channel] outInGame ");
        JSONObject data = JSONObject.parseObject(line.substring("[channel] outInGame ".length()));
        assertEquals("7", data.getString("playerId"));
        // The bridge's own keys tag, eventID and funcname are removed before the data goes to the
        // channel.
        assertFalse(data.containsKey("funcname") || data.containsKey("tag") || data.containsKey("eventID"));
        assertTrue(StandIn.lines.contains("[applog] onEventUpdateLevel 3"));
        // the channel hands on a level that is no number: nothing is reported, and nothing breaks
        StandIn.lines.clear();
        // Calls the channel helper directly with an empty level, which must print nothing and
        // throw nothing.
        TouTiaoSDK.myOutInGame("{\"playerId\":\"7\",\"playerName\":\"hero\",\"playerLevel\":\"\",\"sceneValue\":\"2\"}");
        assertTrue(StandIn.lines.isEmpty());
    }

    @Test
    public void lifecycleReachesTheEngineAndTheChannel() {
        // Pausing reaches both the engine and the channel; resuming reaches the channel and the
        // SDK's reporting.
        mController.pause();
        assertTrue(StandIn.lines.contains("[engine] game_plugin_onPause"));
        assertTrue(StandIn.lines.contains("[channel] outOnPause"));
        StandIn.lines.clear();
        mController.resume();
        assertTrue(StandIn.lines.contains("[channel] outOnResume"));
        // and the Q1 SDK's reporting
        assertNotNull(ReportingTest.printed("[thinking] track on_resume"));
    }

    @Test
    public void backAsksAndCancelKeepsTheGame() {
        mController.get().onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        // The negative button's click is handled on the main looper, so it is idled before the
        // dialog and activity are checked.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(mController.get().isFinishing());
    }

    @Test
    public void uncaughtExceptionIsUploaded() {
        mServer.errLogs.clear();
        // Calls the process's current default handler directly; the upload must be in errLogs when
        // the call returns, with the exception's text first.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom"));
        assertNotNull(mServer.errLogs.get(0));
        assertTrue(mServer.errLogs.get(0).startsWith("java.lang.IllegalStateException: boom"));
    }
}
