/*
 * Sign-in takes two steps. First, chooseAccount opens the system picker. Second, the activity
 * result reaches handle, which rebuilds the chosen Account from the result extras and asks
 * AccountManager for a token with the profile and email scope. The token reaches the receiver
 * asynchronously, tagged GOOGLE.
 */
package jp.co.soltavex.kamuraitribe;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;

/**
 * Googleアカウントを選ばせ、そのOAuthトークンを受け取り手へ渡す
 */
class GoogleOAuthHelper {
    private static final String ACCOUNT_TYPE = "com.google";
    private static final String SCOPE = "oauth2:profile email";

    private Activity mActivity;
    private TokenRecievable mTokenRecievable;

    private GoogleOAuthHelper(Activity activity, TokenRecievable tokenRecievable) {
        mActivity = activity;
        mTokenRecievable = tokenRecievable;
    }

    public static GoogleOAuthHelper create(Activity activity, TokenRecievable tokenRecievable) {
        return new GoogleOAuthHelper(activity, tokenRecievable);
    }

    /**
     * The choice comes back through the Activity's onActivityResult with GOOGLE_ACCOUNT_CHOSEN.
     */
    public void chooseAccount() {
        // Passing only the Google account type limits the picker to Google accounts. The null
        // arguments mean no account is preselected and no other filter is applied.
        Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{ACCOUNT_TYPE}, null, null, null, null);
        mActivity.startActivityForResult(intent, RequestCode.GOOGLE_ACCOUNT_CHOSEN.VALUE);
    }

    public void handle(RequestCode code, Intent data) {
        // 選択がキャンセルされた場合はdataがない
        if (data == null) {
            return;
        }
        Account account = new Account(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME), data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
        // Passing the activity lets AccountManager show any consent screen itself. Because the
        // handler argument is null, the callback runs on the main thread.
        AccountManager.get(mActivity).getAuthToken(account, SCOPE, null, mActivity, new AccountManagerCallback<Bundle>() {
            @Override
            public void run(AccountManagerFuture<Bundle> future) {
                try {
                    // The receiver gets a one-element array, whereas the Facebook path sends the
                    // token and then the user id. A cancelled consent or a failed request is only
                    // printed, so the receiver is never called in those cases.
                    String[] token = {future.getResult().getString(AccountManager.KEY_AUTHTOKEN)};
                    mTokenRecievable.onGotToken(TokenRecievable.Type.GOOGLE, token);
                } catch (OperationCanceledException | IOException | AuthenticatorException e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }
}
