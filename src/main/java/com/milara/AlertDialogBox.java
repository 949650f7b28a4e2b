/*
 * Shows a title-less message dialog whose single OK button opens MainActivity and closes the
 * activity that showed the dialog.
 */
package com.milara;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class AlertDialogBox {
	Context context;

	public AlertDialogBox(Context context) {

		this.context = context;
	}

	public void createdialog(String message) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialogbox);

		TextView mess = (TextView) dialog.findViewById(R.id.message);
		Button ok_btn = (Button) dialog.findViewById(R.id.ok);
		mess.setText(message);
		ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The context is cast to Activity after MainActivity is started, so callers must
				// pass an Activity and not an application context; the dialog is cancelled last.
				Intent i = new Intent(context, MainActivity.class);
				context.startActivity(i);

				((Activity) context).finish();
				dialog.cancel();

			}

		});

		dialog.show();
	}

}
