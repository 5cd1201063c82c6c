// Stand-in for the device's contacts provider (authority com.android.contacts): a small address book of three
// contacts, one phone number each, answered as the rows of ContactsContract.CommonDataKinds.Phone.CONTENT_URI.
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

public class AddressBook extends ContentProvider {
    private static final String[][] PHONES = {{"张三", "13800138000"}, {"李四", "13912345678"}, {"王五", "057188886666"}};

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The phone rows, with the asked columns: the contact's display name and the number (others empty). */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!Phone.CONTENT_URI.equals(uri)) {
            return null;
        }
        String[] columns = projection != null ? projection : new String[]{Phone.DISPLAY_NAME, Phone.NUMBER};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (String[] phone : PHONES) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = columns[i].equals(Phone.DISPLAY_NAME) ? phone[0] : columns[i].equals(Phone.NUMBER) ? phone[1] : null;
            }
            cursor.addRow(row);
        }
        return cursor;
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
