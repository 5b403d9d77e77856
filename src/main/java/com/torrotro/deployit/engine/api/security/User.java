/*
 * A user account with a fixed username and admin flag, plus a password and a profile that start
 * null and are set afterwards.
 */
package com.torrotro.deployit.engine.api.security;

public class User {
    private final String username;
    private final boolean admin;
    private String password;
    private UserProfile userProfile;

    /**
     * Sets only the two final fields; the password and profile must come through their setters.
     */
    public User(String username, boolean admin) {
        this.username = username;
        this.admin = admin;
    }

    public String getUsername() {
        return username;
    }

    public boolean isAdmin() {
        return admin;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    @Override
    public String toString() {
        // The password is left out of this text, while the other three fields are printed.
        return "User{username=" + username + ", admin=" + admin + ", profile=" + userProfile + "}";
    }
}
