/*
 * Fetches a server path with the session's Apache HTTP client and credentials and streams the
 * response body into a local file, outside the JAX-RS proxies and their XStream body handling.
 */
package com.torrotro.deployit.cli.help;

import com.torrotro.deployit.booter.remote.DeployitCommunicator;
import com.torrotro.deployit.booter.remote.HttpClientHolder;
import com.torrotro.deployit.cli.util.Closeables;

import jakarta.ws.rs.WebApplicationException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpHeaders;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Downloads a server resource into a local file.
 */
public class ExportHelp {
    private final DeployitCommunicator communicator;

    public ExportHelp(DeployitCommunicator communicator) {
        this.communicator = communicator;
    }

    /**
     * GETs the server's base URL + path into the local file; returns the bytes written.
     */
    public long writeResourceToLocalFile(String localPath, String path) throws IOException {
        HttpClientHolder holder = communicator.getHttpClientHolder();
        HttpGet get = new HttpGet(communicator.getConfig().getUrl() + path);
        if (holder.getAuthorization() != null) {
            get.setHeader(HttpHeaders.AUTHORIZATION, holder.getAuthorization());
        }
        CloseableHttpResponse response = holder.getHttpClient().execute(get);
        InputStream in = null;
        OutputStream out = null;
        try {
            int status = response.getStatusLine().getStatusCode();
            if (status >= 400) {
                // An error status reads the body as the message; in and out have not been opened
                // yet on this path.
                throw new WebApplicationException(EntityUtils.toString(response.getEntity()), status);
            }
            in = response.getEntity().getContent();
            // FileOutputStream creates the file or truncates an existing one.
            out = new FileOutputStream(localPath);
            return in.transferTo(out);
        } finally {
            Closeables.closeQuietly(in);
            Closeables.closeQuietly(out);
            Closeables.closeQuietly(response);
        }
    }
}
