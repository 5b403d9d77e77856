package com.torrotro.deployit.server;

import ai.digital.deploy.sql.model.UserTokensView;

import com.torrotro.deployit.engine.api.XldUserTokenService;

import jakarta.ws.rs.NotFoundException;

import java.util.stream.Collectors;

/**
 * Stand-in server: the personal access tokens of the seed file, shown by their notes only.
 */
public class XldUserTokenResource implements XldUserTokenService {
    private final Security security;

    XldUserTokenResource(StandInServer server) {
        this.security = server.security;
    }

    @Override
    public String getUsernameForToken(String token) {
        String[] userAndNote = security.tokens.get(token);
        if (userAndNote == null) {
            throw new NotFoundException("No such token");
        }
        return userAndNote[0];
    }

    /**
     * The current user's tokens, with this note when one is given.
     */
    @Override
    public UserTokensView getUserTokens(Integer page, Integer resultsPerPage, String tokenNote) {
        String user = security.currentUser();
        return new UserTokensView(user, security.tokens.values().stream()
                .filter(token -> token[0].equals(user) && (tokenNote == null || token[1].equals(tokenNote)))
                .map(token -> token[1]).collect(Collectors.toList()));
    }
}
