package com.facebook;

/** Stand-in for the Facebook SDK (sign-in service, not served here): a login's outcome. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
