/*
 * Exposes security operations to the command-line scripting layer as the object named security:
 * login and logout, user creation, reading, updating and deletion, permission grants, revokes and
 * checks, role management and personal access token listing. Each public method calls one or more
 * of the remote service proxies held by ProxiesInstance, fixing defaults or reordering arguments
 * on the way. Login and logout also change the credentials kept in the communicator's HTTP client
 * holder, so later proxy calls run as whoever last logged in. Permission calls without a list of
 * CIs use the fixed scope id global. Calls with a list strip trailing slashes from each id and
 * make one remote call per id.
 */
package com.torrotro.deployit.cli.api;

import ai.digital.deploy.sql.model.UserTokensView;

import com.torrotro.deployit.booter.remote.DeployitCommunicator;
import com.torrotro.deployit.cli.CliObject;
import com.torrotro.deployit.cli.help.ClassHelp;
import com.torrotro.deployit.cli.help.MethodHelp;
import com.torrotro.deployit.cli.help.ParameterHelp;
import com.torrotro.deployit.engine.api.security.Permission;
import com.torrotro.deployit.engine.api.security.RolePrincipals;
import com.torrotro.deployit.engine.api.security.User;
import com.torrotro.deployit.engine.api.security.UserProfile;

import jakarta.ws.rs.WebApplicationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@CliObject(name = "security")
@ClassHelp(description = "Access to the security settings of XL Deploy.")
public class SecurityClient extends DocumentedObject {
    private static final Logger logger = LoggerFactory.getLogger(SecurityClient.class);
    /**
     * Source of the remote service proxies. Only the one-argument constructor sets it.
     */
    private ProxiesInstance proxies;

    /**
     * Taken from proxies at construction. Its HTTP client holder keeps the credentials and user
     * name that login and logout change.
     */
    private DeployitCommunicator communicator;

    /**
     * Leaves proxies and communicator null, and each public method dereferences at least one of
     * them.
     */
    public SecurityClient() {
    }

    public SecurityClient(ProxiesInstance proxies) {
        this.communicator = proxies.getCommunicator();
        this.proxies = proxies;
    }

    /**
     * Asks the server to end the session, then clears the local credentials. A 401 or 403 reply is
     * swallowed and the local logout still runs. Any other status, for example 500, is rethrown
     * before the local logout is reached, so the local credentials stay in place.
     */
    @MethodHelp(description = "Logout the currently logged in user, can only perform further actions after a login")
    public void logout() {
        try {
            proxies.getServer().logout();
        } catch (WebApplicationException e) {
            int status = e.getResponse().getStatus();
            // it's ok if the logout attempt was unauthorized
            // we don't care if there's no logged in user or if we are unauthorized
            if (!(status == 401 || status == 403)) {
                throw e;
            }
        }
        communicator.getHttpClientHolder().logout();
    }

    /**
     * Sets the credentials locally first, then proves them with a getInfo call to the server. If
     * the holder still has an empty user name afterwards, the password is taken as a token and the
     * name is looked up from the token service. Any exception along the way clears the local
     * credentials before it is rethrown as an IllegalStateException naming the user, with the
     * original as its cause.
     */
    @MethodHelp(description = "Login a user", parameters = {@ParameterHelp(name = "username", description = "The username"), @ParameterHelp(name = "password", description = "The password")})
    public void login(String username, String password) {
        logger.info("Logging in as {}", username);
        try {
            communicator.getHttpClientHolder().loginAs(username, password);
            // check we're able to login
            proxies.getServer().getInfo(); // throws Exception
            if (communicator.getHttpClientHolder().getUserName().isEmpty()) {
                // We're using a token, neither login() or getInfo() will set the username correctly so we do it manually
                communicator.getHttpClientHolder().setUserName(proxies.getXldUserTokenService().getUsernameForToken(password));
            }
        } catch (Exception e) { // whatever exception, logout and rethrow illegal state
            communicator.getHttpClientHolder().logout();
            throw new IllegalStateException("You're not authorized with these credentials. (" + username + ")", e);
        }
    }

    /**
     * Creates a non-admin user by delegating with admin set to false.
     */
    @MethodHelp(description = "Create a user with the specified name and password", parameters = {@ParameterHelp(name = "username", description = "The username"), @ParameterHelp(name = "password", description = "The password")}, returns = "The created user")
    public User createUser(String username, String password) {
        return createUser(username, password, false);
    }

    /**
     * Builds the User locally with its password set and hands it to the user service keyed by
     * username. It returns whatever that create call returns.
     */
    public User createUser(String username, String password, boolean admin) {
        User user = new User(username, admin);
        user.setPassword(password);
        return proxies.getUser().create(username, user);
    }

