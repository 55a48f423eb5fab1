/*
 * STAND-IN for TalkingData GA's player account (com.tendcloud.tenddata.TDGAAccount).
 * setAccount makes the given id the current account; the setters keep what they are given in
 * the account's fields, logged, for a test to read. Nothing is sent.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {

    public enum AccountType {
        REGISTERED
    }

    /** 当前帐号 */
    public static TDGAAccount current;

    public final String accountId;
    public String accountName;
    public String gameServer;
    public int level;
    public AccountType accountType;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        if (current == null || !current.accountId.equals(accountId)) {
            current = new TDGAAccount(accountId);
        }
        Log.d("TDGAAccount", "setAccount " + accountId);
        return current;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
        Log.d("TDGAAccount", accountId + " setAccountName " + accountName);
    }

    public void setGameServer(String gameServer) {
        this.gameServer = gameServer;
        Log.d("TDGAAccount", accountId + " setGameServer " + gameServer);
    }

    public void setLevel(int level) {
        this.level = level;
        Log.d("TDGAAccount", accountId + " setLevel " + level);
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
        Log.d("TDGAAccount", accountId + " setAccountType " + accountType);
    }
}
