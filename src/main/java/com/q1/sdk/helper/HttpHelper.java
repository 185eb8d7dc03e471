/*
 * Builds, signs and sends requests to the SDK backend and routes their results to InnerCallback
 * instances. Most calls start from getPublicParams, then putSign adds the JSON body for signing,
 * computes an HMAC-SHA256 with the app key, and records the signed timestamp in the shared static
 * mSignedTimestamp. wrapperUrl then rebuilds the query string with that timestamp and sign. For
 * that reason, putSign and wrapperUrl must stay paired, with no other signing in between.
 * Responses pass through getDefaultResponseCallback, which parses successes and, on a 403,
 * refreshes tokens and replays the same method and URL.
 */
package com.q1.sdk.helper;

import com.google.gson.internal.LinkedTreeMap;
import com.q1.common.http.callback.ResponseCallback;
import com.q1.common.util.GsonUtils;
import com.q1.common.util.HttpUtils;
import com.q1.sdk.R;
import com.q1.sdk.callback.DefaultResponseCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.entity.BindingEntity;
import com.q1.sdk.entity.ConfigEntity;
import com.q1.sdk.entity.ErrorEntity;
import com.q1.sdk.entity.GameUserInfo;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.entity.OrderEntity;
import com.q1.sdk.entity.Response;
import com.q1.sdk.http.ResponseParser;
import com.q1.sdk.http.Router;
import com.q1.sdk.service.UserService;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.utils.TimeUtils;

