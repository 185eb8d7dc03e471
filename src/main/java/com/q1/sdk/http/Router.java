/*
 * Builds request URLs for the SDK's HTTP commands by joining a host with a command's relative
 * path. makeUrl asks getHost for the base address. getHost reads the environment number from the
 * shared Q1Sdk config on every call and picks among four host families: app-data hosts for the two
 * log commands, order hosts for ORDER, pay hosts for FREE, and the general SDK API hosts for every
 * other command. Each Cmd constant carries only its path segment, so the same command resolves to
 * a different server when the configured environment changes.
 */
package com.q1.sdk.http;

import com.q1.sdk.core.Q1Sdk;

public class Router {

    /**
     * General API hosts end with a slash because Cmd paths carry no leading slash; the review host
     * adds its own review segment before the path.
     */
    private static final String HOST_DEBUG = "http://sdk-api.dev.gamevendor-ops.example/api/sdk/v2/";

    private static final String HOST_REVIEW = "https://sdkapi.gamevendor.example/api/sdk/v2/review/";

    private static final String HOST_PRO = "https://sdkapi.gamevendor.example/api/sdk/v2/";
    private static final String HOST_TULONG = "https://sdkapi.partner-one.example/api/sdk/v2/";
    private static final String HOST_KAIRONG = "https://sdkapi.partner-two.example/api/sdk/v2/";

    private static final String HOST_APPDATA_DEBUG = "http://appdata.test.gamevendor.example:800/api/";
    private static final String HOST_APPDATA_REVIEW = "https://appdata-review.gamevendor.example/api/";
    private static final String HOST_APPDATA_PRO = "https://appdata.gamevendor.example/api/";
    private static final String HOST_APPDATA_TULONG = "https://appdata.partner-one.example/api/";

    private static final String HOST_ORDER_DEBUG = "http://pay.test.gamevendor.example:800/payment/";
    private static final String HOST_ORDER_REVIEW = "https://p-m-review.gamevendor.example/payment/";
    private static final String HOST_ORDER_PRO = "https://pay.gamevendor.example/payment/";
    private static final String HOST_ORDER_TULONG = "https://p-m.partner-one.example/payment/";
    private static final String HOST_ORDER_KAIRONG = "https://p-m.partner-two.example/payment/";

    /**
     * Pay hosts carry no trailing slash, unlike the other families, and are only paired with FREE.
     */
    private static final String HOST_PAY_DEBUG = "http://m.pay.test.gamevendor.example:800";
    private static final String HOST_PAY_REVIEW = "https://mpay-review.gamevendor.example";
    private static final String HOST_PAY_PRO = "https://mpay.gamevendor.example";
    private static final String HOST_PAY_TULONG = "https://mpay.partner-one.example";
    private static final String HOST_PAY_KAIRONG = "https://mpay.partner-two.example";

    /**
     * Concatenates host and path with no separator. For example, ORDER in environment 7 gives
     * HOST_ORDER_KAIRONG followed by MOrderAdd, and FREE gives only the pay host.
     */
    public static String makeUrl(Cmd cmd) {
        StringBuilder builder = new StringBuilder();
        builder.append(getHost(cmd)).append(cmd.getPath());
        return builder.toString();
    }

