/*
 * Home screen. It registers itself as click listener on every button in BUTTONS, and onClick maps
 * the clicked id either to a screen started as a new activity or to a fragment swapped into the
 * container view. A new button needs its id both in BUTTONS and in the switch.
 */
package com.milara;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class MainActivity extends Activity implements View.OnClickListener {

	static final int[] BUTTONS = { R.id.prepaid, R.id.postpaid, R.id.dth, R.id.datacard,
			R.id.electricity, R.id.gas, R.id.insurance, R.id.change_password,
			R.id.transactions, R.id.wallet_report, R.id.disputes, R.id.commission };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Each id must exist in activity_main, or findViewById returns null and this call throws.
		for (int id : BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prepaid:
			startActivity(new Intent(this, Prepaid.class));
			break;
		case R.id.postpaid:
			startActivity(new Intent(this, Postpaid.class));
			break;
		case R.id.dth:
			startActivity(new Intent(this, DTH.class));
			break;
		case R.id.datacard:
			startActivity(new Intent(this, DataCard.class));
			break;
		case R.id.electricity:
			startActivity(new Intent(this, Electricity.class));
			break;
		case R.id.gas:
			startActivity(new Intent(this, Gas.class));
			break;
		case R.id.insurance:
			startActivity(new Intent(this, Insurance.class));
			break;
		case R.id.change_password:
			showFragment(new ChangePassword());
			break;
		case R.id.transactions:
			showFragment(new Transaction());
			break;
		case R.id.wallet_report:
			showFragment(new WalletTranactionReaport());
			break;
		case R.id.disputes:
			showFragment(new DisputeList());
			break;
		case R.id.commission:
			showFragment(new MyCommissionReport());
			break;
		}
	}

	private void showFragment(Fragment fragment) {
		// replace drops whatever fragment the container held. commit runs later on the main
		// looper, not at once.
		getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}
}
