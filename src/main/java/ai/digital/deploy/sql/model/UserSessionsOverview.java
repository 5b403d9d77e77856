/*
 * Immutable pair of two counts, sessions and users, set once by the constructor.
 */
package ai.digital.deploy.sql.model;

public class UserSessionsOverview {
    private final int sessions;
    private final int users;

    /**
     * Both are ints in the order sessions then users: new UserSessionsOverview(5, 2) gives
     * sessions=5, users=2.
     */
    public UserSessionsOverview(int sessions, int users) {
        this.sessions = sessions;
        this.users = users;
    }

    public int getSessions() {
        return sessions;
    }

    public int getUsers() {
        return users;
    }

    @Override
    public String toString() {
        return "UserSessionsOverview{" + "sessions=" + sessions + ", " + "users=" + users + "}";
    }
}
