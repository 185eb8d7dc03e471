/*
 * Holds shared constants: cache and properties file names, event and bundle keys, and int codes
 * for authentication state, login and request results, login and bind flows, option levels,
 * protocol pages and privacy-policy need. Several groups reuse the same small numbers, so a value
 * only has meaning within the group it is compared against.
 */
package com.q1.sdk.constant;

/**
 * 公共类
 */
public class CommConstants {
    public static final String USER_INFO_FILE = "userinfo.cache";
    public static final String FILE_NAME_PROPERTIES = "q1sdk.properties";
    /**
     * Points to the same file name as FILE_NAME_PROPERTIES, so the log level setting and the other
     * properties share one file.
     */
    public static final String FILE_NAME_LOG_LEVEL = "q1sdk.properties";

    public static final String FILE_NAME_ACCOUNT_HISTORY = "account";
    // 渠道支付事件名
    public static final String PAY_EVENT = "pay";

    public static final String KEY_PAY_URL = "payUrl";
    public static final String KEY_PAYMENT_BO = "paymentBO";

    public static final int AREA_ID = 100;

    public static final int CODE_NOT_AUTHENTICATION = 0;
    public static final int CODE_AUTHENTICATION_PASSED = 1;
    public static final int CODE_AUTHENTICATION_IMMATURITY = 2;
    public static final int CODE_LOGIN_PASSWORD_ERROR = 7;

    public static final int CODE_LOGIN_CANCEL = 1001;
    public static final int CODE_LOGIN_FAILURE = 1002;
    public static final int CODE_BIND_ACCOUNT_FAILURE = 1003;
    public static final int CODE_BIND_AUTH_FAILURE = 1004;

    public static final int REQUEST_CODE_SUCCESS = 0;
    public static final int REQUEST_ERROR_NOT_BIND_PHONE = 2;
    public static final int REQUEST_ERROR_ACCOUNT_NOT_BIND_PHONE = 3;

    /**
     * Login entry types run from 1 to 4. The bind, find-password and bind-phone values below
     * continue at 3, 4 and 5.
     */
    public static final int LOGIN_FOR_PHONE = 1;
    public static final int LOGIN_FOR_ACCOUNT = 2;
    public static final int LOGIN_FOR_ONE_KEY = 3;
    public static final int LOGIN_FOR_NOT_BIND_PHONE = 4;

    /**
     * These share values with LOGIN_FOR_ONE_KEY and LOGIN_FOR_NOT_BIND_PHONE, so the meaning
     * depends on which flow reads it.
     */
    public static final int BIND_ACCOUNT = 3;
    public static final int FIND_PASSWORD = 4;

    public static final int BIND_PHONE = 5;

    public static final String PROPERTIES_LOG_LEVEL = "q1sdk_log_level";

    /**
     * Kept as a string so it can serve directly as a properties default value.
     */
    public static final String PROPERTIES_DEFAULT_LOG_LEVEL = "1024";

    public static final int REQUEST_CODE_PERMISSION = 1024;

    /**
     * NONE, OPTION, FORCE and FORCE_NOT_OPTION take 0, 1, 2 and 3. OPTION is declared out of order
     * further down.
     */
    public static final int NONE = 0;
    public static final int FORCE = 2;

    public static final int FORCE_NOT_OPTION = 3;

    public static final int OPTION = 1;

    /**
     * Equals LOGIN_FOR_ACCOUNT (2), not LOGIN_FOR_PHONE (1), so it cannot be swapped with the
     * LOGIN_FOR_* values.
     */
    public static final int PHONE_LOGIN = 2;

    public static final int PROTOCOL_TYPE0 = 0;
    public static final int PROTOCOL_TYPE1 = 1;

    public static final int USER_PROTOCOL = 0;
    public static final int USER_PRIVACY = 1;
    public static final int USER_CENTER = 2;


    public static final int PRIVACYPOLICY_NO_NEED = 0;
    public static final int PRIVACYPOLICY_NEED = 1;
}
