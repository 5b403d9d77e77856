/*
 * Builds one JAX-RS client aimed at the server's URL plus context and hands out typed service
 * proxies created from it on demand. Two filters share the communicator's HttpClientHolder: a
 * request filter adds its current Authorization value, and a response filter copies an error body
 * into the status reason phrase. Bodies go through XStreamReaderWriter with the communicator's
 * XStream, so proxy bodies use the same aliases and converters.
 */
package com.torrotro.deployit.cli.api;

import com.torrotro.deployit.booter.remote.DeployitCommunicator;
import com.torrotro.deployit.booter.remote.HttpClientHolder;
import com.torrotro.deployit.booter.remote.XStreamReaderWriter;
import com.torrotro.deployit.engine.api.ExportService;
import com.torrotro.deployit.engine.api.HistoryService;
import com.torrotro.deployit.engine.api.PermissionService;
import com.torrotro.deployit.engine.api.PlaceholderService;
import com.torrotro.deployit.engine.api.ReferenceDataService;
import com.torrotro.deployit.engine.api.RepositoryService;
import com.torrotro.deployit.engine.api.RoleService;
import com.torrotro.deployit.engine.api.ServerService;
import com.torrotro.deployit.engine.api.SessionService;
import com.torrotro.deployit.engine.api.TaskBlockRegistry;
import com.torrotro.deployit.engine.api.UserService;
import com.torrotro.deployit.engine.api.XldUserTokenService;

import jakarta.ws.rs.client.ClientBuilder;
import jakarta.ws.rs.client.ClientRequestFilter;
import jakarta.ws.rs.client.ClientResponseFilter;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;

import java.nio.charset.StandardCharsets;

import org.glassfish.jersey.client.proxy.WebResourceFactory;

/**
 * One client proxy per server service, sending the session's credentials with every request. An
 * error status reaches the caller as WebApplicationException carrying the server's message.
 */
public class ProxiesInstance {
    private final DeployitCommunicator communicator;
    private final WebTarget target;

    public ProxiesInstance(DeployitCommunicator communicator) {
        this.communicator = communicator;
        HttpClientHolder holder = communicator.getHttpClientHolder();
        // Reads the holder on each request rather than once, so a login or logout after
        // construction applies to the next call; putSingle replaces any existing Authorization
        // header, and logged out requests go without one.
        ClientRequestFilter credentials = request -> {
            if (holder.getAuthorization() != null) {
                request.getHeaders().putSingle(HttpHeaders.AUTHORIZATION, holder.getAuthorization());
            }
        };
        ClientResponseFilter serverMessage = (request, response) -> {
            if (response.getStatus() >= 400 && response.hasEntity()) {
                // The whole body is read here as UTF-8, which consumes the entity stream, so later
                // reads of the entity find it already drained.
                String message = new String(response.getEntityStream().readAllBytes(), StandardCharsets.UTF_8);
                response.setStatusInfo(withReason(response.getStatusInfo(), message));
            }
        };
        this.target = ClientBuilder.newClient()
                .register(new XStreamReaderWriter(communicator.getXStream()))
                .register(credentials, ClientRequestFilter.class)
                .register(serverMessage, ClientResponseFilter.class)
                .target(communicator.getConfig().getUrl() + communicator.getConfig().getContext());
    }

    /**
     * Wraps a status so the code and family stay the same while the reason phrase becomes the
     * given text, for example 404 with the server's message instead of Not Found.
     */
    private static Response.StatusType withReason(Response.StatusType status, String reason) {
        return new Response.StatusType() {
            @Override
            public int getStatusCode() {
                return status.getStatusCode();
            }

            @Override
            public Response.Status.Family getFamily() {
                return status.getFamily();
            }

            @Override
            public String getReasonPhrase() {
                return reason;
            }
        };
    }

    /**
     * Each getter call builds a new proxy from the interface's JAX-RS annotations over the same
     * target, so every proxy shares the target's filters and credentials.
     */
    private <T> T proxy(Class<T> service) {
        return WebResourceFactory.newResource(service, target);
    }

    public DeployitCommunicator getCommunicator() {
        return communicator;
    }

    public RepositoryService getRepository() {
        return proxy(RepositoryService.class);
    }

    public ServerService getServer() {
        return proxy(ServerService.class);
    }

    public UserService getUser() {
        return proxy(UserService.class);
    }

    public PermissionService getPermissions() {
        return proxy(PermissionService.class);
    }

    public ReferenceDataService getReferenceData() {
        return proxy(ReferenceDataService.class);
    }

    public RoleService getRoleService() {
        return proxy(RoleService.class);
    }

    public SessionService getSessionService() {
        return proxy(SessionService.class);
    }

    public PlaceholderService getPlaceholderService() {
        return proxy(PlaceholderService.class);
    }

    public XldUserTokenService getXldUserTokenService() {
        return proxy(XldUserTokenService.class);
    }

    public TaskBlockRegistry getTaskBlockRegistry() {
        return proxy(TaskBlockRegistry.class);
    }

    public ExportService getExportProxy() {
        return proxy(ExportService.class);
    }

    public HistoryService getHistoryService() {
        return proxy(HistoryService.class);
    }
}
