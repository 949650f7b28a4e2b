/*
 * Serves a one-contact address book from a content provider registered under the contacts
 * authority, and drives a screen's contact pick against it. pick registers the provider, clicks
 * the contact button and checks that a pick intent was started. It then returns a contact URI
 * ending in ID. Later queries reach query: phone lookups are told apart by path prefix, and any
 * other lookup by the URI's last segment. The write methods change nothing and report no result.
 */
package com.milara;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

/** The device's contacts for the tests: one contact, whose number is written as a person would. */
public class TestContacts extends ContentProvider {

	static final String ID = "7";
	static final String NUMBER = "+91 98100-12345";

	/** Presses the screen's contact button and answers its pick with the contact, as the picker does. */
	static void pick(Activity activity) {
		Robolectric.setupContentProvider(TestContacts.class, ContactsContract.AUTHORITY);
		activity.findViewById(R.id.contact).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The result is delivered through the shadow, as if the picker had returned the chosen
		// contact.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, ID)));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (uri.getPath().startsWith(Phone.CONTENT_URI.getPath())) {
			MatrixCursor phones = new MatrixCursor(new String[] { Phone.CONTACT_ID, Phone.NUMBER });
			// Only the first selection argument is compared, so callers must pass the contact id
			// there; other ids get an empty cursor with the same columns.
			if (ID.equals(selectionArgs[0])) {
				phones.addRow(new Object[] { ID, NUMBER });
			}
			return phones;
		}
		MatrixCursor contact = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
				ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER });
		// Contact lookups match on the last path segment, and the matching row has
		// HAS_PHONE_NUMBER set to 1.
		if (uri.getLastPathSegment().equals(ID)) {
			contact.addRow(new Object[] { ID, "Ravi", "1" });
		}
		return contact;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
