package com.torrotro.deployit.server;

import com.torrotro.deployit.engine.api.UserService;
import com.torrotro.deployit.engine.api.security.User;

import jakarta.ws.rs.NotFoundException;

/**
 * Stand-in server: the users and their passwords, which are never read back.
 */
public class UserResource implements UserService {
    private final Security security;

    UserResource(StandInServer server) {
        this.security = server.security;
    }

    @Override
    public User create(String username, User user) {
        if (security.users.containsKey(username)) {
            throw new IllegalArgumentException("User [" + username + "] already exists");
        }
        security.users.put(username, user);
        return read(username);
    }

    @Override
    public User read(String username) {
        User user = user(username);
        User copy = new User(user.getUsername(), user.isAdmin());
        copy.setUserProfile(user.getUserProfile());
        return copy;
    }

    /**
     * A user read without its password keeps the one it had.
     */
    @Override
    public void updateUser(String username, User user) {
        if (user.getPassword() == null) {
            user.setPassword(user(username).getPassword());
        }
        security.users.put(username, user);
    }

    @Override
    public void delete(String username) {
        user(username);
        security.users.remove(username);
    }

    private User user(String username) {
        User user = security.users.get(username);
        if (user == null) {
            throw new NotFoundException("No user [" + username + "]");
        }
        return user;
    }
}
