/*
 * Exposes read-only session queries to the command-line scripting layer as the object named
 * session. Each query forwards to the session service proxy from ProxiesInstance.
 */
package com.torrotro.deployit.cli.api;

import ai.digital.deploy.sql.model.ActiveUserSession;
import ai.digital.deploy.sql.model.UserSessionsOverview;

import com.torrotro.deployit.cli.CliObject;
import com.torrotro.deployit.cli.help.ClassHelp;
import com.torrotro.deployit.cli.help.MethodHelp;
import com.torrotro.deployit.cli.help.ParameterHelp;

import java.util.List;

@CliObject(name = "session")
@ClassHelp(description = "Access to the active sessions and it's overview.")
public class SessionClient extends DocumentedObject {

    private ProxiesInstance proxies;

    /**
     * Leaves proxies null, and both query methods dereference it.
     */
    public SessionClient() {
    }

    public SessionClient(ProxiesInstance proxies) {
        this.proxies = proxies;
    }

    @MethodHelp(description = "Lists all active sessions.", parameters = @ParameterHelp(name = "principalPattern", description = "The principal pattern name."),
            returns = "List of active sessions.")
    public List<ActiveUserSession> getActiveSessions(String principalPattern) {
        return proxies.getSessionService().getActiveSessions(principalPattern, null, null);
    }

    @MethodHelp(description = "Lists active sessions summary.", returns = "Active sessions overview.")
    public UserSessionsOverview getSessionsOverview() {
        return proxies.getSessionService().getSessionsOverview();
    }
}
