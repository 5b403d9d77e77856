/*
 * A mutable holder of a user's email and full name, both null until set; User refers to one
 * through its userProfile field.
 */
package com.torrotro.deployit.engine.api.security;

public class UserProfile {
    private String email;
    private String fullName;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    @Override
    public String toString() {
        return "UserProfile{email=" + email + ", fullName=" + fullName + "}";
    }
}
