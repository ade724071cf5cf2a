/*
 * Holds the current user in memory and mirrors it as Gson JSON under the key "user", in a private
 * SharedPreferences file of the same name. getInstance builds the singleton and loads the saved
 * user. saveUser and logout update memory and storage together.
 */
package com.talvizo.fdjs.aeight.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.talvizo.fdjs.aeight.App;
import com.talvizo.fdjs.aeight.loginAndVip.model.User;

public class UserManager {
    private static final String KEY = "user";
    private static UserManager instance;

    private final App app = App.getInstance();
    private final Gson gson = new Gson();
    private User user;

    // A new App instance (a new process, or a new Robolectric test) starts from its own saved user.
    public static synchronized UserManager getInstance() {
        if (instance == null || instance.app != App.getInstance()) {
            instance = new UserManager();
            instance.loadUser();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(KEY, Context.MODE_PRIVATE);
    }

    public void loadUser() {
        // With nothing saved, getString returns null, and Gson's fromJson returns null for a null
        // string, so the user starts logged out.
        user = gson.fromJson(prefs().getString(KEY, null), User.class);
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    public User getUser() {
        return user;
    }

    public void saveUser(User user) {
        this.user = user;
        // apply writes in the background. The in-memory user is already set, so reads through this
        // instance see it at once.
        prefs().edit().putString(KEY, gson.toJson(user)).apply();
    }

    public void logout() {
        user = null;
        // Clears memory and storage together, so a later getInstance for the same app also finds
        // no user.
        prefs().edit().remove(KEY).apply();
    }
}
