/*
 * Keeps one process-wide holder of the logged-in User behind a lazily created singleton. setUser
 * replaces the held user. When none is held, getUser parses the JSON saved in preferences under
 * "user", falls back to a blank User if that fails or yields null, and gives it an empty Tbox list
 * before caching it. Both methods lock the same instance.
 */
package com.galvemex.car_treasure_750.manager;

import android.content.Context;

import com.galvemex.car_treasure_750.model.Add.User;
import com.galvemex.car_treasure_750.model.TboxInfo;
import com.galvemex.car_treasure_750.util.GsonParseUtil;
import com.galvemex.library.util.PrefUtil;

import java.util.ArrayList;

/**
 * Holds the logged-in user. When nothing is held it reads the login reply saved under "user";
 * it never returns null.
 */
public class UserManager {

    private static UserManager instance;

    /**
     * Cached user; a null here, including one set through setUser(null), makes the next getUser
     * reload from preferences.
     */
    private User user;

    private UserManager() {
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) instance = new UserManager();
        return instance;
    }

    public synchronized void setUser(User user) {
        this.user = user;
    }

    public synchronized User getUser(Context context) {
        if (user == null) {
            User saved = null;
            try {
                saved = GsonParseUtil.parseUser(PrefUtil.getString(context, "user", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            user = saved != null ? saved : new User();
            // Callers can loop over getTboxinfo() without a null check, even on a freshly created
            // blank User.
            if (user.getTboxinfo() == null) user.setTboxinfo(new ArrayList<TboxInfo>());
        }
        return user;
    }
}
