/*
 * Hosts a tariff fragment in a bare FragmentActivity and checks its list and what a price click
 * does. host writes the operator and circle into BPlanTabActivity's static fields before
 * committing the fragment, then waits until the fragment's view and its list adapter both exist.
 * BrowsePrice.setId registers the target field before the click. The click then copies the price
 * into that field and finishes the hosting activity.
 */
package com.milara;

import static com.milara.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TariffListTest {

	static ListView host(Fragment tariffs, String operator, String circle) {
		BPlanTabActivity.op_name = operator;
		BPlanTabActivity.circle_name = circle;
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tariffs).commit();
		waitFor(() -> tariffs.getView() != null && list(tariffs).getAdapter() != null);
		return list(tariffs);
	}

	static ListView list(Fragment tariffs) {
		return (ListView) tariffs.getView().findViewById(R.id.browse_list);
	}

	@Test
	public void net2GListsTariffsAndPriceFillsAmount() {
		// This operator and circle pair yields an adapter with no rows rather than no adapter.
		assertEquals(0, host(new Net2G_Plan(), "ID", "KO").getAdapter().getCount());

		// The amount field only needs a context, so the activity is built but not set up.
		EditText amount = new EditText(Robolectric.buildActivity(FragmentActivity.class).get());
		BrowsePrice.setId(amount);
		ListView list = host(new Net2G_Plan(), "AT", "DL");
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("28 days", ((TextView) row.findViewById(R.id.valid)).getText().toString());
		assertEquals("1 GB 2G data", ((TextView) row.findViewById(R.id.desc)).getText().toString());
		FragmentActivity activity = (FragmentActivity) list.getContext();
		assertFalse(activity.isFinishing());
		row.findViewById(R.id.price).performClick();
		assertEquals("98", amount.getText().toString());
		assertTrue(activity.isFinishing());
	}
}
