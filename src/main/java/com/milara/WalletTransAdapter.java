/*
 * Turns each map of a wallet transaction list into a row: a serial number, an amount in the credit
 * or debit column, the balance, a formatted date and the narration. The adapter keeps the very
 * list object it is given, so its rows follow that list. It caches each row's text views in a
 * ViewHolder stored as the row's tag.
 */
package com.milara;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class WalletTransAdapter  extends BaseAdapter{
    Context context;
    Bitmap bitmap;
    /**
     * Row map from the most recent getView call, used only within that call.
     */
    HashMap<String, String> map;
    public ArrayList<HashMap<String, String>> list;

    public WalletTransAdapter(Context context, ArrayList<HashMap<String, String>> arraylist) {
        this.context = context;
        list = arraylist;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated and its views looked up only when no recycled row is passed in; a
        // recycled row already carries its holder as its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.wallettrans_list_item, null);
            ViewHolder holder = new ViewHolder();
            holder.sn = (TextView) convertView.findViewById(R.id.sn);
            holder.cr_amt = (TextView) convertView.findViewById(R.id.cr_amount);
            holder.dr_amt = (TextView) convertView.findViewById(R.id.dr_amount);
            holder.bal= (TextView) convertView.findViewById(R.id.balance);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.narr = (TextView) convertView.findViewById(R.id.narration);

            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        map = list.get(position);

        holder.sn.setText(map.get("sn"));

        // Only a factor of exactly "Cr" fills the credit column, and anything else fills debit.
        // The other column is cleared so a recycled row shows no stale amount.
        if (map.get("factor").compareTo("Cr") == 0) {
            holder.cr_amt.setText(map.get("amount"));
            holder.dr_amt.setText("");
        } else {
            holder.dr_amt.setText(map.get("amount"));
            holder.cr_amt.setText("");
        }

        holder.bal.setText(map.get("balance"));

        // the date arrives as "/Date(<millis>)/", or as "/Date(<millis>+hhmm)/" with the writer's offset
        String dat = map.get("date").replaceFirst("^/Date\\((-?\\d+).*", "$1");

        // The value is milliseconds since the epoch, whatever the offset, formatted in the device's
        // time zone; a missing or unreadable date leaves the cell blank.
        if (dat.matches("-?\\d+")) {
            // A plain number with no /Date( wrapper passes through replaceFirst unchanged and is
            // used as is, so "86400000" shows one day after the epoch in local time.
            long d = Long.parseLong(dat);

            Date date = new Date(d);

            // Uses 24-hour time, with the month name in the device's default locale.
            DateFormat df = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss");

            holder.date.setText(df.format(date));
        } else {
            holder.date.setText("");
        }

        holder.narr.setText(map.get("narration"));


        return convertView;
    }

    /**
     * Caches one row's six text views so reused rows skip findViewById.
     */
    class ViewHolder {
       TextView sn, cr_amt,dr_amt,bal,date,narr;

    }
}
