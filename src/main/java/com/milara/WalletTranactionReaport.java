/*
 * Lists a user's wallet transactions for a date range. onCreateView reads the user id from the
 * LoginPrefs preferences, puts today's date in both date fields and starts DownloadTransactions,
 * and the Go button starts it again with whatever the fields hold. The task gets a JSON object
 * from JSONfunctions.getJSONfromURL, copies each element of its EWList array into a string map,
 * then on the UI thread hands the list to a new WalletTransAdapter for the list view. The picker
 * dialogs write their chosen date back into the matching field as dd-MMM-yyyy.
 */
package com.milara;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class WalletTranactionReaport extends Fragment
{

	ListView listView;
	Date d = new Date();
	EditText from_date_edit, to_date_edit;
	Button go_btn;
	String useridrecharge;
	ProgressDialog progressDialog;
	/**
	 * Today's date as dd-MMM-yyyy, the same form the pickers write, used as the starting text of
	 * both fields.
	 */
	CharSequence s;
	/**
	 * Replaced by a fresh list in each task's onPreExecute; the adapter reads whichever list the
	 * finished task filled.
	 */
	ArrayList<HashMap<String, String>> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.wallet_trans_report, container, false);
		// The id is one word of the request message, so the report covers only this user.
		useridrecharge = getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).getString("userid", "").toString();

		listView = (ListView) rootView.findViewById(R.id.trans_list);

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Loading...");

		list = new ArrayList<HashMap<String, String>>();
		from_date_edit = (EditText) rootView.findViewById(R.id.from_date);
		to_date_edit = (EditText) rootView.findViewById(R.id.to_date);
		go_btn = (Button) rootView.findViewById(R.id.go);

		s = DateFormat.format("dd-MMM-yyyy", d.getTime());
		from_date_edit.setText(s);
		to_date_edit.setText(s);

		// Runs on first show, so the first request sends today's date as both from and to.
		new DownloadTransactions().execute();

		go_btn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				new DownloadTransactions().execute();
			}
		});

		from_date_edit.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				DialogFragment newFragment = new FromFragment();
				newFragment.show(getFragmentManager(), "DatePicker");
				System.out.println("from click");
			}
		});

		to_date_edit.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				DialogFragment newFragment1 = new ToFragment();
				newFragment1.show(getFragmentManager(), "DatePicker");
			}
		});

		return rootView;
	}

	/**
	 * Fills a new list off the UI thread, started in onPreExecute, so a repeated search neither adds
	 * to the old rows nor changes them while they are on screen.
	 */
	private class DownloadTransactions extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Starts false for each new task and is set only by the catch in doInBackground, so
		 * onPostExecute toasts once per failed run.
		 */
		boolean failed;

		@Override
		protected void onPreExecute()
		{

			// The single dialog built in onCreateView is shown for every run and cancelled in
			// onPostExecute.
			progressDialog.show();
			list = new ArrayList<HashMap<String, String>>();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{

				// The dates are read from the fields here, on the background thread, and placed in
				// the message unescaped, after the fixed prefix and the user id, separated by %20.
				JSONObject jsonobject = JSONfunctions.getJSONfromURL(getString(R.string.domain_name) + "/api/android.aspx?from=123&message=4%20EWTRAN%20" + useridrecharge + "%20" + from_date_edit.getText().toString().trim() + "%20" + to_date_edit.getText().toString().trim());
				System.out.print(getString(R.string.domain_name) + "/api/android.aspx?from=123&message=4%20EWTRAN%20" + useridrecharge + "%20" + from_date_edit.getText().toString().trim() + "%20" + to_date_edit.getText().toString().trim());

				// If the key is missing or the reply is not JSON, the catch below leaves the list
				// empty, and an empty adapter is shown with a toast.
				JSONArray jsonarray = jsonobject.getJSONArray("EWList");

				for (int i = 0; i < jsonarray.length(); i++)
				{
					JSONObject jsonobject1 = jsonarray.getJSONObject(i);

					HashMap<String, String> map = new HashMap<String, String>();

					// sn is the 1-based position, so the first element gets "1".
					map.put("sn", i + 1 + "");
					// optString gives an empty string for an absent key, so a missing field leaves
					// an empty value in the map instead of failing the whole list.
					map.put("amount", jsonobject1.optString("Amount"));
					map.put("balance", jsonobject1.optString("Balance"));
					map.put("factor", jsonobject1.optString("Factor"));
					map.put("date", jsonobject1.optString("CreateDate"));
					map.put("narration", jsonobject1.optString("Narration"));
					list.add(map);

				}
			}
			catch (Exception e)
			{
				// Rows added before the failure stay in the list and are still shown.
				failed = true;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void args)
		{
			// If the fragment was detached during the download, nothing on screen is touched.
			if (!isAdded())
				return;
			progressDialog.cancel();
			if (failed)
				Toast.makeText(getActivity(), "Network Problem", Toast.LENGTH_SHORT).show();

			// A new adapter is built for each download over its own list.
			WalletTransAdapter adapter = new WalletTransAdapter(getActivity(), list);
			// Setting a new adapter drops the old rows, even when this run failed and its list is
			// empty.
			listView.setAdapter(adapter);

		}
	}

	// from date picker
	public static class FromFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
	{
		/**
		 * Opens on the device's current date. The chosen date goes into the from_date field,
		 * looked up through the activity, so that field must be among the activity's views.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{

			System.out.println("From Fragment");
			int yy, mm, dd;
			final Calendar calendar = Calendar.getInstance();
			yy = calendar.get(Calendar.YEAR);
			mm = calendar.get(Calendar.MONTH);
			dd = calendar.get(Calendar.DAY_OF_MONTH);

			return new DatePickerDialog(getActivity(), this, yy, mm, dd);
		}

		public void onDateSet(DatePicker view, int yy, int mm, int dd)
		{
			// Picker months start at zero, hence the +1 before the day/month/year text is built.
			populateSetDate(yy, mm + 1, dd);
		}

		public void populateSetDate(int year, int month, int day)
		{
			// For example, day 9 with picker month 10 gives "9/11/<year>", parsed as dd/MM/yyyy
			// and written as "09-Nov-<year>". If parsing fails, the field is set to empty text.
			String d = Integer.toString(day) + "/" + month + "/" + year;
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

			String newDateStr = "";

			try
			{
				Date dat = dateFormat.parse(d);

				System.out.println("DATE" + dat);

				SimpleDateFormat dateForm = new SimpleDateFormat("dd-MMM-yyyy");

				System.out.println("Formated" + dateForm.format(dat));
				newDateStr = dateForm.format(dat);

			}
			catch (Exception e)
			{
				System.out.println("Excep" + e);

			}

			((EditText) getActivity().findViewById(R.id.from_date)).setText(newDateStr);

		}
	}

	// date to date picker
	public static class ToFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
	{
		/**
		 * Same flow as the from picker, but the result goes into the to_date field.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			int yy, mm, dd;
			System.out.println("To Fragment");
			final Calendar calendar = Calendar.getInstance();
			yy = calendar.get(Calendar.YEAR);
			mm = calendar.get(Calendar.MONTH);
			dd = calendar.get(Calendar.DAY_OF_MONTH);

			return new DatePickerDialog(getActivity(), this, yy, mm, dd);
		}

		public void onDateSet(DatePicker view, int yy, int mm, int dd)
		{
			populateSetDate(yy, mm + 1, dd);
		}

		public void populateSetDate(int year, int month, int day)
		{
			String d = Integer.toString(day) + "/" + month + "/" + year;
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

			String newDateStr = "";

			try
			{
				Date dat = dateFormat.parse(d);

				System.out.println("DATE" + dat);

				SimpleDateFormat dateForm = new SimpleDateFormat("dd-MMM-yyyy");

				System.out.println("Formated" + dateForm.format(dat));
				newDateStr = dateForm.format(dat);

			}
			catch (Exception e)
			{
				System.out.println("Excep" + e);

			}

			((EditText) getActivity().findViewById(R.id.to_date)).setText(newDateStr);
		}
	}

	/**
	 * Returns the body as a string. It returns "Did not work!" when the entity has no content
	 * stream, or an empty string after logging when the request or read throws. The client is shut
	 * down in every case.
	 */
	public static String GET(String url)
	{
		InputStream inputStream = null;
		String result = "";
		// create HttpClient
		HttpClient httpclient = new DefaultHttpClient();
		try
		{

			// make GET request to the given URL
			HttpResponse httpResponse = httpclient.execute(new HttpGet(url));

			// receive response as inputStream
			inputStream = httpResponse.getEntity().getContent();

			// convert inputstream to string
			if (inputStream != null)
			{
				result = convertInputStreamToString(inputStream);
			}
			else
				result = "Did not work!";

		}
		catch (Exception e)
		{
			Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
		}
		finally
		{
			httpclient.getConnectionManager().shutdown();
		}

		return result;
	}

	private static String convertInputStreamToString(InputStream inputStream) throws IOException
	{
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String result = "";
		String line = "";
		// Lines are joined without separators because readLine strips the line breaks.
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;

	}

}
