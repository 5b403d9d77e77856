package com.torrotro.deployit.server;

import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerRequestFilter;
import jakarta.ws.rs.container.PreMatching;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

/**
 * Stand-in server: refuses with 401 every request without valid credentials.
 */
@PreMatching
class AuthenticationFilter implements ContainerRequestFilter {
    private final Security security;

    AuthenticationFilter(Security security) {
        this.security = security;
    }

    @Override
    public void filter(ContainerRequestContext request) {
        if (security.authenticate(request.getHeaderString(HttpHeaders.AUTHORIZATION)) == null) {
            request.abortWith(Response.status(Response.Status.UNAUTHORIZED)
                    .entity("You're not authorized with these credentials").type(MediaType.TEXT_PLAIN).build());
        }
    }
}
