/*
 * Checks that each home button opens its screen. Activity buttons are checked by the next started
 * intent, fragment buttons by the fragment then held in the container. show lets other tests reach
 * a fragment as a signed-in member.
 */
package com.milara;

import static com.milara.AppTesting.MEMBER;
import static com.milara.AppTesting.nextStarted;
import static com.milara.AppTesting.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void homeOpensEveryScreen() {
		signIn(MEMBER);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Object[][] activities = { { R.id.prepaid, Prepaid.class }, { R.id.postpaid, Postpaid.class },
				{ R.id.dth, DTH.class }, { R.id.datacard, DataCard.class }, { R.id.electricity, Electricity.class },
				{ R.id.gas, Gas.class }, { R.id.insurance, Insurance.class } };
		for (Object[] screen : activities) {
			home.findViewById((Integer) screen[0]).performClick();
			// getNextStartedActivity takes the intent off the queue, so each click is checked
			// against its own intent.
			assertEquals(((Class<?>) screen[1]).getName(), nextStarted(home));
		}
		Object[][] fragments = { { R.id.change_password, ChangePassword.class },
				{ R.id.transactions, Transaction.class }, { R.id.wallet_report, WalletTranactionReaport.class },
				{ R.id.disputes, DisputeList.class }, { R.id.commission, MyCommissionReport.class } };
		for (Object[] screen : fragments) {
			home.findViewById((Integer) screen[0]).performClick();
			// Runs the pending fragment commit; without it the container still holds the earlier
			// fragment.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(screen[1], home.getFragmentManager().findFragmentById(R.id.container).getClass());
		}
	}

	/** Opens the home screen of a signed-in member and shows one of its fragments. */
	static Activity show(String userid, int button) {
		// Prefs are written before the home screen is built, so the fragment finds the member's
		// id.
		signIn(userid);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}
}
