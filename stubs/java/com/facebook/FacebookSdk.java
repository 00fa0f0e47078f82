package com.facebook;

/** Stand-in for the Facebook SDK (sign-in service, not served here): its request code. */
public final class FacebookSdk {
    public static final int LOGIN_REQUEST_CODE = 0xface;

    public static boolean isFacebookRequestCode(int requestCode) {
        return requestCode == LOGIN_REQUEST_CODE;
    }
}
