/*
 * A mutable result bean with a success flag and message, content and error text. A new instance
 * starts with false and all three strings null until the setters fill them.
 */
package com.torrotro.deployit.engine.api.dto;

public class XLDAsCodeResult {
    private boolean success;
    private String message;
    private String content;
    private String error;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
