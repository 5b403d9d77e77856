/*
 * Sends a caller-built Apache HTTP request with the session's Authorization header through the
 * communicator's Apache client and returns the body as text.
 */
package com.torrotro.deployit.cli.rest;

import com.torrotro.deployit.booter.remote.DeployitCommunicator;
import com.torrotro.deployit.booter.remote.HttpClientHolder;

import jakarta.ws.rs.WebApplicationException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpHeaders;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * Runs a plain HTTP request with the session's credentials.
 */
public class RequestExecutor {
    private final DeployitCommunicator communicator;

    public RequestExecutor(DeployitCommunicator communicator) {
        this.communicator = communicator;
    }

    /**
     * Returns the response body; an error status fails with the server's message.
     */
    public String execute(HttpUriRequest request) {
        HttpClientHolder holder = communicator.getHttpClientHolder();
        if (holder.getAuthorization() != null) {
            // setHeader replaces any Authorization the caller put on the request; a logged out
            // session leaves the request as given.
            request.setHeader(HttpHeaders.AUTHORIZATION, holder.getAuthorization());
        }
        try (CloseableHttpResponse response = holder.getHttpClient().execute(request)) {
            // The body is read before checking the status so the error path can use it; no entity
            // gives an empty string.
            String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            int status = response.getStatusLine().getStatusCode();
            if (status >= 400) {
                throw new WebApplicationException(body, status);
            }
            return body;
        } catch (IOException e) {
            // I/O failures from sending or reading are rethrown unchecked; the try-with-resources
            // has closed the response by then.
            throw new UncheckedIOException(e);
        }
    }
}
