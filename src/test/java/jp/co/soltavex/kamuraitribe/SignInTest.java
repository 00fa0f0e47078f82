/*
 * Drives both sign-in paths from JniHelper.login and checks the token line that the engine
 * receives. The Google path runs through the account picker result and AccountManager. The
 * Facebook path runs through the login screen result, where a cancel must send nothing.
 */
package jp.co.soltavex.kamuraitribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	@Test
	public void googleAccountChosenGivesItsToken() throws Exception {
		AppActivity activity = Engine.start();
		Account account = new Account("player@gmail.com", "com.google");
		AccountManager accounts = AccountManager.get(activity);
		shadowOf(accounts).addAccount(account);
		// The token is stored under the same scope string that GoogleOAuthHelper requests, so
		// getAuthToken finds it.
		accounts.setAuthToken(account, "oauth2:profile email", "google-token");

		JniHelper.login(TokenRecievable.Type.GOOGLE.VALUE);
		// The picker must be started for a result with the GOOGLE_ACCOUNT_CHOSEN code so that its
		// result can be routed back.
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(RequestCode.GOOGLE_ACCOUNT_CHOSEN.VALUE, chooser.requestCode);
		Intent chosen = new Intent()
				.putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name)
				.putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type);
		// Delivering the chosen account's name and type runs the Google handler. Idling then lets
		// the token callback run on the main looper, and the engine line carries 1 followed by the
		// token.
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, chosen);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Engine.received().contains("nativeOnGotToken(1, google-token)"));
	}

	@Test
	public void facebookLoginGivesTokenAndCancelGivesNone() throws Exception {
		AppActivity activity = Engine.start();
		JniHelper.login(TokenRecievable.Type.FACEBOOK.VALUE);
		Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
		// A cancelled login screen with no data must not send any token line.
		shadowOf(activity).receiveResult(screen, Activity.RESULT_CANCELED, null);
		assertEquals(0, Engine.received().stream().filter(call -> call.startsWith("nativeOnGotToken")).count());

		JniHelper.login(TokenRecievable.Type.FACEBOOK.VALUE);
		screen = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent result = new Intent()
				.putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-token")
				.putExtra(LoginManager.EXTRA_USER_ID, "10001");
		shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, result);
		// A successful result must send 2, then the token, then the user id, in the order
		// FacebookHelper builds them.
		assertTrue(Engine.received().contains("nativeOnGotToken(2, fb-token, 10001)"));
	}
}
