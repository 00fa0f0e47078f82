/*
 * Runs a Twitter SDK login from an Activity and passes the resulting access token, secret and user
 * id to a TokenRecievable listener. The caller builds an instance with create and calls login. It
 * then forwards its Activity's onActivityResult here, and isTwitterRequestcode can filter those
 * results, so the SDK can complete the flow and call back.
 */
package jp.co.soltavex.kamuraitribe;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

class TwitterHelper {
    private TwitterAuthClient mAuthClient;
    private Activity mActivity;
    private TokenRecievable mTokenRecievable;

    private TwitterHelper(Activity activity, TokenRecievable tokenRecievable) {
        mTokenRecievable = tokenRecievable;
        init(activity);
    }

    public static TwitterHelper create(Activity activity, TokenRecievable tokenRecievable) {
        return new TwitterHelper(activity, tokenRecievable);
    }

    /**
     * Builds the consumer key and secret from string resources; being static, it needs no helper
     * instance.
     */
    static TwitterAuthConfig getAuthConfig(Activity activity) {
        return new TwitterAuthConfig(
                activity.getString(R.string.twitter_key),
                activity.getString(R.string.twitter_secret));
    }

    private void init(Activity activity) {
        mActivity = activity;

        mAuthClient = new TwitterAuthClient();
    }

    /**
     * Matches the request code the SDK uses for its login screen, so the Activity can tell Twitter
     * results apart from others.
     */
    public boolean isTwitterRequestcode(int requestCode) {
        return requestCode == mAuthClient.getRequestCode();
    }

    public void login() {
        mAuthClient.authorize(mActivity, new Callback<TwitterSession>() {
            @Override
            public void failure(TwitterException e) {
                //ここにログイン失敗時の処理
                e.printStackTrace();

            }

            @Override
            public void success(Result<TwitterSession> result) {
                //ここにログイン成功後の処理
                String[] token = {
                        result.data.getAuthToken().token,
                        result.data.getAuthToken().secret,
                        Long.toString(result.data.getUserId())};

                mTokenRecievable.onGotToken(TokenRecievable.Type.TWITTER, token);
            }

        });
    }

    /**
     * Hands the result to the SDK, which finishes the authorize flow started in login and invokes
     * its callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mAuthClient.onActivityResult(requestCode, resultCode, data);
    }

}
