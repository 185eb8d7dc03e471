package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the sign-in service: the account API under api/sdk/v2/ of the com.q1.sdk.http.Router
 * hosts, a plain stand-in keeping its accounts in memory (nothing is saved). StandInServer hands it
 * the requests; it routes them by path only, does not check the sign, and answers 200 {"result",
 * "message"}, a failure 400 {"errorCode", "message"}, 403 for a profile/* request without a valid
 * access token, 404 for a path it does not know.
 * The access token is a JWT (HS256, a secret of this server) with the claims the client reads.
 * Each step prints one line.
 */
public class AccountApi {
    public static final String PREFIX = "/api/sdk/v2/";
    private static final String JSON = "application/json; charset=utf-8";

    /** What appsetting answers (the fields ConfigEntity holds); tests may change it. */
    public final Map<String, Object> appSetting = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    /** The last captcha made. */
    public volatile String lastCaptcha;
    /** The raw query and the body of the last request (tests check the client's signing). */
    public volatile String lastQuery;
    public volatile String lastBody;

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random mRandom = new SecureRandom();
    private final byte[] mSecret = new byte[32];
    private final List<Account> mAccounts = new ArrayList<>();
    /** device uuid -> its visitor account */
    private final Map<String, Account> mVisitors = new HashMap<>();
    private final Map<String, Account> mAccessTokens = new HashMap<>();
    private final Map<String, Account> mRefreshTokens = new HashMap<>();
    /** mobile -> the last captcha sent to it */
    private final Map<String, String> mCaptchas = new HashMap<>();

    private static class Account {
        int id;
        String name;
        String password;
        String mobile = "";
        boolean visitor;
        int realNameStatus;
        int noneKid;
        boolean isNew = true;
        /** the account a visitor was bound to */
        Account boundTo;
    }

    /** A failure answered with HTTP 400, its error code and message. */
    private static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public AccountApi() {
        mRandom.nextBytes(mSecret);
        appSetting.put("realName", 2);
        appSetting.put("cusRegisterBindMoblie", 2);
        appSetting.put("isPrivacyPolicy", 1);
        appSetting.put("isCustomerRegister", 1);
        appSetting.put("isVisitorLogin", 1);
        appSetting.put("logoDisplay", 1);
        appSetting.put("isVisitorRegisterUpdate", 1);
        appSetting.put("mobileRegister", 2);
        appSetting.put("loginLogic", Arrays.asList(1, 2));
        appSetting.put("loginMainPage", 2);
        appSetting.put("imagesPath", "");
        appSetting.put("userCenter", "http://127.0.0.1:18080/pages/usercenter.html");
        appSetting.put("userPrivacyAgreement", "http://127.0.0.1:18080/pages/privacy.html");
        appSetting.put("glacierAgreement", "http://127.0.0.1:18080/pages/agreement.html");
    }

    /** Makes every access token given so far unknown (profile requests then get 403); refresh tokens stay valid. */
    public synchronized void expireAccessTokens() {
        mAccessTokens.clear();
        StandIn.call("server", "access tokens expired");
    }

