/*
 * Holds a user name with a list of token note strings, both fixed by the constructor.
 */
package ai.digital.deploy.sql.model;

import java.util.List;

public class UserTokensView {
    private final String username;
    private final List<String> tokenNotes;

    public UserTokensView(String username, List<String> tokenNotes) {
        this.username = username;
        // The list is stored and returned as the same object, not copied, so later changes made
        // through any reference show up here.
        this.tokenNotes = tokenNotes;
    }

    public String getUsername() {
        return username;
    }

    public List<String> getTokenNotes() {
        return tokenNotes;
    }

    @Override
    public String toString() {
        return "UserTokensView{" + "username=" + username + ", " + "tokenNotes=" + tokenNotes + "}";
    }
}
