package com.gf.gamecenter.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.gf.gamecenter.GFGameApplication;
import com.gf.gamecenter.bean.GFUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that have logged in on this device, kept in SharedPreferences as the JSON of the
 * user list. The first account of the list is the current (last logged-in) one.
 */
public class AccountUtil {

    private static final String TAG = "AccountUtil";
    private static final String PREFS_NAME = "gf_account";
    private static final String KEY_USERS = "users";

    private static volatile AccountUtil _instance;

    private final List<GFUser> userList = new ArrayList<GFUser>();

    private AccountUtil() {
    }

    public static AccountUtil getInstance() {
        if (_instance == null) {
            synchronized (AccountUtil.class) {
                if (_instance == null) {
                    _instance = new AccountUtil();
                }
            }
        }
        return _instance;
    }

    /**
     * Loads the stored accounts.
     */
    public void init() {
        userList.clear();
        String json = getPreferences().getString(KEY_USERS, "");
        if (StringUtil.isEmpty(json)) {
            return;
        }
        List<GFUser> stored = new Gson().fromJson(json, new TypeToken<List<GFUser>>() {}.getType());
        if (stored != null) {
            userList.addAll(stored);
        }
        Logger.debug(TAG, "Stored accounts: " + userList.size());
    }

    public boolean existAccount() {
        return !userList.isEmpty();
    }

    /**
     * The stored accounts, the current one first.
     */
    public List<GFUser> getUserList() {
        return userList;
    }

    /**
     * The current account, or null when none is stored.
     */
    public GFUser getCurrentUser() {
        return userList.isEmpty() ? null : userList.get(0);
    }

    /**
     * Makes user the current account: it replaces the stored account with the same uid and moves
     * to the front of the list.
     */
    public void switchAccount(GFUser user) {
        int index = indexOf(user.getUid());
        if (index >= 0) {
            userList.remove(index);
        }
        userList.add(0, user);
        save();
    }

    /**
     * Replaces the stored account with the same uid in its place, or adds user at the end when it
     * is not stored yet.
     */
    public void updateAccount(GFUser user) {
        int index = indexOf(user.getUid());
        if (index >= 0) {
            userList.set(index, user);
        } else {
            userList.add(user);
        }
        save();
    }

    /**
     * The stored account with this uid, or null.
     */
    public GFUser getUserBean(String uid) {
        int index = indexOf(uid);
        return index >= 0 ? userList.get(index) : null;
    }

    private int indexOf(String uid) {
        for (int i = 0; i < userList.size(); i++) {
            String storedUid = userList.get(i).getUid();
            if (storedUid != null && storedUid.equals(uid)) {
                return i;
            }
        }
        return -1;
    }

    private void save() {
        getPreferences().edit().putString(KEY_USERS, new Gson().toJson(userList)).apply();
    }

    private SharedPreferences getPreferences() {
        return GFGameApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
