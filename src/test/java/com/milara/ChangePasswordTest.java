/*
 * Drives the change-password fragment of the home screen. It proves a change by signing in with
 * the new password and being refused with the old one.
 */
package com.milara;

import static com.milara.AppTesting.type;
import static com.milara.AppTesting.waitFor;
import static com.milara.AppTesting.waitForToast;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

	/**
	 * Differs from AppTesting.MEMBER, whose password the other tests sign in with, so changing
	 * this member's password leaves them unaffected.
	 */
	static final String MEMBER = "9876543211";

	static void change(Activity home, String old, String password, String again) {
		type(home, R.id.old_pass, old);
		type(home, R.id.new_pass, password);
		type(home, R.id.re_pass, again);
		home.findViewById(R.id.change).performClick();
	}

	@Test
	public void rightOldPasswordChangesIt() {
		Activity home = MainActivityTest.show(MEMBER, R.id.change_password);
		assertEquals(MEMBER, ((TextView) home.findViewById(R.id.number)).getText().toString());
		// The new password holds # and &, which have meaning in a URL.
		change(home, "shop456", "new#pass&9", "new#pass&9");
		waitForToast("Password changed successfully");
		// Success clears the old and retyped fields.
		assertEquals("", ((TextView) home.findViewById(R.id.old_pass)).getText().toString());
		assertEquals("", ((TextView) home.findViewById(R.id.re_pass)).getText().toString());

		LoginActivity login = LoginActivityTest.signInWith(MEMBER, "new#pass&9");
		waitFor(login::isFinishing);
		LoginActivityTest.signInWith(MEMBER, "shop456");
		waitForToast("ID or Password wrong");
	}

	@Test
	public void missingMismatchedOrWrongPasswordsAreRefused() {
		Activity home = MainActivityTest.show(MEMBER, R.id.change_password);
		String[][] cases = { { "", "a", "a", "Enter Old Password" }, { "x", "", "a", "Enter New Password" },
				{ "x", "a", "", "Enter Re-Type Password" }, { "x", "a", "b", "Password Not Match" } };
		for (String[] c : cases) {
			change(home, c[0], c[1], c[2]);
			// These refusals toast at once from the click, before any request. Each case fails the
			// next check in turn.
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		change(home, "not-the-password", "other1", "other1");
		// Passes every local check, so this refusal comes back from the server.
		waitForToast("Failed ! try again");
	}
}
