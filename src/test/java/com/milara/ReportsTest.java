/*
 * Drives the transaction, wallet, dispute and commission screens through Robolectric and checks
 * the rows they render against fixed expectations. Each screen opens through
 * MainActivityTest.show. Results arrive later, so every check first polls with waitFor until the
 * text or the list adapter changes. Expected dates come from daysAgo and are formatted here in the
 * screen's own pattern, so the tests hold on any day they run. The offset test skips downloads and
 * builds both adapters directly from hand-made row maps.
 */
package com.milara;

import static com.milara.AppTesting.MEMBER;
import static com.milara.AppTesting.pickDate;
import static com.milara.AppTesting.signIn;
import static com.milara.AppTesting.type;
import static com.milara.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The four reports, shown from MainActivity; the stub's ledger dates are counted back from today. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

	/**
	 * Subtracts whole days from the current moment through Calendar.add, so month and year
	 * boundaries roll over and the time of day is kept; daysAgo(0) is today.
	 */
	static Calendar daysAgo(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -days);
		return day;
	}

	/**
	 * Two-digit day, three-letter English month and four-digit year joined by hyphens, the form
	 * the date fields display; the US locale keeps the month name the same whatever the default
	 * locale is.
	 */
	static String format(Calendar day) {
		return new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(day.getTime());
	}

	/**
	 * Clicking the field opens its date dialog, and pickDate answers it with Calendar's zero-based
	 * month; the field must then show the same day in format's pattern.
	 */
	static void pick(Activity home, int field, Calendar day) {
		home.findViewById(field).performClick();
		pickDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		assertEquals(format(day), text(home, field));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Like text, but looked up inside one row view returned by an adapter, so an id repeated in
	 * every row resolves within that row.
	 */
	static String cell(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void transactionsOfTodayThenOfPickedDatesOrNone() {
		// Opening the screen loads today's transactions unasked; the first wait only needs some
		// text, then one known entry must be in it.
		Activity home = MainActivityTest.show(MEMBER, R.id.transactions);
		waitFor(() -> text(home, R.id.trans).length() > 0);
		assertTrue(text(home, R.id.trans).contains("Mobile Number: 9810099999\nOperator: Airtel\n"));

		// The picked range, five to two days ago, must replace today's text; the wait keys on the
		// range's first numbered entry because the old text is already non-empty.
		pick(home, R.id.from_date, daysAgo(5));
		pick(home, R.id.to_date, daysAgo(2));
		home.findViewById(R.id.go).performClick();
		waitFor(() -> text(home, R.id.trans).startsWith("1) Mobile Number: 9830011111"));
		String shown = text(home, R.id.trans);
		// Failed and success statuses are matched with two spaces after the colon, exactly as
		// rendered, and the text must end right after the third entry's blank line.
		assertTrue(shown, shown.contains("Operator: Idea\nZentrova TransID: TX100004\nAPI TransID: AP500004\n"
				+ "Operator Ref: NA\nDate/Time: " + new SimpleDateFormat("dd/MM/yyyy").format(daysAgo(2).getTime())
				+ " 08:20:45\nAmount: 50.00\nStatus: Recharge Submitted\n\n2) Mobile Number: 01234567\n"));
		assertTrue(shown, shown.contains("Status:  Failed\n\n3) Mobile Number: 9820054321\n"));
		assertTrue(shown, shown.endsWith("Status:  Success\n\n"));

		// Dates typed straight into the fields, not picked, give a range with no entries, which
		// must produce the fixed empty message.
		type(home, R.id.from_date, "01-Jan-2020");
		type(home, R.id.to_date, "31-Jan-2020");
		home.findViewById(R.id.go).performClick();
		waitFor(() -> text(home, R.id.trans).equals("No Any Transactions."));
	}

	/** Runs the action, then waits for the list's new adapter, which each download sets. */
	static Adapter rows(ListView list, Runnable action) {
		// The current adapter is captured before the action so a finished download can be told
		// apart from the one already shown; a null adapter never counts as new.
		Adapter old = list.getAdapter();
		action.run();
		waitFor(() -> list.getAdapter() != null && list.getAdapter() != old);
		return list.getAdapter();
	}

	/**
	 * Past day as day/abbreviated month/year in the default locale plus the given clock time, the
	 * form wallet and dispute rows show.
	 */
	static String time(int daysAgo, String time) {
		return new SimpleDateFormat("dd/MMM/yyyy").format(daysAgo(daysAgo).getTime()) + " " + time;
	}

	@Test
	public void walletEntriesOfPickedOrTypedDatesOrNone() {
		// The screen fills its list once on opening, and rows needs that first adapter in place to
		// detect the next one.
		Activity home = MainActivityTest.show(MEMBER, R.id.wallet_report);
		ListView list = (ListView) home.findViewById(R.id.trans_list);
		waitFor(() -> list.getAdapter() != null);
		Adapter entries = rows(list, () -> {
			pick(home, R.id.from_date, daysAgo(10));
			pick(home, R.id.to_date, daysAgo(5));
			home.findViewById(R.id.go).performClick();
		});
		// The range holds two ledger entries, newest first. The first is a debit with a blank
		// credit cell, the second a credit with a blank debit cell. The balances tie them
		// together: 6801.00 less the 149.00 debit gives 6652.00.
		assertEquals(2, entries.getCount());
		String[][] expected = { { "1", "", "149.00", "6652.00", time(5, "16:45:30"), "Recharge Vodafone 9820054321 TX100002" },
				{ "2", "2000.00", "", "6801.00", time(10, "10:00:00"), "Fund added by distributor" } };
		// Column order matches each expected row: serial, credit, debit, balance, date, narration.
		int[] cells = { R.id.sn, R.id.cr_amount, R.id.dr_amount, R.id.balance, R.id.date, R.id.narration };
		for (int i = 0; i < expected.length; i++) {
			View row = entries.getView(i, null, list);
			for (int c = 0; c < cells.length; c++) {
				assertEquals(expected[i][c], cell(row, cells[c]));
			}
		}
		// Background tasks are now collected in held instead of run, so the next search stays
		// unfinished while the list is laid out again.
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		type(home, R.id.from_date, "01-Jan-2020");
		type(home, R.id.to_date, "31-Jan-2020");
		home.findViewById(R.id.go).performClick();
		list.requestLayout(); // as when the keyboard closes, while the new search runs
		// After 100 ms of main-looper time the list must still report the two earlier rows; the
		// relayout and the pending search must not empty it early.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(2, list.getCount());
		// Running the held task on its own thread completes the search for the empty range, which
		// must install a new adapter with no rows.
		Adapter none = rows(list, () -> new Thread(held.get(0)).start());
		assertEquals(0, none.getCount());
	}

	@Test
	public void datePickerOpenWhileTheScreenTurnsStillSetsTheDate() {
		signIn(MEMBER);
		for (int report : new int[] { R.id.transactions, R.id.wallet_report }) {
			// A fresh activity is set up for each report, the report is opened and its to-date
			// picker is left showing.
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
			controller.get().findViewById(report).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			controller.get().findViewById(R.id.to_date).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Recreating the activity while the picker is open acts as a screen turn. The date
			// answered afterwards, with month index 0 as January, must reach the new activity's
			// field.
			controller.recreate();
			pickDate(2026, 0, 15);
			assertEquals("15-Jan-2026", text(controller.get(), R.id.to_date));
		}
	}

	@Test
	public void disputesColouredByStatusOrNone() {
		Activity home = MainActivityTest.show(MEMBER, R.id.disputes);
		ListView list = (ListView) home.findViewById(R.id.disput_listview);
		waitFor(() -> list.getAdapter() != null);
		Adapter disputes = list.getAdapter();
		// Three disputes, each with its status text and the colour that text must carry.
		assertEquals(3, disputes.getCount());
		String[][] expected = { { "Success", "#09a809", "9820054321", "(Vodafone)", "TX100002", time(5, "16:45:30") },
				{ "Failed", "#ff0000", "01234567", "(Dish TV)", "TX100003", time(5, "17:10:05") },
				{ "Pending", "#ff9306", "9830011111", "(Idea)", "TX100004", time(2, "08:20:45") } };
		for (int i = 0; i < expected.length; i++) {
			View row = disputes.getView(i, null, list);
			assertEquals(expected[i][0], cell(row, R.id.status));
			assertEquals(Color.parseColor(expected[i][1]), ((TextView) row.findViewById(R.id.status)).getCurrentTextColor());
			assertEquals(expected[i][2], cell(row, R.id.mobile));
			assertEquals(expected[i][3], cell(row, R.id.operator));
			assertEquals(expected[i][4], cell(row, R.id.tx_id));
			assertEquals(expected[i][5], cell(row, R.id.date));
		}
		// The failed dispute's operator reference holds its reason text.
		assertEquals("Operator down", cell(disputes.getView(1, null, list), R.id.oper_ref));

		// A member with no disputes must still get an adapter, one with no rows.
		Activity other = MainActivityTest.show(ChangePasswordTest.MEMBER, R.id.disputes);
		ListView none = (ListView) other.findViewById(R.id.disput_listview);
		waitFor(() -> none.getAdapter() != null);
		assertEquals(0, none.getAdapter().getCount());
	}

	/** A ledger or dispute date may carry a time-zone offset after its millis, or be missing. */
	@Test
	public void reportDatesWithAnOffsetOrNoneAtAll() {
		long millis = 1700000000000L;
		// Formatted from the same millis in the default time zone, so the +0530 suffix after the
		// millis must not shift the shown time.
		String shown = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss").format(new java.util.Date(millis));
		for (boolean wallet : new boolean[] { true, false }) {
			ArrayList<HashMap<String, String>> rows = new ArrayList<>();
			// Row 0 carries the offset form, row 1 an empty date string, which must render as an
			// empty cell.
			for (String date : new String[] { "/Date(" + millis + "+0530)/", "" }) {
				HashMap<String, String> row = new HashMap<>();
				// Every other key the adapters may read is set to empty, with fixed factor and
				// status, so only the date varies between rows.
				for (String key : new String[] { "sn", "amount", "balance", "narration", "mobileno", "transid",
						"APItrans", "APImessage", "operator" }) {
					row.put(key, "");
				}
				row.put("factor", "Dr");
				row.put("Status", "Success");
				row.put("date", date);
				rows.add(row);
			}
			Context context = RuntimeEnvironment.getApplication();
			Adapter adapter = wallet ? new WalletTransAdapter(context, rows) : new DisputListAdapter(context, rows);
			View row = adapter.getView(0, null, null);
			assertEquals(shown, cell(row, R.id.date));
			// Row 1 is drawn into row 0's view, so a reused view must have its date cleared, not
			// keep the earlier text.
			assertEquals("", cell(adapter.getView(1, row, null), R.id.date));
		}
	}

	@Test
	public void commissionForEachOperatorAndService() {
		Activity home = MainActivityTest.show(MEMBER, R.id.commission);
		ListView list = (ListView) home.findViewById(R.id.commission_list);
		waitFor(() -> list.getAdapter() != null);
		// The commission list has 25 rows; positions 0 and 15 are spot-checked for id, name,
		// service and percentage.
		assertEquals(25, list.getAdapter().getCount());
		String[][] expected = { { "1", "Airtel", "Prepaid", "3.00%" }, { "52", "Tata Sky", "DTH", "2.80%" } };
		int[] positions = { 0, 15 };
		for (int i = 0; i < expected.length; i++) {
			View row = list.getAdapter().getView(positions[i], null, list);
			assertEquals(expected[i][0], cell(row, R.id.op_id));
			assertEquals(expected[i][1], cell(row, R.id.op_name));
			assertEquals(expected[i][2], cell(row, R.id.service_type));
			assertEquals(expected[i][3], cell(row, R.id.mycomm));
		}
	}
}
