/*
 * Keeps saved sign-in accounts in a set; removal and replacement match accounts by username rather
 * than by object identity.
 */
package com.q1.sdk.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The accounts signed in on this device, one per username.
 */
public class AccountInfo implements Serializable {

    /**
     * Account does not override equals or hashCode, so the HashSet alone would keep duplicates;
     * uniqueness by username depends on addAccount removing first.
     */
    private Set<Account> accountList = new HashSet<>();

    public Set<Account> getAccountList() {
        return accountList;
    }

    /**
     * A saved account with the same username is replaced.
     */
    public void addAccount(Account account) {
        // Removing first means that adding a username that is already saved, for example alice
        // twice, leaves one entry: the newer one, with its password and time.
        remove(account);
        accountList.add(account);
    }

    public void remove(Account account) {
        Iterator<Account> iterator = accountList.iterator();
        while (iterator.hasNext()) {
            // TextUtils.equals treats two null usernames as equal, so an account without a
            // username replaces any other account without one.
            if (TextUtils.equals(iterator.next().getUsername(), account.getUsername())) {
                iterator.remove();
            }
        }
    }

    public static class Account implements Serializable {
        private String username;
        private String password;
        /**
         * yyyy-MM-dd HH:mm:ss
         */
        private String time;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
