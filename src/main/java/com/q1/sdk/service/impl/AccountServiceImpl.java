/*
 * Gives access to the user's saved accounts, taken from the AccountInfo held by
 * ObjectPoolController's user service. getAccountSetList reads the raw set, getAccountList copies
 * it into a list sorted newest first, and getUserAccountInfo takes the head of that list.
 */
package com.q1.sdk.service.impl;

import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.entity.AccountInfo;
import com.q1.sdk.service.AccountService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AccountServiceImpl implements AccountService {

    public static final String TAG = "AccountService";

    @Override
    public AccountInfo.Account getUserAccountInfo() {
        List<AccountInfo.Account> accountList = getAccountList();
        AccountInfo.Account account = new AccountInfo.Account();
        if (accountList != null && accountList.size() > 0) {
            account = accountList.get(0);
        }
        return account;
    }

    @Override
    public Set<AccountInfo.Account> getAccountSetList() {
        // Falls back to an empty set when there is no AccountInfo. A null set from getAccountList
        // is passed on unchanged, and getAccountList checks for it.
        Set<AccountInfo.Account> tempAccountLst = new HashSet<>();
        AccountInfo accountInfo = ObjectPoolController.getUserService().getAccountInfo();
        if (accountInfo != null) {
            tempAccountLst = accountInfo.getAccountList();
        }
        return tempAccountLst;
    }

    @Override
    public List<AccountInfo.Account> getAccountList() {
        List<AccountInfo.Account> tempAccountLst = new ArrayList<>();
        Set<AccountInfo.Account> accountSet = getAccountSetList();
        if (accountSet != null && accountSet.size() > 0) {
            tempAccountLst.clear();
            for (AccountInfo.Account item : accountSet) {
                tempAccountLst.add(item);
            }
            // Comparing b to a rather than a to b sorts by getTime in descending order, so the
            // latest account ends up at index 0.
            Collections.sort(tempAccountLst, new Comparator<AccountInfo.Account>() {
                @Override
                public int compare(AccountInfo.Account a, AccountInfo.Account b) {
                    return b.getTime().compareTo(a.getTime());
                }
            });
        }
        return tempAccountLst;
    }
}
