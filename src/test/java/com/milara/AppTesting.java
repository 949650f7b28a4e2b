package com.milara;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers for the tests: they run the app's own code against the servers of stubs/. */
final class AppTesting {

	/**
	 * A member the stub server accepts with this password. Tests that change a wallet or a
	 * password use other members.
	 */
	static final String MEMBER = "9876543210";
	static final String PASSWORD = "demo123";

	private AppTesting() {
	}

	/** What LoginActivity stores on a right password. */
	static void signIn(String userid) {
		// commit writes the prefs before returning, so an activity built next already sees the
		// member as signed in.
		RuntimeEnvironment.getApplication().getSharedPreferences(LoginActivity.PREFS_NAME, 0).edit()
				.putString("logged", "logged").putString("userid", userid).commit();
	}

	/** Runs the main looper, where AsyncTask results arrive, until the condition holds. */
	static void waitFor(BooleanSupplier condition) {
		// The test fails with "timed out" after 15 s. Between polls the loop sleeps 20 ms while
		// replies come back from the stubs.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// idle runs everything posted to the main looper, including onPostExecute, so the
			// condition sees its effect.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Types the text key by key, as a keyboard does: each key goes down, then up. */
	static void typeKeys(Activity activity, int id, String text) {
		View field = activity.findViewById(id);
		for (char c : text.toCharArray()) {
			// Only digits work: '7' gives KEYCODE_0 + 7, which is KEYCODE_7. Any other character
			// gives a wrong key code.
			int code = KeyEvent.KEYCODE_0 + (c - '0');
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
	}

	/** Waits until the spinner is loaded, then picks the item with that text. */
	static void choose(Activity activity, int id, String item) {
		// The spinner counts as loaded only once it holds a second item.
		waitFor(() -> activity.findViewById(id) instanceof Spinner && ((Spinner) activity.findViewById(id)).getCount() > 1);
		Spinner spinner = (Spinner) activity.findViewById(id);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(item)) {
				spinner.setSelection(i);
				// Lets the selection listener run, since it may fill other fields.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// An unknown item fails the test instead of keeping the old selection.
		throw new AssertionError(item + " not in the spinner");
	}

	/** Sets the date of the date picker on screen and presses its OK button. */
	static void pickDate(int year, int month, int day) {
		// Idles first so the picker opened by the touch is showing before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// month is zero-based, as DatePickerDialog expects: 11 is December.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the result dialog on screen (AlertDialogBox), or "" while there is none. */
	static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// No dialog, or a dialog without R.id.message, gives "".
		TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.message);
		return message == null ? "" : message.getText().toString();
	}

	static String selected(Activity activity, int id) {
		return String.valueOf(((Spinner) activity.findViewById(id)).getSelectedItem());
	}

	/** The signed-in member's wallet balance, as Balance shows it. */
	static double balance() {
		// A new view starts empty, so a non-empty text means the reply has arrived.
		TextView view = new TextView(RuntimeEnvironment.getApplication());
		new Balance(RuntimeEnvironment.getApplication(), view).onRestart();
		waitFor(() -> view.length() > 0);
		// substring(3) drops the "Rs " that Balance writes: "Rs 1250.00" gives 1250.0.
		return Double.parseDouble(view.getText().toString().substring(3));
	}

	static String nextStarted(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// getNextStartedActivity takes the intent off the queue. Each call returns the next start,
		// or null when there is none.
		return intent == null ? null : intent.getComponent().getClassName();
	}
}
