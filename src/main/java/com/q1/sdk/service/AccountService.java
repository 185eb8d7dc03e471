/*
 * Reads saved accounts: one account, which LoginDialog prefills as the latest, and the saved
 * accounts as a set or a list.
 */
package com.q1.sdk.service;

import com.q1.sdk.entity.AccountInfo;

import java.util.List;
import java.util.Set;

/**
 * The accounts saved on this device.
 */
public interface AccountService {

    AccountInfo.Account getUserAccountInfo();

    Set<AccountInfo.Account> getAccountSetList();

    List<AccountInfo.Account> getAccountList();
}
