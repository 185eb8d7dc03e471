/*
 * Robolectric tests that drive the SDK's account flows end to end. Each test calls the public
 * entry points, types into and clicks the shown dialogs through AppRun's type and click, and lets
 * queued work run with settle. It then checks the dialog on top, the last toast, the callbacks
 * gathered in mResults and the lines the server printed. setUp starts StandInServer, initialises
 * the SDK for environment 4 with a callback that records every result, loads the config and marks
 * the privacy policy agreed. It clears StandIn.lines last, so printed checks only see a test's own
 * requests. The register and bindPhone helpers build the account state a test needs before it runs
 * its flow.
 */
package com.q1.sdk;

import static demo.AppRun.click;
import static demo.AppRun.settle;
import static demo.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.callback.PrivacyPolicyCallback;
import com.q1.sdk.callback.Q1Callback;
import com.q1.sdk.controller.DialogController;
import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.entity.AuthResult;
import com.q1.sdk.entity.BindingResult;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.entity.PaymentResult;
import com.q1.sdk.entity.SdkConfig;
import com.q1.sdk.helper.HttpHelper;
import com.q1.sdk.ui.AccountRegisterDialog;
import com.q1.sdk.ui.AuthenticationDialog;
import com.q1.sdk.ui.BindByCaptchaDialog;
import com.q1.sdk.ui.BindByPasswordDialog;
import com.q1.sdk.ui.EncounterProblemsDialog;
import com.q1.sdk.ui.GuestHintDialog;
import com.q1.sdk.ui.LoadingDialog;
import com.q1.sdk.ui.LoginDialog;
import com.q1.sdk.ui.PhoneLoginPromptDialog;
import com.q1.sdk.ui.PrivacyPolicyDialog;
import com.q1.sdk.ui.ResetPassDialog;
import com.q1.sdk.ui.RetrivePassDialog;
import com.q1.sdk.ui.SecurityUpgradeDialog;
import com.q1.sdk.ui.WelcomeDialog;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.webview.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import standin.AccountApi;
import standin.StandIn;
import standin.StandInServer;

