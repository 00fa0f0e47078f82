package com.facebook.login;

import com.facebook.AccessToken;

/** Stand-in for the Facebook SDK (sign-in service, not served here): a successful login. */
public class LoginResult {
    private final AccessToken mAccessToken;

    public LoginResult(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }
}
