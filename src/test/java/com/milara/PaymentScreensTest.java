/*
 * Tests the six bill and recharge screens through one table of Form records. Each test opens a
 * screen, waits for its providers and fills every field the screen checks. It then either pays and
 * checks the result and the wallet debit, or breaks one field and checks that screen's toast.
 * Screens with a circle spinner report by toast, the others by a result dialog, and the balance is
 * read from the server before and after.
 */
package com.milara;

import static com.milara.AppTesting.MEMBER;
import static com.milara.AppTesting.balance;
import static com.milara.AppTesting.choose;
import static com.milara.AppTesting.dialogText;
import static com.milara.AppTesting.nextStarted;
import static com.milara.AppTesting.pickDate;
import static com.milara.AppTesting.signIn;
import static com.milara.AppTesting.type;
import static com.milara.AppTesting.typeKeys;
import static com.milara.AppTesting.waitFor;
import static com.milara.AppTesting.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Postpaid, DTH, data card, electricity, gas and insurance payments. */
@RunWith(RobolectricTestRunner.class)
public class PaymentScreensTest {

	/** A screen's form: its fields, a provider the stub has, and its messages for three rules. */
	static class Form {
		final Class<? extends Activity> screen;
		/**
		 * View ids of the number field, amount field, pay button and provider spinner. A provider
		 * id of spinner2 marks the screens that also take a circle.
		 */
		final int number, amount, pay, provider;
		/**
		 * The provider to choose, then the exact toasts for a short number, an empty amount and no
		 * provider.
		 */
		final String providerName, wrongNumber, noAmount, noProvider;

		Form(Class<? extends Activity> screen, int number, int amount, int pay, int provider, String providerName,
				String wrongNumber, String noAmount, String noProvider) {
			this.screen = screen;
			this.number = number;
			this.amount = amount;
			this.pay = pay;
			this.provider = provider;
			this.providerName = providerName;
			this.wrongNumber = wrongNumber;
			this.noAmount = noAmount;
			this.noProvider = noProvider;
		}
	}

	/**
	 * Postpaid, DTH and data card share field and spinner ids and differ only in button and
	 * messages. The three bill screens likewise share theirs.
	 */
	static final Form POSTPAID = new Form(Postpaid.class, R.id.edit_message, R.id.edit_message1, R.id.paybil,
			R.id.spinner2, "Airtel", "Enter valid Number", "Enter bill amount", "Please Select Operator");
	static final Form DTH_FORM = new Form(DTH.class, R.id.edit_message, R.id.edit_message1, R.id.dthrecharge,
			R.id.spinner2, "Tata Sky", "Enter card number", "Enter amount", "Please Select Operator");
	static final Form DATACARD = new Form(DataCard.class, R.id.edit_message, R.id.edit_message1, R.id.datarecharge,
			R.id.spinner2, "Tata Photon", "Enter card Number", "Enter Amount", "Please Select Operator");
	static final Form ELECTRICITY = new Form(Electricity.class, R.id.ca_no, R.id.amount_edit, R.id.recharge,
			R.id.elec_provider, "BSES Rajdhani", "Please Consumer Account(CA) No.", "Please Enter Amount", "Please Select Provider");
	static final Form GAS = new Form(Gas.class, R.id.ca_no, R.id.amount_edit, R.id.recharge,
			R.id.elec_provider, "Indraprastha Gas", "Please Consumer Account(CA) No.", "Please Enter Amount", "Please Select Provider");
	static final Form INSURANCE = new Form(Insurance.class, R.id.ca_no, R.id.amount_edit, R.id.recharge,
			R.id.elec_provider, "LIC of India", "Please Policy No.", "Please Enter Amount", "Please Select Provider");
	/**
	 * paymentOverBalanceIsRefusedAndWalletKept reads its expected replies by index in this order.
	 */
	static final Form[] FORMS = { POSTPAID, DTH_FORM, DATACARD, ELECTRICITY, GAS, INSURANCE };

	/** Opens the screen once its providers have loaded. */
	static Activity open(Form form) {
		Activity activity = Robolectric.buildActivity(form.screen).setup().get();
		// A spinner holding one item or fewer counts as still loading.
		waitFor(() -> activity.findViewById(form.provider) instanceof Spinner
				&& ((Spinner) activity.findViewById(form.provider)).getCount() > 1);
		return activity;
	}

	/** Fills a form that passes every check of the screen, with the given amount. */
	static Activity filled(Form form, String amount) {
		Activity activity = open(form);
		choose(activity, form.provider, form.providerName);
		// Circle screens also need a circle; bill screens need a unit number and a due date
		// instead.
		if (form.provider == R.id.spinner2) {
			choose(activity, R.id.spinner1, "Delhi");
		} else {
			type(activity, R.id.unit_no, "U42");
			pickDueDate(activity);
		}
		// Ten digits pass every number check; the refusal tests overwrite this with five.
		type(activity, form.number, "9810012345");
		type(activity, form.amount, amount);
		return activity;
	}

