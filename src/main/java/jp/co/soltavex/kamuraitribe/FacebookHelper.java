package jp.co.soltavex.kamuraitribe;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

class FacebookHelper {
    private CallbackManager mCallbackManager;
    private Activity mActivity;
    private TokenRecievable mTokenRecievable;

    private FacebookHelper(Activity activity, TokenRecievable tokenRecievable) {
        mTokenRecievable = tokenRecievable;
        init(activity);
    }

    public static FacebookHelper create(Activity activity, TokenRecievable tokenRecievable) {
        return new FacebookHelper(activity, tokenRecievable);
    }

    private void init(Activity activity) {
        mActivity = activity;

        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                //ここにログイン成功後の処理
                String[] token = {
                        result.getAccessToken().getToken(),
                        result.getAccessToken().getUserId()};

                // The receiver gets the access token, then the user id.
                mTokenRecievable.onGotToken(TokenRecievable.Type.FACEBOOK, token);
            }

            // On cancel or failure the receiver is not called.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Lets the Activity pick out results that belong to the Facebook SDK.
     */
    public static boolean isFacebookRequestcode(int requestCode) {
        return FacebookSdk.isFacebookRequestCode(requestCode);
    }

    public void login() {
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Collections.singletonList("public_profile"));
    }

    /**
     * The Activity must forward its onActivityResult here, or the login callback never runs.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
