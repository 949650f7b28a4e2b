/*
 * Fetches the signed-in member's wallet balance in the background and writes it into the given
 * view. Each call to onRestart reads the stored user id, builds the request and starts a new task.
 */
package com.milara;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

/**
 * Shows the signed-in member's wallet balance in a TextView. The server answers
 * "4 BAL <userid>" with "1,<balance>".
 */
public class Balance {
	Context context;
	TextView balance_view;

	public Balance(Context context, TextView balance_view) {
		this.context = context;
		this.balance_view = balance_view;
	}

	public void onRestart() {
		String userid = context.getSharedPreferences(LoginActivity.PREFS_NAME, Context.MODE_PRIVATE).getString("userid", "");
		new BalanceAsyncTask().execute(context.getString(R.string.domain_name) + "/api/android.aspx?from=123&message=4%20BAL%20" + userid);
	}

	private class BalanceAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			return LoginActivity.GET(urls[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			String[] s = result.split(",");
			// A reply of "1,250.00" shows "Rs 250.00". A reply with no comma, or whose first field
			// is not "1", leaves the view unchanged.
			if (s.length > 1 && s[0].equals("1")) {
				balance_view.setText("Rs " + s[1]);
			}
		}
	}
}
