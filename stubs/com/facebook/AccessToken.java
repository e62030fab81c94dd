// Stand-in for the Facebook Android SDK (com.facebook.AccessToken): the signed-in user's token, set by a
// successful stand-in login and cleared by LoginManager.logOut. Kept in memory for the process. It also
// carries the name and email the login dialog returned, which GraphRequest.newMeRequest answers.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final String name;
    private final String email;
    private final Set<String> permissions;
    private final Date expires;

    public AccessToken(String token, String userId, String name, String email,
                       Collection<String> permissions, Date expires) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.permissions = Collections.unmodifiableSet(
                permissions == null ? new HashSet<String>() : new HashSet<String>(permissions));
        this.expires = expires;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public Date getExpires() {
        return expires;
    }

    public boolean isExpired() {
        return expires != null && new Date().after(expires);
    }

    String getName() {
        return name;
    }

    String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return "{AccessToken userId:" + userId + " permissions:" + permissions + "}";
    }
}
