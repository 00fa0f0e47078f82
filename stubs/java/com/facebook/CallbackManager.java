package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/**
 * Stand-in for the Facebook SDK (sign-in service, not served here): turns the login screen's
 * result into the registered callback's success (RESULT_OK with a token), cancel or error.
 */
public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private FacebookCallback<LoginResult> mLoginCallback;

    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        mLoginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!FacebookSdk.isFacebookRequestCode(requestCode) || mLoginCallback == null) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra(LoginManager.EXTRA_ACCESS_TOKEN);
        if (resultCode == Activity.RESULT_OK && token != null) {
            mLoginCallback.onSuccess(new LoginResult(new AccessToken(token, data.getStringExtra(LoginManager.EXTRA_USER_ID))));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            mLoginCallback.onCancel();
        } else {
            mLoginCallback.onError(new FacebookException("login failed: " + resultCode));
        }
        return true;
    }
}