    /**
     * Like the two-argument form, but it also attaches a UserProfile carrying the full name and
     * email. This form always creates the user without admin rights.
     */
    @MethodHelp(description = "Create a user with the specified username, password, fullname and email", parameters = {@ParameterHelp(name = "username", description = "The username"), @ParameterHelp(name = "password", description = "The password"), @ParameterHelp(name = "fullName", description = "The full name of the user"), @ParameterHelp(name = "email", description = "The email of the user")}, returns = "The created user")
    public User createUser(String username, String password, String fullName, String email) {
        User user = new User(username, false);
        user.setPassword(password);
        UserProfile userProfile = new UserProfile();
        userProfile.setEmail(email);
        userProfile.setFullName(fullName);
        user.setUserProfile(userProfile);

        return proxies.getUser().create(username, user);
    }

    @MethodHelp(description = "Read a user so that he/she can be modified.", parameters = @ParameterHelp(name = "username", description = "The username of the user to read"), returns = "The read user")
    public User readUser(String username) {
        return proxies.getUser().read(username);
    }

    /**
     * The update is keyed by the username stored inside the user object, so that field decides
     * which user is updated.
     */
    @MethodHelp(description = "Modify the (password of) the user.", parameters = @ParameterHelp(name = "user", description = "The updated user object."))
    public void modifyUser(User user) {
        proxies.getUser().updateUser(user.getUsername(), user);
    }

    @MethodHelp(description = "Delete a user.", parameters = @ParameterHelp(name = "username", description = "the username of the user to be deleted"))
    public void deleteUser(String username) {
        proxies.getUser().delete(username);
    }

    /**
     * Grants at the global scope by passing the fixed id global.
     */
    @MethodHelp(description = "Grant a permission to a role", parameters = {@ParameterHelp(name = "permission", description = "The permission to grant"), @ParameterHelp(name = "roleName", description = "The role")})
    public void grant(String permission, String roleName) {
        doGrant(permission, roleName, "global");
    }

    /**
     * Strips trailing slashes from each id, then grants once per id in list order. An empty list
     * makes no calls. If one call fails, the earlier calls have already been sent and later ids
     * are not attempted. Ids that differ only by trailing slashes, such as Environments/dev and
     * Environments/dev/, become equal and are granted twice.
     */
    @MethodHelp(description = "Grant a permission to a role on a group of configuration items", parameters = {@ParameterHelp(name = "permission", description = "The permission to grant"), @ParameterHelp(name = "roleName", description = "The role"), @ParameterHelp(name = "configurationItems", description = "A list of configuration items to which the permission should apply")})
    public void grant(String permission, String roleName, List<String> configurationItems) {
        List<String> ids = removeTrailingSlashes(configurationItems);
        for (String id : ids) {
            doGrant(permission, roleName, id);
        }
    }

    @MethodHelp(description = "Revoke a permission from a role", parameters = {@ParameterHelp(name = "permission", description = "The permission to revoke"), @ParameterHelp(name = "roleName", description = "The role")})
    public void revoke(String permission, String roleName) {
        doRevoke(permission, roleName, "global");
    }

    /**
     * Mirrors the list form of grant: trailing slashes are stripped, one revoke is made per id,
     * and the loop stops at the first failing call.
     */
    @MethodHelp(description = "Revoke a permission from a role on a group of configuration items", parameters = {@ParameterHelp(name = "permission", description = "The permission to grant"), @ParameterHelp(name = "roleName", description = "The role"), @ParameterHelp(name = "configurationItems", description = "A list of configuration items from which the permission should be removed")})
    public void revoke(String permission, String roleName, List<String> configurationItems) {
        List<String> ids = removeTrailingSlashes(configurationItems);
        for (String id : ids) {
            doRevoke(permission, roleName, id);
        }
    }

    /**
     * Reorders the arguments into the service's order of permission, id, role. doRevoke does the
     * same.
     */
    private void doGrant(String permission, String role, String id) {
        proxies.getPermissions().grant(permission, id, role);
    }

    private void doRevoke(String permission, String role, String id) {
        proxies.getPermissions().revoke(permission, id, role);
    }

    @MethodHelp(description = "Check whether a permission is granted to the logged in user on an id.", parameters = {@ParameterHelp(name = "permission", description = "The permission to check"), @ParameterHelp(name = "id", description = "The path of the CI to check the permission on.")}, returns = "true if the logged in user is granted the permission on the node.")
    public boolean hasPermission(String permission, String id) {
        return proxies.getPermissions().isGrantedToMe(permission, id);
    }

    @MethodHelp(description = "Check whether a permission is granted to a role on an id.", parameters = {@ParameterHelp(name = "role", description = "The role to check for"), @ParameterHelp(name = "permission", description = "The permission to check"), @ParameterHelp(name = "id", description = "The path of the CI to check the permission on.")}, returns = "true if the role has the permission on the node.")
    public boolean isGranted(String role, String permission, String id) {
        return proxies.getPermissions().isGranted(permission, id, role);
    }

