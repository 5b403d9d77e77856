/*
 * Immutable pair of a user name and a session count, fixed by the constructor.
 */
package ai.digital.deploy.sql.model;

public class ActiveUserSession {
    private final String username;
    /**
     * Stored as given; zero or negative counts are not rejected.
     */
    private final int sessions;

    public ActiveUserSession(String username, int sessions) {
        this.username = username;
        this.sessions = sessions;
    }

    public String getUsername() {
        return username;
    }

    public int getSessions() {
        return sessions;
    }

    @Override
    public String toString() {
        return "ActiveUserSession{" + "username=" + username + ", " + "sessions=" + sessions + "}";
    }
}
