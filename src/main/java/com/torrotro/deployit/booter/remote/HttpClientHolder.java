package com.torrotro.deployit.booter.remote;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * The HTTP client of a session and its credentials, sent as basic authentication on every request.
 * A login with an empty user name and a token as password is a token login.
 */
public class HttpClientHolder {
    private final CloseableHttpClient httpClient = HttpClients.createDefault();
    private String userName;
    private String authorization;

    public CloseableHttpClient getHttpClient() {
        return httpClient;
    }

    public void loginAs(String userName, String password) {
        this.userName = userName;
        this.authorization = "Basic " + Base64.getEncoder()
                .encodeToString((userName + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    public void logout() {
        userName = null;
        authorization = null;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Names the user of a token login; the credentials stay as given.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The Authorization header value, null when logged out.
     */
    public String getAuthorization() {
        return authorization;
    }
}