import java.net.URLEncoder;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class HttpHelper {
    /**
     * Read once when the class initializes; supplies the tokens for refreshSession and stores the
     * new ones after a refresh.
     */
    private static UserService mUserService = ObjectPoolController.getUserService();
    private static boolean showLoading = true;
    private static boolean noShowLoading = false;
    /**
     * Holds only the Authorization header set by setHeaders; it is sent with POST and PATCH calls
     * but not with getJson.
     */
    private static Map<String, Object> mHeaders = new HashMap<>();
    /** The timestamp of the last signed params, which the URL for that sign carries. */
    private static Object mSignedTimestamp;


    /**
     * Used only by idAuth, so there the sign covers the body as URL-encoded JSON, whereas putSign
     * with a body signs the raw JSON. An empty or null body adds nothing.
     */
    private static Map<String, Object> setBodyUrlEncoder(Map<String, Object> params,
            Map<String, Object> body) {
        if (body != null) {
            if (body.size() > 0) {
                String bodyStr = GsonUtils.toJson(body);
                String encode = URLEncoder.encode(bodyStr);
                Q1LogUtils.d("body:" + encode);
                params.put("body", encode);
            }
        }
        return params;
    }

    /**
     * The sign is computed before the "sign" key is added, so it never covers itself. Afterwards
     * every value in params is URL-encoded in place, which matters for getConfig and
     * checkUserNameExist because they send this same map as query parameters.
     */
    private static String putSign(Map<String, Object> params, Map<String, Object> body) {
        if (body != null) {
            if (body.size() > 0) {
                params.put("body", GsonUtils.toJson(body));
            }
        }
        String signSource = StringUtil.convertMap2String(params);
        String sign = HMACSHA256Helper.sha256_HMAC(signSource, Q1MetaUtils.appKey());
        Q1LogUtils.d("sign:" + sign);
        // Captured before urlEncodeParams runs, so getPublicBuilder later gets the raw timestamp
        // value.
        mSignedTimestamp = params.get("timestamp");
        params.put("sign", sign);
        urlEncodeParams(params);
        return sign;
    }

    /**
     * Works on a snapshot of the keys and replaces each value with the URL-encoded form of its
     * toString(); a null value would throw NullPointerException here.
     */
    private static void urlEncodeParams(Map<String, Object> params) {
        Set<String> keySet = params.keySet();
        String[] attributes = keySet.toArray(new String[keySet.size()]);
        for (int i = 0; i < attributes.length; i++) {
            String key = attributes[i];
            params.put(key, URLEncoder.encode(params.get(key).toString()));
        }
    }


    /**
     * A TreeMap with natural string order, so keys always iterate as appid, clienttype, pid,
     * timestamp, uuid, and the signed string does not depend on insertion order. Every call takes
     * a fresh timestamp.
     */
    private static Map<String, Object> getPublicParams() {
        Map<String, Object> map = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });
        map.put("pid", Q1MetaUtils.pid());
        map.put("appid", Q1MetaUtils.appId());
        map.put("uuid", ObjectPoolController.getDeviceManager().getUuid());
        map.put("clienttype", 2);
        map.put("timestamp", TimeUtils.getNowTimeStamp());
        return map;
    }


    /**
     * Lowercases the whole URL, including the path and every query value, not just the sign.
     */
    private static String wrapperUrl(Router.Cmd cmd, String sign) {
        StringBuilder builder = getPublicBuilder(cmd, sign);
        return builder.toString().toLowerCase();
    }

    /**
     * Public values other than the timestamp are read again here, so they must match what was
     * signed moments earlier. These values are not URL-encoded, unlike the map that putSign
     * encoded.
     */
    private static StringBuilder getPublicBuilder(Router.Cmd cmd, String sign) {
        String url = Router.makeUrl(cmd);
        // The timestamp is the one that was signed with this sign.
        Map<String, Object> params = getPublicParams();
        params.put("timestamp", mSignedTimestamp);
        params.put("sign", sign);
        StringBuilder builder = new StringBuilder(url + "?");
        builder.append(StringUtil.convertMap2String(params));
        return builder;
    }

    /**
     * Replaces the single Authorization header used by every later POST and PATCH.
     */
    public static void setHeaders(String token) {

        mHeaders.put("Authorization", "Bearer " + token);
    }

    /**
     * The signed, URL-encoded params travel as GET query parameters, and the URL itself carries no
     * query string.
     */
    public static void getConfig(InnerCallback<ConfigEntity> callback) {
        Map<String, Object> params = getPublicParams();
        String url = Router.makeUrl(Router.Cmd.GET_APPSETTING);
        putSign(params, null);
        getJson(url, noShowLoading, params, callback);
    }

    /**
     * The identity number is lowercased before it is signed and sent. The body reaches the sign
     * through setBodyUrlEncoder rather than through putSign's body argument.
     */
    public static void idAuth(String name, String code, InnerCallback<String> callback) {
        Map<String, Object> body = new LinkedTreeMap<>();
        body.put("realname", name);
        body.put("identitynumber", code.toLowerCase());


        Map<String, Object> params = getPublicParams();

        // A null body is passed so that putSign keeps the already encoded "body" entry rather than
        // overwriting it with raw JSON.
        String sign = putSign(setBodyUrlEncoder(params, body), null);
        patchJson(wrapperUrl(Router.Cmd.REAL_NAME, sign), showLoading, body, callback);
    }

    /**
     * With no body, the sign covers only the public params.
     */
    public static void guestLogin(InnerCallback<LoginEntity> callback) {
        String sign = putSign(getPublicParams(), null);
        postJson(wrapperUrl(Router.Cmd.GUEST_LOGIN, sign), showLoading, null, callback);
    }

    public static void loginByPassword(String account, String password, InnerCallback<LoginEntity> callback) {

        Map<String, Object> body = new LinkedTreeMap<>();
        body.put("account", account);
        body.put("password", password);
        // The body joins the public params only for signing; postJson sends it as JSON, and the
        // URL carries just the public params and sign.
        String sign = putSign(getPublicParams(), body);

        postJson(wrapperUrl(Router.Cmd.ACCOUNT_LOGIN, sign), showLoading, body, callback);
    }

    public static void registerByPassword(String account, String password, boolean isbind, InnerCallback<LoginEntity> callback) {
        Map<String, Object> body = new LinkedTreeMap<>();
        body.put("account", account);
        body.put("password", password);
        body.put("isbind", isbind);
        String sign = putSign(getPublicParams(), body);
        String url = wrapperUrl(Router.Cmd.ACCOUNT_REGISTER, sign);
        postJson(url, showLoading, body, callback);
    }

    public static void getCaptcha(String mobile, int captchaType, InnerCallback<String> callback) {
        Map<String, Object> body = new LinkedTreeMap<>();
        body.put("mobile", mobile);
        body.put("captchatype", captchaType);
        String sign = putSign(getPublicParams(), body);
        String url = wrapperUrl(Router.Cmd.REQUEST_CAPTCHA, sign);
        postJson(url, showLoading, body, callback);
    }

    /**
     * The mobile number is sent under the body key "account" here, unlike getCaptcha, which uses
     * "mobile".
     */
    public static void getSendCaptcha(String mobile, int captchaType, InnerCallback<String> callback) {
        Map<String, Object> body = new LinkedTreeMap<>();
        body.put("account", mobile);
        body.put("captchatype", captchaType);
        String sign = putSign(getPublicParams(), body);
        String url = wrapperUrl(Router.Cmd.SEND_CAPTCHA, sign);
        postJson(url, showLoading, body, callback);
    }

    public static void checkMobile(String token, String mobile, InnerCallback<Integer> callback) {
        Map<String, Object> body = new LinkedTreeMap<>();
        body.put("token", token);
        body.put("mobile", mobile);
        String sign = putSign(getPublicParams(), body);
        String url = wrapperUrl(Router.Cmd.CHECK_MOBILE, sign);
        postJson(url, noShowLoading, body, callback);
    }

    /**
     * The account goes into the query params, so it is both signed and sent in the query.
     */
    public static void checkUserNameExist(String account, InnerCallback<Boolean> callback) {
        Map<String, Object> params = getPublicParams();
        params.put("account", account);
        String url = Router.makeUrl(Router.Cmd.ACCOUNT_EXIST);
        putSign(params, null);
        getJson(url, noShowLoading, params, callback);
    }

    /**
     * Bypasses the signing path: it builds a plain HashMap, uses Q1Utils.uuid() rather than the
     * device manager, and hands the response directly to orderCallback, so no 403 refresh applies.
     */
    public static void order(int payType,
            int serverId,
            String roleId,
            String gameUid,
            String money,
            String item,
            String orderNo,
            String orderSign,
            ResponseCallback<OrderEntity> orderCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("GameID", Q1MetaUtils.appId()); //游戏ID
        params.put("PID", Q1MetaUtils.pid());
        params.put("uuid", Q1Utils.uuid());
        params.put("UserID", gameUid); //游戏ID 用户id
        params.put("PayNum", money); // 充值金额
        // payType 1 selects weixin; 2 and any other value select alipay.
        if (payType == 1)
            params.put("bankcode", "weixin");
        else if (payType == 2)
            params.put("bankcode", "alipay");
        else
            params.put("bankcode", "alipay"); //  银行通道编号
        params.put("actorid", roleId); // 游戏角色id
        params.put("jsoncallback", "json"); // JSONP 回调接口名称
        params.put("OrderItem", item); // 游戏内商品标识
        params.put("OrderNO", orderNo); // 游戏订单号
        params.put("OrderSign", orderSign);
        params.put("serverid", serverId); // 游戏区服ID
        params.put("time", TimeUtils.getNowTimeStamp()); // 时间
        String url = Router.makeUrl(Router.Cmd.ORDER);
        HttpUtils.get(url, params, orderCallback);
    }

    public static void loginByCaptcha(String mobile, String captcha, InnerCallback<LoginEntity> callback) {
        Map<String, Object> body = new LinkedTreeMap<>();
        body.put("mobile", mobile);
        body.put("captcha", captcha);
        body.put("isbind", false);
        String sign = putSign(getPublicParams(), body);

        postJson(wrapperUrl(Router.Cmd.PHONE_LOGIN, sign), showLoading, body, callback);

    }

    //绑定相关

    public static void bindingCheck(String account, InnerCallback<BindingEntity> callback) {
        Map<String, Object> body = new LinkedTreeMap<>();
        body.put("account", account);

        String sign = putSign(getPublicParams(), body);
        postJson(wrapperUrl(Router.Cmd.BINDING_CHECK, sign), showLoading, body, callback);
    }

    public static void bindingByPassword(String account, String password, InnerCallback<String> callback) {
        Map<String, Object> body = new LinkedTreeMap<>();
        body.put("account", account);
        body.put("password", password);
        String sign = putSign(getPublicParams(), body);
        postJson(wrapperUrl(Router.Cmd.BIND_PWD, sign), showLoading, body, callback);

    }

    public static void bindingByCaptcha(String account, String captcha, InnerCallback<String> callback) {
        Map<String, Object> body = new LinkedTreeMap<>();
        body.put("account", account);
        body.put("captcha", captcha);
        String sign = putSign(getPublicParams(), body);
        postJson(wrapperUrl(Router.Cmd.BIND_CAPTCHA, sign), showLoading, body, callback);
    }

    //refreshSession
    public static void refreshSession(InnerCallback<LoginEntity> callback, boolean isBindAccount) {
        Map<String, Object> body = new LinkedTreeMap<String, Object>();
        body.put("refreshtoken", mUserService.getRefreshToken());
        body.put("accesstoken", mUserService.getToken());
        if (isBindAccount)
            body.put("refresh", isBindAccount);
        String sign = putSign(getPublicParams(), body);
        postJson(wrapperUrl(Router.Cmd.REFRESH_TAKENS, sign), noShowLoading, body, callback);

    }

    public static void findPassword(String account, String password, String captcha, InnerCallback<String> callback) {
        Map<String, Object> body = new LinkedTreeMap<String, Object>();
        body.put("account", account);
        body.put("password", password);
        body.put("captcha", captcha);
        String sign = putSign(getPublicParams(), body);
        patchJson(wrapperUrl(Router.Cmd.FIND_PWD, sign), showLoading, body, callback);
    }

    public static void changePassword(String password, InnerCallback<String> callback) {
        Map<String, Object> body = new LinkedTreeMap<String, Object>();
        body.put("password", password);
        String sign = putSign(getPublicParams(), body);
        patchJson(wrapperUrl(Router.Cmd.CHANGE_PWD, sign), showLoading, body, callback);
    }

    public static void bindMobile(String phone, String captcha, InnerCallback<String> callback) {
        Map<String, Object> body = new LinkedTreeMap<String, Object>();
        body.put("mobile", phone);
        body.put("captcha", captcha);
        String sign = putSign(getPublicParams(), body);
        patchJson(wrapperUrl(Router.Cmd.BIND_MOBILE, sign), showLoading, body, callback);
    }

    public static void quicklyMobile(String token, boolean isbind, InnerCallback<LoginEntity> callback) {
        Map<String, Object> body = new LinkedTreeMap<String, Object>();
        body.put("token", token);
        body.put("isbind", isbind);
        String sign = putSign(getPublicParams(), body);
        postJson(wrapperUrl(Router.Cmd.PHONE_QUICKLY_LOGIN, sign), showLoading, body, callback);
    }


    public static void checkCaptcha(String account, String captcha, int captchaType, InnerCallback<String> callback) {

        Map<String, Object> body = new LinkedTreeMap<String, Object>();
        body.put("account", account);
        body.put("captcha", captcha);
        body.put("captchatype", captchaType);
        String sign = putSign(getPublicParams(), body);
        postJson(wrapperUrl(Router.Cmd.CHECK_CAPTCHAS, sign), showLoading, body, callback);
    }

    /**
     * Sends the access token as the "session" query parameter with rtype json, unsigned and
     * without the shared headers.
     */
    public static void userInfo() {
        Map<String, Object> params = new LinkedTreeMap<String, Object>();
        Q1LogUtils.d("get userInfo");
        params.put("session", ObjectPoolController.getUserService().getAccessToken());
        params.put("rtype", "json");

        HttpUtils.get(Router.makeUrl(Router.Cmd.USERINFO), params, new DefaultResponseCallback<GameUserInfo>() {
            @Override
            public void onSuccess(GameUserInfo userInfo) {

            }

            @Override
            public void onFailure(int errorCode, Throwable throwable) {

            }
        });
    }


    /**
     * params is sent as the JSON request body together with mHeaders; the method name and params
     * are kept so that a 403 can replay the request.
     */
    public static <T> void patchJson(final String url, boolean mShowLoading, final Map<String, Object> params, final InnerCallback<T> callback) {

        ResponseCallback<Response<Object>> responseCallback = getDefaultResponseCallback("PATCH", url, mShowLoading, params, callback);
        HttpUtils.patchJson(url, params, mHeaders, responseCallback);

    }

    public static <T> void postJson(final String url, boolean mShowLoading, final Map<String, Object> params, final InnerCallback<T> callback) {

        ResponseCallback<Response<Object>> responseCallback = getDefaultResponseCallback("POST", url, mShowLoading, params, callback);
        HttpUtils.postJson(url, params, mHeaders, responseCallback);

    }


    /**
     * params is sent as query parameters, and mHeaders is not attached.
     */
    public static <T> void getJson(final String url, boolean mShowLoading, final Map<String, Object> params, final InnerCallback<T> callback) {

        ResponseCallback<Response<Object>> responseCallback = getDefaultResponseCallback("GET", url, mShowLoading, params, callback);
        HttpUtils.get(url, params, responseCallback);

    }

    private static <T> ResponseCallback<Response<Object>> getDefaultResponseCallback(final String method, final String url, boolean mShowLoading, final Map<String, Object> params, final InnerCallback<T> callback) {
        return new DefaultResponseCallback<Response<Object>>(mShowLoading) {
            @Override
            public void onSuccess(Response<Object> result) {
                // The raw result and the callback's runtime class go to ResponseParser, and the
                // parsed object is cast unchecked to T.
                Object r = ResponseParser.getInstance().parse(result.getResult(), callback.getClass());
                callback.onSuccess((T) r, result.getMessage());
            }

            @Override
            public void onFailure(int errorCode, Throwable throwable) {
                String message = throwable.getMessage();
                // A 403 triggers a token refresh and a single replay of the request. If the
                // refresh fails, the original callback gets that failure.
                if (errorCode == 403) {
                    refreshSessionInternal(method, url, params, callback);
                } else {
                    try {
                        // The failure message is expected to be ErrorEntity JSON. If it is not,
                        // the raw message is used, with a localized network hint for unknown host
                        // or timeout.
                        ErrorEntity errorEntity = GsonUtils.toBean(message, ErrorEntity.class);
                        // If toBean returns null, the NullPointerException thrown here is caught
                        // too and handled like non-JSON text.
                        callback.onFailure(errorEntity.getErrorCode(), errorEntity.getMessage());
                    } catch (Exception e) {

                        if (message != null && (message.contains("UnknownHostException") || message.contains("SocketTimeoutException"))) {
                            message = ResUtils.getString(R.string.q1_hint_network);
                        }
                        // -1 marks failures whose message could not be read as an ErrorEntity.
                        callback.onFailure(-1, message);
                    }
                }
            }
        };
    }

    /**
     * Saves the new tokens and then repeats the call with its method, the same signed URL and old
     * timestamp.
     */
    private static <T> void refreshSessionInternal(final String method, final String url, final Map<String, Object> params, final InnerCallback<T> callback) {
        // Passes false, so the refresh request omits the "refresh" key. The replay reuses the
        // original URL with its old timestamp and sign, and it shows no loading indicator.
        refreshSession(new InnerCallback<LoginEntity>() {
            @Override
            public void onSuccess(LoginEntity result, String msg) {
                // The new tokens are saved before the replay is sent.
                mUserService.saveToken(result.getAccessToken(), result.getRefreshToken());
                // Any method string other than PATCH or GET is replayed as POST.
                if ("PATCH".equals(method)) {
                    patchJson(url, noShowLoading, params, callback);
                } else if ("GET".equals(method)) {
                    getJson(url, noShowLoading, params, callback);
                } else {
                    postJson(url, noShowLoading, params, callback);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                callback.onFailure(errorCode, msg);
            }
        }, false);
    }





}