/** The account flows of com.q1.sdk through Q1PlatformSDK as a game calls it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowsTest {
    /**
     * The server's account side: after a request, tests read lastCaptcha, lastQuery and lastBody
     * from it, and they change its appSetting or expire its tokens.
     */
    private AccountApi mApi;
    /**
     * Every result passed to the Q1Callback, in arrival order; lastLogin and the casts of the
     * final element read from its end.
     */
    private final List<Object> mResults = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mApi = StandInServer.start().accountApi;
        SdkConfig config = new SdkConfig();
        config.setEnvironment(4);
        config.setCallback(new Q1Callback() {
            @Override
            public void onLoginCallback(LoginResult result) {
                mResults.add(result);
            }

            @Override
            public void onPaymentCallback(PaymentResult result) {
                mResults.add(result);
            }

            @Override
            public void onBindingCallback(BindingResult result) {
                mResults.add(result);
            }

            @Override
            public void onAuthCallback(AuthResult result) {
                mResults.add(result);
            }
        });
        // init is given an activity taken through create, start and resume by setup().
        Q1PlatformSDK.init(Robolectric.buildActivity(Activity.class).setup().get(), config);
        // The config is fetched and settled here, so every flow starts with the server's app
        // settings loaded.
        ObjectPoolController.getConfigService().getConfigAsync();
        // With the policy already agreed, flows open straight onto their own dialogs; the tests
        // that expect the policy dialog reach it only after logging out.
        Q1SpUtils.saveAgreePrivacyPolicy(true);
        settle();
        // Cleared after settle so that the init's own server lines are dropped and printed matches
        // only lines from the test body.
        StandIn.lines.clear();
    }

    private static String newName() {
        // "u" plus the first eight characters of a random UUID, e.g. u3f9a1c2b, gives a fresh
        // nine-character name on each call, inside the 4 to 32 the account rule takes.
        return "u" + UUID.randomUUID().toString().substring(0, 8);
    }

    private static String newPhone() {
        // Math.random() lies in [0, 1), so the cast gives 0 to 999999999 and %09d pads it to nine
        // digits, e.g. 0.0421 gives 42100000, padded to 042100000 and then 13042100000, an
        // 11-digit number.
        return "13" + String.format("%09d", (long) (Math.random() * 1e9));
    }

    /** Registers through the register dialog (logged in as that account after it), then closes the dialogs. */
    private void register(String name, String password) {
        Q1PlatformSDK.register();
        settle();
        type("edit_username", name);
        type("edit_password", password);
        click("btn_account_register");
        settle();
        // Closing after settle removes what registering opened, such as the security upgrade
        // dialog, before the test's own steps begin.
        DialogController.getInstance().close();
        settle();
    }

    private void bindPhone(String phone) {
        // The captcha request must settle first, because bindMobile reads mApi.lastCaptcha, which
        // holds this phone's code only once the server has answered; the Recorders' results are
        // not checked.
        HttpHelper.getCaptcha(phone, 5, new Recorder<String>());
        settle();
        HttpHelper.bindMobile(phone, mApi.lastCaptcha, new Recorder<String>());
        settle();
    }

    /** The dialog on top: the last one shown that still shows, the loading spinner left out. */
    private static Dialog top() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // A dismissed dialog stays in getShownDialogs, so the walk goes back from the newest entry
        // and skips any that no longer show; the result is null when none is showing.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && !(dialogs.get(i) instanceof LoadingDialog)) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private static String lastToast() {
        View view = ShadowToast.getLatestToast().getView();
        // The toast has its own view, so its text is read from the tv_hint view inside it; with no
        // toast shown yet, getLatestToast gives nothing to read.
        return ((TextView) view.findViewById(R.id.tv_hint)).getText().toString();
    }

    private LoginResult lastLogin() {
        // Scans from the end so that the latest login result wins; the result is null when no
        // login callback has arrived since mResults was last cleared.
        for (int i = mResults.size() - 1; i >= 0; i--) {
            if (mResults.get(i) instanceof LoginResult) {
                return (LoginResult) mResults.get(i);
            }
        }
        return null;
    }

    private static Intent nextStarted() {
        // Each call takes the next intent off the application's queue of started activities, so
        // successive checks see successive launches.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static boolean printed(String start) {
        return ReportingTest.printed(start) != null;
    }

    /**
     * Records the outcome of a direct HttpHelper call: data on success, the code on failure; both
     * stay null until a callback runs.
     */
    private static class Recorder<T> implements InnerCallback<T> {
        T data;
        Integer failure;

        @Override
        public void onSuccess(T data, String msg) {
            this.data = data;
        }

        @Override
        public void onFailure(int code, String msg) {
            failure = code;
        }
    }

    private static void freshSession() {
        Q1PlatformSDK.logout();
        // After logout the user service's mCurrentUserInfo is also nulled by reflection, so no
        // user from an earlier flow is left in memory for the next call.
        ReflectionHelpers.setField(ObjectPoolController.getUserService(), "mCurrentUserInfo", null);
    }

    @Test
    public void loginWithoutASessionShowsThePrivacyPolicyFirst() {
        freshSession();
        Q1PlatformSDK.login();
        settle();
        assertTrue(top() instanceof PrivacyPolicyDialog);
        // Agreeing in the policy dialog is what leads on to the login dialog.
        click("btn_agree");
        settle();
        assertTrue(top() instanceof LoginDialog);
    }

    @Test
    public void loginWithTheSavedSessionRefreshesIt() {
        String name = newName();
        register(name, "secret123");
        // Cleared so that lastLogin can only return the result of this login and not the one from
        // registering.
        mResults.clear();
        Q1PlatformSDK.login();
        settle();
        // A saved session is renewed through the token refresh request instead of asking for
        // credentials again.
        assertTrue(printed("[server] POST sdk-api.dev.gamevendor-ops.example/api/sdk/v2/tokens/action/refresh"));
        assertEquals(0, lastLogin().getResult());
        assertEquals(name, lastLogin().getUserInfo().getUserName());
    }

    @Test
    public void registerLeadsToSecurityUpgradeAndRealNameAuthentication() {
        String name = newName();
        Q1PlatformSDK.register();
        settle();
        type("edit_username", name);
        type("edit_password", "secret123");
        click("btn_account_register");
        settle();
        assertEquals(0, lastLogin().getResult());
        assertTrue(lastLogin().getUserInfo().isNewUser());
        // Right after registering, a new user is led into the security upgrade dialog, without the
        // test closing anything.
        assertTrue(top() instanceof SecurityUpgradeDialog);

        type("edit_phone", newPhone());
        click("btn_request_code");
        settle();
        // The code typed is the one the server last issued, read back after btn_request_code
        // settled.
        type("edit_code", mApi.lastCaptcha);
        click("btn_bind");
        settle();
        assertTrue(top() instanceof AuthenticationDialog);

        type("et_real_name", "张三");
        type("et_id_card", "110101199001011234");
        click("tv_authentication_confirm");
        settle();
        // The final recorded result is the AuthResult from confirming; 0 is the code the
        // successful flows in these tests report.
        assertEquals(0, ((AuthResult) mResults.get(mResults.size() - 1)).getResult());
        assertEquals(1, Q1PlatformSDK.getIdAuth());
        assertTrue(top() instanceof WelcomeDialog);
    }

    @Test
    public void authenticationAndTheUserCentreAreOpenedForTheGame() {
        register(newName(), "secret123");
        Q1PlatformSDK.authentication();
        settle();
        assertTrue(top() instanceof AuthenticationDialog);
        // born 18 years ago tomorrow: 17 until then
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -18);
        birth.add(Calendar.DAY_OF_MONTH, 1);
        type("et_real_name", "李四");
        // The formatted yyyyMMdd date sits between a fixed prefix and suffix, so the age the SDK
        // derives follows the clock the test runs on rather than a fixed value.
        type("et_id_card", "110101" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(birth.getTime()) + "1234");
        click("tv_authentication_confirm");
        settle();
        assertEquals(17, ((AuthResult) mResults.get(mResults.size() - 1)).getAge());
        // showUserCenter starts the web activity at once, without settle, and passes the page as
        // the url extra.
        Q1PlatformSDK.showUserCenter();
        assertEquals("https://passport.game-portal.example/Validate/LogOn", nextStarted().getStringExtra("url"));
        DialogController.getInstance().close();
        settle();
    }

    @Test
    public void accountLoginChecksItsFieldsAndThePassword() {
        String name = newName();
        register(name, "secret123");
        Q1PlatformSDK.switchAccount();
        settle();
        assertTrue(top() instanceof LoginDialog);
        // An empty account is turned away with a toast before any request is made.
        type("edit_username", "");
        click("btn_login");
        settle();
        assertEquals("请输入账号", lastToast());

        type("edit_username", name);
        type("edit_password", "wrongpass");
        click("btn_login");
        settle();
        // A wrong password comes back as login result 7 with a toast, and the dialog stays open so
        // the same fields can be typed again.
        assertEquals(7, lastLogin().getResult());
        assertEquals("密码错误", lastToast());

        type("edit_password", "secret123");
        click("btn_login");
        settle();
        assertEquals(0, lastLogin().getResult());
        assertEquals(name, lastLogin().getUserInfo().getUserName());
    }

    @Test
    public void phoneLoginTakesTheBoundPhoneAndOffersAccountLoginForAnotherOne() {
        String name = newName();
        String phone = newPhone();
        register(name, "secret123");
        bindPhone(phone);
        // The first pass uses a phone no account is bound to, the second the bound one; !=
        // compares references, which suffices because phone is the very string put into the list.
        for (String number : Arrays.asList(newPhone(), phone)) {
            Q1PlatformSDK.switchAccount();
            settle();
            // tv_switch turns the login dialog to its phone page.
            click("tv_switch");
            settle();
            type("edit_phone", number);
            click("btn_get_code");
            settle();
            type("edit_code", mApi.lastCaptcha);
            click("btn_login");
            settle();
            if (number != phone) {
                // An unbound phone gives login result 2 and a prompt, whose OK button returns to
                // the login dialog with its account page shown.
                assertEquals(2, lastLogin().getResult());
                assertTrue(top() instanceof PhoneLoginPromptDialog);
                click("btn_ok");
                settle();
                assertEquals(View.VISIBLE, top().findViewById(R.id.ly_account).getVisibility());
            }
        }
        // Only the second pass, with the bound phone, logs in, and it logs in as the registered
        // account.
        assertEquals(0, lastLogin().getResult());
        assertEquals(name, lastLogin().getUserInfo().getUserName());
    }

    @Test
    public void guestLoginShowsTheGuestHintAndBindsByPasswordOrByCaptcha() {
        String withPhone = newName();
        String withoutPhone = newName();
        register(withPhone, "secret123");
        // Only the first account gets a phone, and the binding flow below branches on that.
        bindPhone(newPhone());
        register(withoutPhone, "secret456");
        // Each pass starts a new guest session from the login dialog's guest link, and the account
        // without a phone goes first so that both branches run.
        for (String account : Arrays.asList(withoutPhone, withPhone)) {
            Q1PlatformSDK.switchAccount();
            settle();
            click("tv_guest");
            settle();
            assertTrue(lastLogin().getUserInfo().isVisitor());
            assertTrue(top() instanceof GuestHintDialog);
            click("btn_binding_account");
            settle();
            type("et_account", account);
            click("btn_binding");
            settle();
            // == compares references, which works because account is taken from a list built from
            // these two variables.
            if (account == withoutPhone) {
                // An account without a phone is bound by its password; one with a phone is bound
                // by a captcha.
                assertTrue(top() instanceof BindByPasswordDialog);
                type("edit_pass", "secret456");
                click("btn_bind");
            } else {
                assertTrue(top() instanceof BindByCaptchaDialog);
                // The captcha typed is the one the server last issued, after btn_binding settled.
                type("edit_code", mApi.lastCaptcha);
                click("btn_phone_binder");
            }
            settle();
            // The final recorded result is this pass's BindingResult.
            assertEquals(0, ((BindingResult) mResults.get(mResults.size() - 1)).getResult());
            // the session is refreshed: the bound account is the current user
            assertFalse(ObjectPoolController.getUserService().isVisitor());
            assertEquals(account, ObjectPoolController.getUserService().getUserInfo().getUserName());
        }
    }

    @Test
    public void retrievePasswordResetsItAndLogsIn() {
        // an account of 5 characters, as registration takes 4 to 32
        String name = newName().substring(0, 5);
        register(name, "secret123");
        bindPhone(newPhone());
        Q1PlatformSDK.switchAccount();
        settle();
        // The account is typed before tv_forget so that the retrieve-password dialog opens for it.
        type("edit_username", name);
        click("tv_forget");
        settle();
        assertTrue(top() instanceof RetrivePassDialog);
        click("btn_find_get_code");
        settle();
        // The problems dialog's btn_go starts the web page without settle, and iv_back leads back
        // to where the code is typed.
        click("tv_problem");
        settle();
        assertTrue(top() instanceof EncounterProblemsDialog);
        click("btn_go");
        assertEquals("https://passport.game-portal.example/Validate/LogOn", nextStarted().getStringExtra("url"));
        click("iv_back");
        settle();
        type("edit_code", mApi.lastCaptcha);
        // An accepted code leads to the reset dialog, and committing a new password ends in a
        // login as the same account.
        click("btn_phone_login");
        settle();
        assertTrue(top() instanceof ResetPassDialog);
        type("edit_pass", "newpass123");
        click("btn_commit");
        settle();
        assertEquals(0, lastLogin().getResult());
        assertEquals(name, lastLogin().getUserInfo().getUserName());
    }

    @Test
    public void setPasswordLeadsToAuthentication() {
        register(newName(), "secret123");
        // The password dialog is opened through the view manager rather than a game-facing call.
        ObjectPoolController.getViewManager().showSettingPass("");
        settle();
        type("edit_pass", "newpass123");
        click("btn_commit");
        settle();
        assertTrue(printed("[server] password set"));
        assertTrue(top() instanceof AuthenticationDialog);
    }

    @Test
    public void registerPromptOffersPhoneLoginWithTheAccount() {
        String phone = newPhone();
        // The 1 and false are passed as they stand; the phone given to the prompt reappears in the
        // login dialog's phone field after OK.
        ObjectPoolController.getViewManager().showRegisterPrompt(1, false, phone);
        settle();
        click("btn_ok");
        settle();
        assertTrue(top() instanceof LoginDialog);
        assertEquals(phone, ((com.q1.sdk.widget.LineEditText) top().findViewById(R.id.edit_phone)).getText());
    }

    @Test
    public void logoutEndsTheSession() {
        register(newName(), "secret123");
        // logout and login run with no settle between them: the login finds no session, shows the
        // session-expired toast and starts again from the privacy policy dialog.
        Q1PlatformSDK.logout();
        Q1PlatformSDK.login();
        settle();
        assertEquals("登录已失效，请重新登录", lastToast());
        assertTrue(top() instanceof PrivacyPolicyDialog);
    }

    @Test
    public void channelPrivacyPolicyOpensBothAgreementsAndTakesTheAnswer() {
        final List<String> answers = new ArrayList<>();
        PrivacyPolicyCallback callback = new PrivacyPolicyCallback() {
            @Override
            public void onAgreed() {
                answers.add("agreed");
            }

            @Override
            public void onRefused() {
                answers.add("refused");
            }
        };
        Q1PlatformSDK.showChannelPrivacyPolicy(callback);
        settle();
        // the links in the colour color_888888, no highlight when tapped
        TextView agreement = top().findViewById(R.id.tv_bc_user_agreement);
        Spanned text = (Spanned) agreement.getText();
        ForegroundColorSpan[] colours = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // One coloured span per agreement link; 0xFF888888 is color_888888 at full opacity.
        assertEquals(2, colours.length);
        for (ForegroundColorSpan colour : colours) {
            assertEquals(0xFF888888, colour.getForegroundColor());
        }
        // A highlight colour of 0 is transparent, so tapping a link leaves no highlight.
        assertEquals(0, agreement.getHighlightColor());
        // The links are clicked by their text, and each one starts the web activity with its page
        // as the url extra.
        click("《用户协议》");
        assertEquals("https://www.game-portal.example/UserProtocol.html", nextStarted().getStringExtra("url"));
        click("《隐私政策》");
        assertEquals("https://www.game-portal.example/PrivacyPolicy.html", nextStarted().getStringExtra("url"));
        click("btn_agree");
        settle();
        // Agreeing stores the answer so the channel policy is no longer due; refusing below makes
        // it due again.
        assertFalse(Q1PlatformSDK.shouldShowChannelPrivacyPolicy());

        Q1PlatformSDK.showChannelPrivacyPolicy(callback);
        settle();
        click("btn_refuse");
        settle();
        assertTrue(Q1PlatformSDK.shouldShowChannelPrivacyPolicy());
        // The callback got both answers, in the order given.
        assertEquals(Arrays.asList("agreed", "refused"), answers);
    }

    @Test
    public void privacyPolicyViewAndLinksOpenTheWebPage() {
        Q1PlatformSDK.showPrivacyPolicyView();
        settle();
        // The privacy page address points at the local server.
        assertEquals("http://127.0.0.1:18080/pages/privacy.html", nextStarted().getStringExtra("url"));

        Q1PlatformSDK.openLink("http://127.0.0.1:18080/h5/notice.json", true);
        Intent intent = nextStarted();
        // The intent from openLink is fed to a real WebActivity so the loaded url and user agent
        // can be read from its WebView, the first child of the content view.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:18080/h5/notice.json", shadowOf(webView).getLastLoadedUrl());
        // The SDK adds its own suffix to the end of the WebView's user agent.
        assertTrue(webView.getSettings().getUserAgentString().endsWith("; Q1SDK/2.0.14-channel"));
    }

    @Test
    public void payOpensThePayPageAndAGuestGetsTheBindingHint() {
        PayParams params = new PayParams();
        params.userId = "7";
        params.money = "6";
        params.serverId = 1;
        params.orderItem = "gem60";
        params.orderNo = "o1";
        params.orderSign = "s1";
        register(newName(), "secret123");
        Q1PlatformSDK.pay(params);
        // For a registered account, pay starts the pay page at once with the parameters in this
        // order; GameID, which the params do not set, is filled in by the SDK, and a uuid comes
        // last.
        assertTrue(nextStarted().getStringExtra("url").startsWith("http://m.pay.test.gamevendor.example:800"
                + "?UserID=7&money=6&GameID=2001&serverid=1&OrderItem=gem60&OrderNO=o1&OrderSign=s1&uuid="));

        // A guest login is made straight through HttpHelper, and its dialogs are closed before
        // paying.
        HttpHelper.guestLogin(new com.q1.sdk.callback.DefaultLoginCallback());
        settle();
        DialogController.getInstance().close();
        settle();
        Q1PlatformSDK.pay(params);
        settle();
        // A guest cannot pay: pay shows the guest hint instead of starting the page.
        assertTrue(top() instanceof GuestHintDialog);
    }

    @Test
    public void requestsAreSignedWithTheEnvironmentsKey() throws Exception {
        // The login need not succeed, since only the query and body the server captured are
        // checked.
        HttpHelper.loginByPassword("nobody", "secret123", new Recorder<LoginEntity>());
        settle();
        Map<String, String> params = new TreeMap<>();
        // Splits the query into pairs and URL-decodes each value; the TreeMap keeps the keys
        // sorted, and the keySet check relies on that order.
        for (String pair : mApi.lastQuery.split("&")) {
            String[] kv = pair.split("=");
            params.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        // sign is taken out and the raw body added under the key body, which gives the set of
        // fields the signature covers.
        String sign = params.remove("sign");
        params.put("body", mApi.lastBody);
        assertEquals(Arrays.asList("appid", "body", "clienttype", "pid", "timestamp", "uuid"), new ArrayList<>(params.keySet()));
        // signed with the environment 4 key over the other fields and the body
        assertEquals(ReportingTest.hmacSha256(params, "sample-debug-key"), sign);
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestReplayed() {
        register(newName(), "secret123");
        // Every access token the server has issued becomes invalid, so the next authenticated
        // request is refused once.
        mApi.expireAccessTokens();
        Recorder<String> changed = new Recorder<>();
        HttpHelper.changePassword("newpass123", changed);
        settle();
        // An empty string as data means the replayed request succeeded after the refresh.
        assertEquals("", changed.data);
        assertTrue(printed("[server] no valid access token"));
        assertTrue(printed("[server] POST sdk-api.dev.gamevendor-ops.example/api/sdk/v2/tokens/action/refresh"));
        assertTrue(printed("[server] password set"));
        // the replay keeps the method
        assertFalse(printed("[server] POST sdk-api.dev.gamevendor-ops.example/api/sdk/v2/profile/change/pwd"));

        // no session to refresh: the request gets the refresh's failure
        freshSession();
        // With no session, refresh has nothing to renew, and only the presence of a failure code
        // is checked.
        mApi.expireAccessTokens();
        Recorder<String> refused = new Recorder<>();
        HttpHelper.changePassword("newpass456", refused);
        settle();
        assertNotNull(refused.failure);
    }

    @Test
    public void theEntryIsTheConfigsWayForANewUserAndTheSavedWayForAReturningOne() {
        // loginLogic and loginMainPage are changed on the server and reloaded so that showEntry
        // works from them; the finally block puts back 1, 2 and 2 and reloads, so later tests see
        // the usual settings.
        mApi.appSetting.put("loginLogic", Arrays.asList(1, 2, 3));
        mApi.appSetting.put("loginMainPage", 3);
        ObjectPoolController.getConfigService().getConfigAsync();
        settle();
        try {
            register(newName(), "secret123");
            // With login type 2 saved for this returning user, showEntry opens on the account
            // page.
            Q1SpUtils.saveLoginType(2);
            ObjectPoolController.getViewManager().showEntry(false);
            settle();
            assertEquals(View.VISIBLE, top().findViewById(R.id.ly_account).getVisibility());

            freshSession();
            // Clearing the "rs" preferences removes the saved login state, so the user counts as
            // new and main page 3 from the config opens the phone page.
            RuntimeEnvironment.getApplication().getSharedPreferences("rs", 0).edit().clear().commit();
            ObjectPoolController.getViewManager().showEntry(false);
            settle();
            assertEquals(View.VISIBLE, top().findViewById(R.id.ly_phone).getVisibility());
        } finally {
            mApi.appSetting.put("loginLogic", Arrays.asList(1, 2));
            mApi.appSetting.put("loginMainPage", 2);
            ObjectPoolController.getConfigService().getConfigAsync();
            settle();
        }
    }

    @Test
    public void dialogsRejectBadInputBeforeAnyRequest() {
        Q1PlatformSDK.register();
        settle();
        // "ab" has two characters, below the 4 the account rule takes.
        type("edit_username", "ab");
        type("edit_password", "secret123");
        click("btn_account_register");
        assertEquals("账号格式错误，请输入4-32位字母、数字或_-.@", lastToast());
        type("edit_username", newName());
        // "123" has three characters, below the 6 a password needs.
        type("edit_password", "123");
        click("btn_account_register");
        assertEquals("密码格式错误，请输入6-16位密码", lastToast());
        type("edit_password", "secret123");
        // Registration worked earlier without touching the checkbox, so this click unticks the
        // agreement, which blocks registration even with valid fields.
        click("checkbox");
        click("btn_account_register");
        assertEquals("请先阅读并同意用户协议", lastToast());

        ObjectPoolController.getViewManager().showAuthentication();
        settle();
        // A Latin name fails the real-name check, and "12345" then fails the id format check.
        type("et_real_name", "Tom");
        click("tv_authentication_confirm");
        assertEquals("请输入真实姓名", lastToast());
        type("et_real_name", "张三");
        type("et_id_card", "12345");
        click("tv_authentication_confirm");
        assertEquals("身份证号码格式错误", lastToast());

        // The dialog opens with account "ab", which fails the account rule once the code is
        // submitted.
        ObjectPoolController.getViewManager().showRetrievePassword("ab");
        settle();
        type("edit_code", "1234");
        click("btn_phone_login");
        assertEquals("账号格式错误，请输入4-32位字母、数字或_-.@", lastToast());

        ObjectPoolController.getViewManager().showSettingPass("");
        settle();
        // A password with a space is turned away with the length message, although it has ten
        // characters.
        type("edit_pass", "has space1");
        click("btn_commit");
        assertEquals("密码长度为6-16位", lastToast());
        // No line starting with [server] was printed, so every check above ran before any request.
        assertFalse(printed("[server]"));
        DialogController.getInstance().close();
        settle();
    }
}
