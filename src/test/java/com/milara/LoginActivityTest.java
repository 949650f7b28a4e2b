/*
 * Exercises the sign-in screen against the stub server. It covers the launcher route, a right
 * password storing the member's profile in LoginPrefs and opening home, local and server refusals,
 * and the shortcut for a stored sign-in. It also covers the no-network screen and the
 * forgot-password dialog. signInWith and askForPassword only act and never wait, so each caller
 * waits for its own outcome.
 */
package com.milara;

import static com.milara.AppTesting.MEMBER;
import static com.milara.AppTesting.PASSWORD;
import static com.milara.AppTesting.nextStarted;
import static com.milara.AppTesting.signIn;
import static com.milara.AppTesting.type;
import static com.milara.AppTesting.waitFor;
import static com.milara.AppTesting.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void launcherOpensSignInForm() throws Exception {
		Activity activity = Start.launch();
		assertTrue(activity instanceof LoginActivity);
		assertEquals("User ID", ((EditText) activity.findViewById(R.id.eemail)).getHint());
		assertEquals("Password", ((EditText) activity.findViewById(R.id.epass)).getHint());
		assertEquals("Sign in", ((Button) activity.findViewById(R.id.loginbtn)).getText());
		LinearLayout link = (LinearLayout) activity.findViewById(R.id.fogetpass);
		assertEquals("Forgot password?", ((TextView) link.getChildAt(0)).getText());
	}

	static LoginActivity signInWith(String userid, String password) {
		// A fresh screen on each call, so earlier typing never carries over.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, R.id.eemail, userid);
		type(activity, R.id.epass, password);
		activity.findViewById(R.id.loginbtn).performClick();
		return activity;
	}

	@Test
	public void rightPasswordStoresPrefsAndOpensHome() {
		LoginActivity activity = signInWith(MEMBER, PASSWORD);
		// Finishing marks the server's acceptance; only then is the home intent checked.
		waitFor(activity::isFinishing);
		assertEquals(MainActivity.class.getName(), nextStarted(activity));
		// The file name is spelled out here, so it pins the value LoginActivity.PREFS_NAME must
		// hold.
		SharedPreferences prefs = activity.getSharedPreferences("LoginPrefs", 0);
		assertEquals("logged", prefs.getString("logged", ""));
		assertEquals(MEMBER, prefs.getString("userid", ""));
		assertEquals("MR1001", prefs.getString("memberid", ""));
		assertEquals("asha@example.com", prefs.getString("email", ""));

		// A second member with # and & in the password and its own member id, MR1004, so the
		// stored id must come from this reply.
		activity = signInWith("9876543213", "pa&ss#99");
		waitFor(activity::isFinishing);
		assertEquals("MR1004", activity.getSharedPreferences("LoginPrefs", 0).getString("memberid", ""));
	}

	@Test
	public void wrongOrMissingCredentialsAreRefused() {
		LoginActivity activity = signInWith(MEMBER, "wrong");
		waitForToast("ID or Password wrong");
		// A refused sign-in writes no logged flag.
		assertEquals("", activity.getSharedPreferences("LoginPrefs", 0).getString("logged", ""));

		// Empty fields are refused before any request, so the toast is read without waiting.
		activity = signInWith("", PASSWORD);
		assertEquals("Please Enter User ID", ShadowToast.getTextOfLatestToast());
		activity = signInWith(MEMBER, "");
		assertEquals("Please Enter password", ShadowToast.getTextOfLatestToast());
		// The last screen started nothing.
		assertNull(nextStarted(activity));
	}

	@Test
	public void signedInMemberGoesStraightHome() {
		// A stored sign-in alone sends the screen straight home, with no click.
		signIn(MEMBER);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), nextStarted(activity));
	}

	@Test
	public void noNetworkShowsNoNetworkScreen() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the sign-in button is missing from the screen and a toast is
		// shown.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		assertNull(controller.get().findViewById(R.id.loginbtn));
		assertEquals("No Network Connected", ShadowToast.getTextOfLatestToast());
		// A full stop and restart must still leave the sign-in button off the screen.
		controller.pause().stop().restart().start().resume();
		assertNull(controller.get().findViewById(R.id.loginbtn));
	}

	static void askForPassword(LoginActivity activity, String number) {
		activity.findViewById(R.id.fogetpass).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.num)).setText(number);
		dialog.findViewById(R.id.send).performClick();
	}

	@Test
	public void forgotPasswordShowsServerTextOrTryAgain() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		askForPassword(activity, MEMBER);
		// A known member gets a notice with a masked number; an unknown number gives Try Again.
		waitForToast("Your password has been sent to 98******10");
		askForPassword(activity, "9000000000");
		waitForToast("Try Again");
	}
}
