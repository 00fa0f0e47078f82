package com.facebook;

/** Stand-in for the Facebook SDK (sign-in service, not served here): a failed login. */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
