// Stand-in for the phone's contacts (the ContactsContract provider), written for this project:
// Robolectric's device has no contacts, so this answers the phone-number rows
// (CommonDataKinds.Phone.CONTENT_URI) from the contacts put on the phone with add().
package com.brilalin.wooribank.stubs;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

public class PhoneContacts extends ContentProvider {
	private static final List<String[]> rows = new ArrayList<>();

	/** Puts the provider on the device with no contacts. */
	public static void install() {
		rows.clear();
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
	}

	/** A contact's phone number; returns the row's address, as the contact picker answers it. */
	public static Uri add(String name, String number) {
		rows.add(new String[] {String.valueOf(rows.size() + 1), name, number});
		return ContentUris.withAppendedId(Phone.CONTENT_URI, rows.size());
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/** Phone rows, all or those of one _id ("_id = ?"). */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		String[] columns = projection != null ? projection : new String[] {Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER};
		MatrixCursor cursor = new MatrixCursor(columns);
		// Only an "_id = ?" selection filters here; other selections, the uri's row id and
		// sortOrder are ignored, where the contacts provider applies them.
		String id = selection != null && selection.replace(" ", "").equals("_id=?") ? args[0] : null;
		for (String[] row : rows) {
			if (id != null && !id.equals(row[0])) continue;
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				values[i] = columns[i].equals(Phone._ID) ? row[0] : columns[i].equals(Phone.DISPLAY_NAME) ? row[1]
						: columns[i].equals(Phone.NUMBER) ? row[2] : null;
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return Phone.CONTENT_ITEM_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("read only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		throw new UnsupportedOperationException("read only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		throw new UnsupportedOperationException("read only");
	}
}