	static void pickDueDate(Activity activity) {
		long now = SystemClock.uptimeMillis();
		// The picker opens on a touch-down dispatched at point 1,1 of the due date field.
		activity.findViewById(R.id.due_date).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Months are zero-based, so month 11 reads back as 12 in the field.
		pickDate(2026, 11, 24);
		assertEquals("12-24-2026", text(activity, R.id.due_date).trim());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Pays with a filled form: the toast or result dialog shows the given text, the wallet is debited. */
	static void pays(Form form, Activity activity, String result) {
		// A new Balance fetch each time, so the debit is checked on the server, not on screen.
		double before = balance();
		double amount = Double.parseDouble(text(activity, form.amount));
		activity.findViewById(form.pay).performClick();
		// Circle screens toast the result. Bill screens show a dialog whose OK button must be
		// clicked before home opens.
		if (form.provider == R.id.spinner2) {
			waitForToast(result);
		} else {
			waitFor(() -> dialogText().length() > 0);
			assertEquals(result, dialogText());
			ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		}
		assertEquals(MainActivity.class.getName(), nextStarted(activity));
		assertTrue(activity.isFinishing());
		// For example, 1000 before and an amount of 300 must leave 700.
		assertEquals(before - amount, balance(), 0.001);
	}

	@Test
	public void postpaidFindsOperatorAndCircleFromNumberOrContactAndPays() {
		signIn(MEMBER);
		Activity postpaid = open(POSTPAID);
		// Keys go in one by one, as from a keyboard, and the lookup must still find Airtel in
		// Delhi.
		typeKeys(postpaid, R.id.edit_message, "9810012345");
		PrepaidTest.waitForOperatorAndCircle(postpaid, "Airtel", "Delhi");

		type(postpaid, R.id.edit_message, "");
		TestContacts.pick(postpaid);
		// A picked contact fills the number field with these ten digits.
		assertEquals("9810012345", text(postpaid, R.id.edit_message));

		type(postpaid, R.id.edit_message1, "120");
		pays(POSTPAID, postpaid, "Recharge Success");
	}

	@Test
	public void dthRechargeIsPaid() {
		signIn(MEMBER);
		pays(DTH_FORM, filled(DTH_FORM, "250"), "Recharge Success");
	}

	@Test
	public void dataCardRechargeIsPaid() {
		signIn(MEMBER);
		pays(DATACARD, filled(DATACARD, "99"), "Recharge Success");
	}

	@Test
	public void electricityBillIsPaid() {
		signIn(MEMBER);
		pays(ELECTRICITY, filled(ELECTRICITY, "300"), "Recharge Success, Rs.300 successfully deducted");
	}

	@Test
	public void gasBillIsPaid() {
		signIn(MEMBER);
		Activity gas = filled(GAS, "410");
		// Replaces the U42 from filled with a value holding a space and a slash.
		type(gas, R.id.unit_no, "BU 42/7");
		pays(GAS, gas, "Recharge Success, Rs.410 successfully deducted");
	}

	@Test
	public void insuranceBillIsPaid() {
		signIn(MEMBER);
		Activity insurance = filled(INSURANCE, "1200");
		// Insurance also takes a customer name and number.
		type(insurance, R.id.cust_name, "Ravi Kumar");
		type(insurance, R.id.cust_number, "9810012345");
		pays(INSURANCE, insurance, "Recharge Success");
	}

	/** Fills every check but one, then pays: the screen's own message for that check shows. */
	static void refused(Form form, int field, String value, String message) {
		signIn(MEMBER);
		Activity activity = filled(form, "10");
		type(activity, field, value);
		// Clearing old toasts means the assertion sees only this click's toast.
		ShadowToast.reset();
		activity.findViewById(form.pay).performClick();
		// The screen's simple name labels a failing case.
		assertEquals(form.screen.getSimpleName(), message, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void numberOfWrongLengthIsRefused() {
		for (Form form : FORMS) {
			refused(form, form.number, "12345", form.wrongNumber);
		}
	}

	@Test
	public void emptyAmountIsRefused() {
		for (Form form : FORMS) {
			refused(form, form.amount, "", form.noAmount);
		}
	}

	@Test
	public void missingProviderIsRefused() {
		signIn(MEMBER);
		for (Form form : FORMS) {
			Activity activity = open(form);
			type(activity, form.number, "9810012345");
			type(activity, form.amount, "10");
			activity.findViewById(form.pay).performClick();
			assertEquals(form.screen.getSimpleName(), form.noProvider, ShadowToast.getTextOfLatestToast());
		}

		// An executor that drops every task keeps the providers from loading, and pay must still
		// refuse.
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		Activity loading = Robolectric.buildActivity(Insurance.class).setup().get();
		loading.findViewById(R.id.recharge).performClick();
		assertEquals("Please Select Provider", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gasAndInsuranceNeedUnitNumberAndDueDate() {
		for (Form form : new Form[] { GAS, INSURANCE }) {
			refused(form, R.id.unit_no, "", "Enter Cycle/Unit/Installation No");
			refused(form, R.id.due_date, "", "Enter Due Date");
		}
	}

	@Test
	public void paymentOverBalanceIsRefusedAndWalletKept() {
		// A member whose balance is below 500, so every payment here fails on the server.
		signIn("9876543212");
		double before = balance();
		// Replies follow FORMS order. The circle screens answer Some Problem and the bill screens
		// Insufficient Balance, one of them with a zero deduction.
		String[] said = { "Some Problem", "Some Problem", "Some Problem", "Insufficient Balance",
				"Insufficient Balance, Rs. 0 successfully deducted", "Insufficient Balance" };
		for (int i = 0; i < FORMS.length; i++) {
			Activity activity = filled(FORMS[i], "500");
			activity.findViewById(FORMS[i].pay).performClick();
			if (FORMS[i].provider == R.id.spinner2) {
				waitForToast(said[i]);
			} else {
				waitFor(() -> dialogText().length() > 0);
				assertEquals(said[i], dialogText());
			}
		}
		// No refused payment may change the wallet.
		assertEquals(before, balance(), 0.001);
	}
}
