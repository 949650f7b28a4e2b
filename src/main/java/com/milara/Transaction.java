/*
 * Shows a logged-in user's transactions for a date range as one block of text. onCreateView reads
 * the user id from the LoginPrefs preferences, puts today's date in both date fields and starts a
 * download at once. The Go button downloads again using the fields' current text, and each date
 * field opens a picker dialog that writes the chosen date back into it. HttpAsyncTask fetches the
 * reply through GET off the UI thread, then onPostExecute stores it in f_result and turns its
 * comma-separated records into numbered entries. SetData redraws from that stored reply, limited
 * to a given count.
 */
package com.milara;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Transaction extends Fragment
{

	TextView TransactionView0;
	/**
	 * The two date fields hold dd-MMM-yyyy text, and that text, trimmed, is what each request
	 * sends.
	 */
	EditText userNameET, from_date_edit, to_date_edit;
	ProgressDialog progressDialog;
	/**
	 * f_result keeps the last raw reply so SetData can rebuild the text without another request;
	 * it stays null until a download finishes.
	 */
	String trans1, str3, f_result, edit;
	Spinner spin_count;
	Date d = new Date();
	Button go_btn;
	CharSequence s;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.transaction, container, false);

		TransactionView0 = (TextView) rootView.findViewById(R.id.trans);

		// The id becomes one word of the request message, so every query here asks only for this
		// user's records.
		trans1 = getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).getString("userid", "").toString();

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Loading...");

		from_date_edit = (EditText) rootView.findViewById(R.id.from_date);
		to_date_edit = (EditText) rootView.findViewById(R.id.to_date);
		go_btn = (Button) rootView.findViewById(R.id.go);

		// Today's date in the same dd-MMM-yyyy form the pickers write, so the first request and
		// later ones send dates alike.
		s = DateFormat.format("dd-MMM-yyyy", d.getTime());
		from_date_edit.setText(s);
		to_date_edit.setText(s);

		// The message is space-separated words, encoded as %20: a fixed prefix, the user id, then
		// the from and to dates, both today on first show.
		new HttpAsyncTask().execute(getString(R.string.domain_name) + "/api/android.aspx?from=123&message=4%20LAST%20" + trans1 + "%20" + s + "%20" + s);
		System.out.println(getString(R.string.domain_name) + "/api/android.aspx?from=123&message=4%20LAST%20" + trans1 + "%20" + s + "%20" + s);

		go_btn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// Uri.encode percent-escapes whatever the user typed before it enters the query
				// string.
				new HttpAsyncTask().execute(getString(R.string.domain_name) + "/api/android.aspx?from=123&message=4%20LAST%20" + trans1 + "%20" + Uri.encode(from_date_edit.getText().toString().trim()) + "%20" + Uri.encode(to_date_edit.getText().toString().trim()));
				System.out.println(getString(R.string.domain_name) + "/api/android.aspx?from=123&message=4%20LAST%20" + trans1 + "%20" + from_date_edit.getText().toString().trim() + "%20" + to_date_edit.getText().toString().trim());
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

	// from date picker
	public static class FromFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
	{
		/**
		 * The picker opens on the device's current date rather than the field's date, and the
		 * chosen date is reformatted into the from_date field.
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

		/**
		 * DatePicker months start at zero, so one is added before the date is rebuilt as
		 * day/month/year.
		 */
		public void onDateSet(DatePicker view, int yy, int mm, int dd)
		{
			populateSetDate(yy, mm + 1, dd);
		}

		public void populateSetDate(int year, int month, int day)
		{
			// For example, day 5 with picker month 2 gives "5/3/<year>", which parses under
			// dd/MM/yyyy and formats as "05-Mar-<year>", with the month name in the default
			// locale.
			String d = Integer.toString(day) + "/" + month + "/" + year;
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

			// If parsing throws, this empty text is what lands in the field.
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
		 * Same flow as the from picker, but the result goes into the to_date field, found through
		 * the activity's views.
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
	 * Each run creates its own progress dialog, shown before the request and cancelled when the
	 * reply arrives.
	 */
	private class HttpAsyncTask extends AsyncTask<String, Void, String>
	{
		ProgressDialog progressDialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute()
		{
			progressDialog.setMessage("Loading...");
			progressDialog.show();

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls)
		{
			// Only the first URL is fetched; GET returns an empty string on any exception, which
			// onPostExecute reports as a network problem.
			return GET(urls[0]);
		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result)
		{
			progressDialog.cancel();
			// After the toast the parse still runs: "" splits into one piece, the loop body never
			// runs, and the text view is cleared.
			if (result.equals(""))
				Toast.makeText(getActivity(), "Network Problem", Toast.LENGTH_SHORT).show();

			try
			{
				f_result = result;

				System.out.print("Trancation is :" + f_result);

				// The last two comma-separated pieces are not shown as records. A reply
				// "r1,r2,x,y" gives 4 pieces and shows r1 and r2, while exactly two pieces means
				// no records.
				String[] s = f_result.split(",");
				int a = 1;
				String data = "";
				for (int i = 0; i < s.length - 2; i++)
				{
					// Each record needs at least eight dash-separated fields; a shorter one throws
					// an index error, which the catch turns into the long toast.
					String str[] = s[i].split("-");

					String string = a + ") ";
					string += "Mobile Number: " + str[0] + "\n";
					string += "Operator: " + str[1] + "\n";
					string += "Zentrova TransID: " + str[2] + "\n";
					string += "API TransID: " + str[3] + "\n";
					string += "Operator Ref: " + str[4] + "\n";
					string += "Date/Time: " + str[5] + "\n";
					string += "Amount: " + str[6] + "\n";

					// Only the exact text " Pending", with its leading space, is shown as
					// "Recharge Submitted"; any other status is shown as received.
					if (str[7].equals(" Pending"))
					{
						string += "Status: Recharge Submitted";

					}
					else
					{
						string += "Status: " + str[7];
					}

					data += string + "\n\n";
					a++;
				}
				TransactionView0.setText(data);
				// Checked after setText so that this message replaces the empty text when only the
				// two trailing pieces came back.
				if (s.length == 2)
				{
					TransactionView0.setText("No Any Transactions.");
				}

			}
			catch (Exception e)
			{
				Toast.makeText(getActivity(), "Found Many Data , Please Change From Date ", Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Returns the body as one string. It returns "Did not work!" if the entity has no content
	 * stream, and an empty string, after logging the message, if the request or read throws.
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
			// A new client is made per call, and its connection manager is shut down whether or
			// not the request succeeded.
			httpclient.getConnectionManager().shutdown();
		}

		return result;
	}

	private static String convertInputStreamToString(InputStream inputStream) throws IOException
	{
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String result = "";
		String line = "";
		// readLine drops line breaks and the lines are joined with nothing between them, so a
		// multi-line body comes back as one line.
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;

	}

	public boolean isConnected()
	{
		ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// True only when an active network exists and reports itself connected.
		if (networkInfo != null && networkInfo.isConnected())
			return true;
		else
			return false;
	}

	/**
	 * Redraws from f_result the way onPostExecute does, but stops after count records: "3" with
	 * ten records shows three. A count that is not a number, or no stored reply, ends in the catch
	 * and its toast.
	 */
	protected void SetData(String count)
	{

		try
		{
			String[] s = f_result.split(",");
			int a = 1;
			String data = "";
			for (int i = 0; i < s.length - 2 && i < Integer.parseInt(count); i++)
			{
				String str[] = s[i].split("-");

				String string = a + ") ";
				string += "Mobile Number: " + str[0] + "\n";
				string += "Operator: " + str[1] + "\n";
				string += "Zentrova TransID: " + str[2] + "\n";
				string += "API TransID: " + str[3] + "\n";
				string += "Operator Ref: " + str[4] + "\n";
				string += "Date/Time: " + str[5] + "\n";
				string += "Amount: " + str[6] + "\n";

				// Here the status must equal "Pending" exactly to be shown as "Recharge
				// Submitted".
				if (str[7].equals("Pending"))
				{
					string += "Status: Recharge Submitted";

				}
				else
				{
					string += "Status: " + str[7];
				}

				data += string + "\n\n";
				a++;
			}
			TransactionView0.setText(data);
			if (s.length == 2)
			{
				TransactionView0.setText("No Any Transactions.");
			}

		}
		catch (Exception e)
		{
			Toast.makeText(getActivity(), "Found Many Data , Please Change From Date ", Toast.LENGTH_LONG).show();
		}
	}

}
