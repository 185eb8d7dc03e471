package com.q1.sdk.entity;

/**
 * Tokens returned by login, register and refresh.
 */
public class LoginEntity {
    private String accessToken;
    /**
     * Named as the JSON keys that Gson reads.
     */
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