    @SuppressWarnings("unchecked")
    synchronized void handle(HttpExchange exchange, String path, String body) throws IOException {
        String cmd = path.substring(PREFIX.length());
        lastQuery = exchange.getRequestURI().getRawQuery();
        lastBody = body;
        Map<String, Object> p = new HashMap<String, Object>(StandInServer.form(exchange.getRequestURI().getRawQuery()));
        if (body.startsWith("{")) {
            p.putAll(mGson.fromJson(body, Map.class));
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        Account caller = auth == null || !auth.startsWith("Bearer ") ? null : mAccessTokens.get(auth.substring(7));
        if (cmd.startsWith("profile/") && !cmd.equals("profile/find/pwd") && caller == null) {
            StandIn.call("server", "no valid access token", cmd);
            answer(exchange, 403, "errorCode", 403, "登录已过期");
            return;
        }
        Object result = "";
        String message;
        Account a;
        try {
            switch (cmd) {
                case "appsetting":
                    synchronized (appSetting) {
                        result = new LinkedHashMap<String, Object>(appSetting);
                    }
                    message = "成功";
                    break;
                case "accounts/action/login/visitor":
                    a = mVisitors.get(s(p, "uuid"));
                    if (a == null || !a.visitor) {
                        a = newAccount(null);
                        a.visitor = true;
                        a.name = "visitor" + a.id;
                        mVisitors.put(s(p, "uuid"), a);
                    }
                    result = tokens(a);
                    message = "登录成功";
                    break;
                case "accounts/action/login/account":
                    a = find(s(p, "account"), true);
                    checkPassword(a, s(p, "password"));
                    result = tokens(a);
                    message = "登录成功";
                    break;
                case "accounts/action/login/mobile":
                    checkCaptcha(s(p, "mobile"), s(p, "captcha"));
                    a = find(s(p, "mobile"), false);
                    if (a == null) {
                        throw new Failure(2, "该手机号未绑定账号");
                    }
                    result = tokens(a);
                    message = "登录成功";
                    break;
                case "accounts/action/register/account":
                    if (findByName(s(p, "account")) != null) {
                        throw new Failure(4, "账号已存在");
                    }
                    if (Boolean.TRUE.equals(p.get("isbind")) && caller != null && caller.visitor) {
                        a = caller;
                        a.visitor = false;
                        a.name = s(p, "account");
                        StandIn.call("server", "visitor registered", a.id, a.name);
                    } else {
                        a = newAccount(s(p, "account"));
                    }
                    a.password = s(p, "password");
                    result = tokens(a);
                    message = "注册成功";
                    break;
                case "accounts/action/exist":
                    result = findByName(s(p, "account")) != null;
                    message = (Boolean) result ? "账号已存在" : "账号可用";
                    break;
                case "captchas/action/send":
                    if (!s(p, "mobile").matches("1\\d{10}")) {
                        throw new Failure(6, "手机号格式错误");
                    }
                    sendCaptcha(s(p, "mobile"));
                    result = s(p, "mobile");
                    message = "验证码已发送";
                    break;
                case "captchas/action/send/pwd":
                    a = find(s(p, "account"), true);
                    if (a.mobile.isEmpty()) {
                        throw new Failure(1, "该账号未绑定手机号");
                    }
                    sendCaptcha(a.mobile);
                    result = mask(a.mobile);
                    message = "验证码已发送";
                    break;
                case "captchas/action/check":
                    checkCaptcha(find(s(p, "account"), true).mobile, s(p, "captcha"));
                    message = "验证成功";
                    break;
                case "profile/find/pwd":
                    a = find(s(p, "account"), true);
                    checkCaptcha(a.mobile, s(p, "captcha"));
                    a.password = s(p, "password");
                    StandIn.call("server", "password set", a.id, a.name);
                    message = "密码已重置";
                    break;
                case "profile/change/pwd":
                    caller.password = s(p, "password");
                    StandIn.call("server", "password set", caller.id, caller.name);
                    message = "密码已设置";
                    break;
                case "profile/bind/mobile":
                    checkCaptcha(s(p, "mobile"), s(p, "captcha"));
                    a = find(s(p, "mobile"), false);
                    if (a != null && a != caller) {
                        throw new Failure(10, "该手机号已绑定其他账号");
                    }
                    caller.mobile = s(p, "mobile");
                    StandIn.call("server", "mobile bound", caller.id, caller.name, caller.mobile);
                    message = "绑定成功";
                    break;
                case "profile/bind/check":
                    a = find(s(p, "account"), true);
                    // a bound mobile gets its captcha now: the client's next dialog asks for it at once
                    if (!a.mobile.isEmpty()) {
                        sendCaptcha(a.mobile);
                    }
                    Map<String, Object> binding = new LinkedHashMap<>();
                    binding.put("isBindMobile", !a.mobile.isEmpty());
                    binding.put("mobile", mask(a.mobile));
                    result = binding;
                    message = "成功";
                    break;
                case "profile/bind/pwd":
                    a = find(s(p, "account"), true);
                    checkPassword(a, s(p, "password"));
                    bind(caller, a);
                    message = "绑定成功";
                    break;
                case "profile/bind/captcha":
                    a = find(s(p, "account"), true);
                    checkCaptcha(a.mobile, s(p, "captcha"));
                    bind(caller, a);
                    message = "绑定成功";
                    break;
                case "profile/bind/realname":
                    int birthYear = Integer.parseInt(s(p, "identitynumber").substring(6, 10));
                    caller.realNameStatus = 1;
                    caller.noneKid = Calendar.getInstance().get(Calendar.YEAR) - birthYear >= 18 ? 1 : 2;
                    StandIn.call("server", "real name", caller.id, caller.name, "NoneKid " + caller.noneKid);
                    message = "认证成功";
                    break;
                case "tokens/action/refresh":
                    a = mRefreshTokens.get(s(p, "refreshtoken"));
                    if (a == null) {
                        throw new Failure(9, "登录已过期");
                    }
                    while (a.boundTo != null) {
                        a = a.boundTo;
                    }
                    result = tokens(a);
                    message = "成功";
                    break;
                default:
                    StandIn.call("server", "no such account API", cmd);
                    StandInServer.send(exchange, 404, "text/plain", "not found");
                    return;
            }
        } catch (Failure f) {
            StandIn.call("server", "failed", cmd, f.code, f.getMessage());
            answer(exchange, 400, "errorCode", f.code, f.getMessage());
            return;
        }
        answer(exchange, 200, "result", result, message);
    }

    private void answer(HttpExchange exchange, int code, String key, Object value, String message) throws IOException {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put(key, value);
        json.put("message", message);
        StandInServer.send(exchange, code, JSON, mGson.toJson(json));
    }

    private static String s(Map<String, Object> p, String key) {
        Object value = p.get(key);
        return value == null ? null : String.valueOf(value);
    }

    private Account newAccount(String name) {
        Account a = new Account();
        a.id = 10001 + mAccounts.size();
        a.name = name;
        mAccounts.add(a);
        StandIn.call("server", "account made", a.id, name == null ? "(visitor)" : name);
        return a;
    }

    private Account findByName(String name) {
        for (Account a : mAccounts) {
            if (a.name != null && a.name.equals(name)) {
                return a;
            }
        }
        return null;
    }

    /** The account bound to that mobile, or (orName) the one of that name: the unknown fail with 5. */
    private Account find(String key, boolean orName) {
        for (Account a : mAccounts) {
            if (!a.mobile.isEmpty() && a.mobile.equals(key)) {
                return a;
            }
        }
        if (!orName) {
            return null;
        }
        Account a = findByName(key);
        if (a == null) {
            throw new Failure(5, "账号不存在");
        }
        return a;
    }

    private static void checkPassword(Account a, String password) {
        if (a.password == null || !a.password.equals(password)) {
            throw new Failure(7, "密码错误");
        }
    }

    private void sendCaptcha(String mobile) {
        String captcha = String.format("%06d", mRandom.nextInt(1000000));
        mCaptchas.put(mobile, captcha);
        lastCaptcha = captcha;
        StandIn.call("server", "captcha", mobile, captcha);
    }

    /** The captcha must be the last one sent to that mobile; it stays valid. */
    private void checkCaptcha(String mobile, String captcha) {
        if (mobile == null || mobile.isEmpty() || captcha == null || !captcha.equals(mCaptchas.get(mobile))) {
            throw new Failure(8, "验证码错误");
        }
    }

    private static String mask(String mobile) {
        return mobile.length() < 11 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    private static void bind(Account visitor, Account target) {
        visitor.boundTo = target;
        visitor.visitor = false;
        StandIn.call("server", "visitor bound", visitor.id, visitor.name, "to", target.id, target.name);
    }

    /** New tokens for the account: a JWT access token with its claims and a random refresh token. */
    private Map<String, Object> tokens(Account a) {
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("UserId", a.id);
        claims.put("UserName", a.name);
        claims.put("IsVisitor", a.visitor);
        claims.put("IsBindMobile", !a.mobile.isEmpty());
        claims.put("IsPassWord", a.password != null);
        claims.put("RealNameStatus", a.realNameStatus);
        claims.put("NoneKid", a.noneKid);
        claims.put("MobileNumber", a.mobile);
        claims.put("IsNewUser", a.isNew);
        a.isNew = false;
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        String signed = base64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + base64.encodeToString(mGson.toJson(claims).getBytes(StandardCharsets.UTF_8));
        String accessToken;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(mSecret, "HmacSHA256"));
            accessToken = signed + "." + base64.encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        String refreshToken = UUID.randomUUID().toString().replace("-", "");
        mAccessTokens.put(accessToken, a);
        mRefreshTokens.put(refreshToken, a);
        StandIn.call("server", "login", a.id, a.name, claims);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("accessToken", accessToken);
        result.put("refreshToken", refreshToken);
        return result;
    }
}
