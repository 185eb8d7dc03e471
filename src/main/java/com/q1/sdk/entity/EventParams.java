/*
 * Describes one reported event. The nested Builder writes its fields directly, and only action can
 * also be changed afterwards, through its setter.
 */
package com.q1.sdk.entity;

/**
 * One reported event: its action, the role it concerns and an extra text (key=value;...). Fields
 * not set stay 0 or null.
 */
public class EventParams {
    private String action;
    private String userId;
    private String gameUserId;
    /**
     * serverId and the levels default to 0 when not set, and a receiver cannot tell that apart
     * from a real 0.
     */
    private int serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int vipLevel;
    private long totalRevenue;
    private String extra;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUserId() {
        return userId;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public int getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public long getTotalRevenue() {
        return totalRevenue;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Creates its EventParams at construction and fills it in place. Each method returns the
     * builder so calls can be chained, and calling the same method twice keeps the last value.
     */
    public static class Builder {
        /**
         * One instance per builder: build hands out this same object and does not copy it.
         */
        private EventParams mParams = new EventParams();

        public Builder action(String action) {
            // Nothing is validated; null or empty values are stored as given.
            mParams.action = action;
            return this;
        }

        public Builder userId(String userId) {
            mParams.userId = userId;
            return this;
        }

        public Builder gameUserId(String gameUserId) {
            mParams.gameUserId = gameUserId;
            return this;
        }

        public Builder serverId(int serverId) {
            mParams.serverId = serverId;
            return this;
        }

        public Builder serverName(String serverName) {
            mParams.serverName = serverName;
            return this;
        }

        public Builder roleId(String roleId) {
            mParams.roleId = roleId;
            return this;
        }

        public Builder roleName(String roleName) {
            mParams.roleName = roleName;
            return this;
        }

        public Builder roleLevel(int roleLevel) {
            mParams.roleLevel = roleLevel;
            return this;
        }

        public Builder vipLevel(int vipLevel) {
            mParams.vipLevel = vipLevel;
            return this;
        }

        public Builder totalRevenue(long totalRevenue) {
            mParams.totalRevenue = totalRevenue;
            return this;
        }

        public Builder extra(String extra) {
            mParams.extra = extra;
            return this;
        }

        /**
         * Example: build(), then roleLevel(5), then build() again gives a single object whose
         * roleLevel is 5 through both references, so use a new Builder for each event.
         */
        public EventParams build() {
            return mParams;
        }
    }
}