    // environment: 0 = pro, 3 = review, 4 = debug, 5 = tulong, 7 = kairong
    public static String getHost(Cmd cmd) {
        // Read on each call, so a config change applies to the next URL built without rebuilding
        // anything.
        int environment = Q1Sdk.sharedInstance().getConfig().getEnvironment();
        String host = null;
        // In the first three families any environment not named in a branch falls to the last
        // else, which selects the production host of that family.
        switch (cmd) {
            // The log commands have no branch for environment 7, so there they go to the
            // production app-data host while ORDER and FREE go to their environment-7 hosts.
            case LOG_START:
            case LOG_LOGIN:
                if (environment == 4) {
                    host = HOST_APPDATA_DEBUG;
                } else if (environment == 5) {
                    host = HOST_APPDATA_TULONG;
                } else if (environment == 3) {
                    host = HOST_APPDATA_REVIEW;
                } else {
                    host = HOST_APPDATA_PRO;
                }
                break;
            case ORDER:
                if (environment == 4) {
                    host = HOST_ORDER_DEBUG;
                } else if (environment == 5) {
                    host = HOST_ORDER_TULONG;
                } else if (environment == 3) {
                    host = HOST_ORDER_REVIEW;
                } else if (environment == 7) {
                    host = HOST_ORDER_KAIRONG;
                } else {
                    host = HOST_ORDER_PRO;
                }
                break;
            case FREE:
                if (environment == 4) {
                    host = HOST_PAY_DEBUG;
                } else if (environment == 5) {
                    host = HOST_PAY_TULONG;
                } else if (environment == 3) {
                    host = HOST_PAY_REVIEW;
                } else if (environment == 7) {
                    host = HOST_PAY_KAIRONG;
                } else {
                    host = HOST_PAY_PRO;
                }
                break;
            // This chain has no final else, so an environment other than 0, 3, 4, 5 or 7 leaves
            // host null for these commands; for example environment 1 with GET_APPSETTING returns
            // null.
            default:
                if (environment == 4) {
                    host = HOST_DEBUG;
                } else if (environment == 0) {
                    host = HOST_PRO;
                } else if (environment == 5) {
                    host = HOST_TULONG;
                } else if (environment == 3) {
                    host = HOST_REVIEW;
                } else if (environment == 7) {
                    host = HOST_KAIRONG;
                }
        }
        return host;
    }

    /**
     * getHost switches on the constant to choose the host family, and the path string is appended
     * after that host.
     */
    public enum Cmd {
        GET_APPSETTING("appsetting"),                // 获取应用配置信息

        GUEST_LOGIN("accounts/action/login/visitor"),  // 游客注册登录
        ACCOUNT_LOGIN("accounts/action/login/account"),// 账号登录
        PHONE_LOGIN("accounts/action/login/mobile"),  // 手机号登录
        ACCOUNT_REGISTER("accounts/action/register/account"), // 账号注册
        REQUEST_CAPTCHA("captchas/action/send"),       // 请求验证码
        BINDING_CHECK("profile/bind/check"),              // 绑定查询
        PHONE_QUICKLY_LOGIN("accounts/action/login/quickly"),// 手机快捷登录
        REAL_NAME("profile/bind/realname"),             // 实名认证
        FIND_PWD("profile/find/pwd"),                 // 找回密码
        CHANGE_PWD("profile/change/pwd"),              // 修改密码
        BIND_MOBILE("profile/bind/mobile"),            // 绑定手机号
        LOG_START("AppLog/AddAppStartLog"),                 // 记录app启动的日志
        LOG_LOGIN("AppLog/AddAppLoginLog"),               // 记录sdk登录日志
        BIND_PWD("profile/bind/pwd"),                  // 绑定一个密码
        BIND_CAPTCHA("profile/bind/captcha"),          // 绑定手机验证码
        CHECK_CAPTCHAS("captchas/action/check"),       // 检查验证码
        SEND_CAPTCHA("captchas/action/send/pwd"),//请求验证码（找回密码）
        CHECK_MOBILE("accounts/action/mobile/validate"),//检查手机号是否存在
        REFRESH_TAKENS("tokens/action/refresh"),             //刷新accessToken
        ACCOUNT_EXIST("accounts/action/exist"),             //检查用户名存在与否
        /**
         * The empty path makes the URL for this command just the pay host.
         */
        FREE(""),                       //支付

        ORDER("MOrderAdd"),                 //创建订单

        USERINFO("profile/detail"),                  //获取帐号信息
        SET_ACCOUNT("profile/bind/mobile/account/set");

        /**
         * Relative path with no leading slash; only the constructor assigns it.
         */
        private String path;

        public String getPath() {
            return path;
        }

        Cmd(String path) {
            this.path = path;
        }
    }


}
