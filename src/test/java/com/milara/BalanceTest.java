/*
 * Checks that the payment screens all show the same wallet balance. It then debits 150 through the
 * server directly and checks that the shown figure drops by that much.
 */
package com.milara;

import static com.milara.AppTesting.MEMBER;
import static com.milara.AppTesting.signIn;
import static com.milara.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

	static String shownBalance(Class<? extends Activity> screen) throws Exception {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		// Reads each screen's field named tv by reflection, so every screen listed must declare
		// it.
		TextView view = (TextView) screen.getDeclaredField("tv").get(activity);
		waitFor(() -> view.length() > 0);
		return view.getText().toString();
	}

	@Test
	public void actionBarShowsWalletBalanceAndItsDebit() throws Exception {
		signIn(MEMBER);
		String before = shownBalance(Postpaid.class);
		assertTrue(before, before.matches("Rs \\d+\\.\\d\\d"));
		for (Class<? extends Activity> screen : new Class[] { DTH.class, DataCard.class, Electricity.class, Gas.class }) {
			assertEquals(before, shownBalance(screen));
		}
		// The payment message goes straight to the server and bypasses every form.
		LoginActivity.GET(RuntimeEnvironment.getApplication().getString(R.string.domain_name)
				+ "/api/android.aspx?from=123&message=4%20" + MEMBER + "%2052%201234567%20150%201");
		double after = Double.parseDouble(shownBalance(Gas.class).substring(3));
		// substring(3) drops "Rs ", so a balance of 1500.00 before must read 1350.00 here.
		assertEquals(Double.parseDouble(before.substring(3)) - 150, after, 0.001);
	}
}
