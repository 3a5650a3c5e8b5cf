package com.tencent.navix.api.model;

/**
 * An error of a navigator request: a code (0 is no error) and a message.
 */
public class NavError extends BaseModel {
    public int errorCode;
    private final String message;

    public NavError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
