/*
 * Tests the prepaid recharge screen. It covers operator and circle found from a typed or picked
 * number, a recharge debiting the wallet, and the browse-plans screen with its four tabs feeding a
 * price back into the amount. It also covers the checks that refuse bad input or a short balance.
 * open waits until Prepaid's own operator and circle fields are set, which these tests take as the
 * end of loading.
 */
package com.milara;

import static com.milara.AppTesting.MEMBER;
import static com.milara.AppTesting.balance;
import static com.milara.AppTesting.choose;
import static com.milara.AppTesting.dialogText;
import static com.milara.AppTesting.nextStarted;
import static com.milara.AppTesting.selected;
import static com.milara.AppTesting.signIn;
import static com.milara.AppTesting.type;
import static com.milara.AppTesting.typeKeys;
import static com.milara.AppTesting.waitFor;
import static com.milara.AppTesting.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrepaidTest {

	static Prepaid open(String userid) {
		signIn(userid);
		Prepaid prepaid = Robolectric.buildActivity(Prepaid.class).setup().get();
		waitFor(() -> prepaid.operator != null && prepaid.circle != null);
		return prepaid;
	}

	static void waitForOperatorAndCircle(Activity activity, String operator, String circle) {
		// Both spinners must show the expected names at the same time.
		waitFor(() -> selected(activity, R.id.spinner2).equals(operator) && selected(activity, R.id.spinner1).equals(circle));
	}

	@Test
	public void typedNumberFindsOperatorAndCircleAndRechargeDebitsWallet() {
		Prepaid prepaid = open(MEMBER);
		double before = balance();
		// Key-by-key typing, as from a keyboard, must set both spinners for this number.
		typeKeys(prepaid, R.id.edit_message, "9810012345");
		waitForOperatorAndCircle(prepaid, "Airtel", "Delhi");
		type(prepaid, R.id.edit_message1, "75");
		prepaid.findViewById(R.id.recharge).performClick();
		// Prepaid reports by a result dialog; the debit of 75 is then checked on the server.
		waitFor(() -> dialogText().length() > 0);
		assertEquals("Recharge Success", dialogText());
		assertEquals(before - 75, balance(), 0.001);

		// OK on the dialog leads home and closes the screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(prepaid));
		assertTrue(prepaid.isFinishing());
	}

	@Test
	public void browsePlansShowsTabsByTypeAndPriceFillsAmount() {
		Prepaid prepaid = open(MEMBER);
		View browse = prepaid.findViewById(R.id.browse);
		// Browse stays invisible until both operator and circle are chosen.
		assertEquals(View.INVISIBLE, browse.getVisibility());
		choose(prepaid, R.id.spinner2, "Airtel");
		choose(prepaid, R.id.spinner1, "Delhi");
		assertEquals(View.VISIBLE, browse.getVisibility());
		browse.performClick();

		// The started intent is built into a BPlanTabActivity here, since Robolectric records it
		// but does not launch it.
		Intent intent = shadowOf(prepaid).getNextStartedActivity();
		BPlanTabActivity plans = Robolectric.buildActivity(BPlanTabActivity.class, intent).setup().get();
		ActionBar bar = plans.getActionBar();
		// Tabs appear only after the plans have loaded.
		waitFor(() -> bar.getTabCount() > 0);
		String[] types = { "Full Talktime", "Top Up", "2G", "3G" };
		assertEquals(types.length, bar.getTabCount());
		for (int i = 0; i < types.length; i++) {
			assertEquals(types[i], bar.getTabAt(i).getText());
		}
		bar.selectTab(bar.getTabAt(3));
		// From the last tab, index 3, a right key must leave the selection there.
		plans.viewPager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(3, bar.getSelectedNavigationIndex());
		bar.selectTab(bar.getTabAt(2));
		// The page fragment is made on demand, so wait until its view exists.
		waitFor(() -> plans.viewPager.getCurrentItem() == 2 && page(plans, 2) != null);
		ListView list = page(plans, 2);
		// Airtel in Delhi has two 2G plans. Row 1 is built through the adapter to read its price
		// and description.
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Rs 149", ((TextView) row.findViewById(R.id.price)).getText().toString());
		assertEquals("2 GB 2G data", ((TextView) row.findViewById(R.id.desc)).getText().toString());
		// A price click puts 149, without "Rs ", in the amount and closes the plans screen.
		row.findViewById(R.id.price).performClick();
		assertEquals("149", ((TextView) prepaid.findViewById(R.id.edit_message1)).getText().toString());
		assertTrue(plans.isFinishing());
	}

	@Test
	public void browsePlansWithoutPlansSaysSo() {
		Prepaid prepaid = open(MEMBER);
		choose(prepaid, R.id.spinner2, "Airtel");
		// Mumbai has no Airtel plans, so the plans screen closes with a toast.
		choose(prepaid, R.id.spinner1, "Mumbai");
		prepaid.findViewById(R.id.browse).performClick();
		Intent intent = shadowOf(prepaid).getNextStartedActivity();
		BPlanTabActivity plans = Robolectric.buildActivity(BPlanTabActivity.class, intent).setup().get();
		waitFor(plans::isFinishing);
		assertEquals("No Plans for this Operator", ShadowToast.getTextOfLatestToast());
	}

	static ListView page(BPlanTabActivity plans, int position) {
		// Pager fragments are tagged android:switcher:<pager id>:<position>, the scheme
		// FragmentPagerAdapter uses.
		android.support.v4.app.Fragment page = plans.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		// Null while the page or its view is not yet made, so callers can poll.
		return page == null || page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.browse_list);
	}

	@Test
	public void pickedContactFillsNumberAndFindsOperatorAndCircle() {
		Prepaid prepaid = open(MEMBER);
		TestContacts.pick(prepaid);
		assertEquals("9810012345", ((TextView) prepaid.findViewById(R.id.edit_message)).getText().toString());
		waitForOperatorAndCircle(prepaid, "Airtel", "Delhi");
	}

	@Test
	public void wrongInputsAndShortBalanceAreRefused() {
		signIn("9876543212");
		// Dropping every task keeps operators from loading, yet recharge must still refuse.
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		Prepaid loading = Robolectric.buildActivity(Prepaid.class).setup().get();
		type(loading, R.id.edit_message, "9810012345");
		type(loading, R.id.edit_message1, "10");
		loading.findViewById(R.id.recharge).performClick();
		assertEquals("Please Select Operator", ShadowToast.getTextOfLatestToast());
		// Restores the executor so open can load this time.
		ShadowPausedAsyncTask.reset();

		Prepaid prepaid = open("9876543212");
		String[][] cases = { { "98100", "10", "Enter valid Mobile number" },
				{ "9810012345", "", "Please Enter Amount" }, { "9810012345", "10", "Please Select Operator" } };
		for (String[] c : cases) {
			type(prepaid, R.id.edit_message, c[0]);
			type(prepaid, R.id.edit_message1, c[1]);
			prepaid.findViewById(R.id.recharge).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		double before = balance();
		choose(prepaid, R.id.spinner2, "Airtel");
		choose(prepaid, R.id.spinner1, "Delhi");
		type(prepaid, R.id.edit_message, "9810012345");
		type(prepaid, R.id.edit_message1, "100");
		prepaid.findViewById(R.id.recharge).performClick();
		// The short balance shows both as a toast and in the dialog, and the wallet stays as it
		// was.
		waitForToast("Insufficient Balance");
		assertEquals("Insufficient Balance", dialogText());
		assertEquals(before, balance(), 0.001);
	}
}