    /**
     * Checks the global scope by using the fixed id global.
     */
    @MethodHelp(description = "Check whether a global permission is granted to a role.", parameters = {@ParameterHelp(name = "role", description = "The role to check for"), @ParameterHelp(name = "permission", description = "The permission to check")}, returns = "true if the role has the global permission granted.")
    public boolean isGranted(String role, String permission) {
        return proxies.getPermissions().isGranted(permission, "global", role);
    }

    @MethodHelp(description = "Get permissions granted to a role", parameters = @ParameterHelp(name = "role", description = "The role whose permissions are to be retrieved"), returns = "A Map containing the nodes that the role has permissions on with the associated granted permissions")
    public Map<String, Collection<String>> getPermissions(String role) {
        return proxies.getPermissions().getGrantedPermissions(role);
    }

    @MethodHelp(description = "Get permissions granted to the currently logged in user", parameters = {}, returns = "A Map containing the nodes that the logged in user has permissions on with the associated granted permissions")
    public Map<String, Collection<String>> getPermissions() {
        return proxies.getPermissions().getMyGrantedPermissions();
    }

    /**
     * Writes a header line, then one permission name per line to standard output, in the order the
     * reference data service lists them. Nothing is returned.
     */
    @MethodHelp(description = "List all the permissions available in XL Deploy")
    public void printPermissions() {
        System.out.println("Available permissions are:");
        for (Permission permission : this.proxies.getReferenceData().listPermissions()) {
            System.out.println(permission.getPermissionName());
        }
    }

    /**
     * A non-empty list goes to updatePrincipals as a copy. A null or empty list only calls create
     * with the role name and sends no principals.
     */
    @MethodHelp(description = "Create or update a role with assigned principals.",
            parameters = {
                    @ParameterHelp(name = "roleName", description = "The role name"),
                    @ParameterHelp(name = "principals", description = "The assigned principals")
            }
    )
    public void assignRole(String roleName, List<String> principals) {
        if (principals != null && !principals.isEmpty()) {
            proxies.getRoleService().updatePrincipals(roleName, new ArrayList<>(principals));
        } else {
            proxies.getRoleService().create(roleName);
        }
    }

    @MethodHelp(description = "Remove a role.",
            parameters = {
                    @ParameterHelp(name = "roleName", description = "The role name")
            }
    )
    public void removeRole(String roleName) {
        proxies.getRoleService().delete(roleName);
    }

    @MethodHelp(description = "Get all existing roles in XL Deploy.",
            returns = "The list of role names"
    )
    public List<String> getRoleNames() {
        return proxies.getRoleService().list();
    }

    @MethodHelp(description = "Rename an existing role.",
            parameters = {
                    @ParameterHelp(name = "oldName", description = "The current role name"),
                    @ParameterHelp(name = "newName", description = "The new role name")
            }
    )
    public void renameRole(String oldName, String newName) {
        proxies.getRoleService().rename(oldName, newName);
    }

    /**
     * Fetches every role-to-principals assignment and scans them in order. It returns the
     * principals of the first role whose name equals roleName exactly, so with roles deployer and
     * Deployer, asking for deployer matches only the first. When no role matches, it returns a new
     * empty list rather than null.
     */
    @MethodHelp(description = "Get the principals assigned to a specific role.",
            parameters = {
                    @ParameterHelp(name = "roleName", description = "The role name")
            },
            returns = "A list of principals assigned to the role"
    )
    public List<String> getRoleAssignments(String roleName) {
        List<RolePrincipals> assignments = proxies.getRoleService().readRolePrincipals();

        for (RolePrincipals assignment : assignments) {
            if (assignment.getRole().getName().equals(roleName)) {
                return assignment.getPrincipals();
            }
        }

        return new ArrayList<>();
    }

    /**
     * An empty tokenNote is mapped to null, so the service gets no note filter. The other two
     * arguments are always null. tokenNote itself must not be null, because isEmpty is called on
     * it.
     */
    @MethodHelp(
            description = "Lists PAT tokens for the currently authenticated user",
            parameters = {
                    @ParameterHelp(name = "tokenNote", description = "Filter tokens by token note, can be set to '' to list all tokens")

            },
            returns = "The list of tokens for the user"
    )
    public UserTokensView getUserTokens(String tokenNote) {
        return proxies.getXldUserTokenService().getUserTokens(null, null, tokenNote.isEmpty() ? null : tokenNote);
    }

    private static List<String> removeTrailingSlashes(List<String> repositoryEntityIds) {
        List<String> cleanRepositoryEntityIds = new ArrayList<>();

        for (String repositoryEntityId : repositoryEntityIds) {
            cleanRepositoryEntityIds.add(repositoryEntityId.replaceFirst("/*$", ""));
        }

        return cleanRepositoryEntityIds;
    }
}
