/*
 * Reads every phone-number row from the device contacts provider and returns them as PhoneDto
 * objects that pair display name with number. The caller constructs it with a Context and then
 * calls getPhone, which needs the READ_CONTACTS permission for the provider query to succeed.
 */
package com.miberen.bbdb.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.miberen.bbdb.model.PhoneDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取手机号
 */

public class PhoneUtil {

    // 联系人名称
    public static final String NAME = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;

    // 联系人号码
    public static final String NUM = ContactsContract.CommonDataKinds.Phone.NUMBER;

    private Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    private Context context;

    public PhoneUtil(Context context) {
        this.context = context;
    }

    public List<PhoneDto> getPhone() {
        List<PhoneDto> dtos = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        // Null selection and sort order select all rows in the provider's own order, so a contact
        // with two numbers produces two entries.
        Cursor cursor = resolver.query(phoneUri,
                new String[]{NUM, NAME},
                null, null, null);

        while (cursor.moveToNext()) {
            String phoneName = cursor.getString(cursor.getColumnIndex(NAME));
            String phoneNumber = cursor.getString(cursor.getColumnIndex(NUM));

            dtos.add(new PhoneDto(phoneName, phoneNumber));
        }
        cursor.close();
        return dtos;
    }

}
