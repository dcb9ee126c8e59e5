/*
 * Reads every row of the system Contacts table through ContentResolver and turns each row into a
 * PhoneConstantBean, closing the cursor when done. The static column names form the query
 * projection. The bean receives display name, phonetic name, custom ringtone and id, in that
 * order. Querying this table needs the platform's contacts-read permission to be granted.
 */
package com.eldarix.media.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.eldarix.media.bean.PhoneConstantBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取用户通讯录信息
 */
public class ConstantsUtils {
    public static Uri phoneUri = ContactsContract.Contacts.CONTENT_URI;
    public static final String ID = ContactsContract.Contacts._ID;
    public static final String NAME = ContactsContract.Contacts.DISPLAY_NAME;
    /**
     * A raw column name rather than a ContactsContract constant; its value is what the bean gets
     * in its second argument.
     */
    public static final String NUM = "phonetic_name";
    public static final String RANGING = ContactsContract.Contacts.CUSTOM_RINGTONE;


    /**
     * 通过 ContentResolver 查询联系人的姓名、拼音名、铃声和id
     */

    public static List<PhoneConstantBean> getPhoneConstant(Context context) {
        List<PhoneConstantBean> phoneConstantList = new ArrayList<>();
        PhoneConstantBean phoneConstantBean;
        ContentResolver contactsResolver = context.getContentResolver();
        String[] projection = new String[]{ConstantsUtils.NUM, ConstantsUtils.NAME, ConstantsUtils.RANGING, ConstantsUtils.ID};
        // No selection or sort order is given, so every contact is returned in the provider's
        // default order.
        Cursor cursorPhoneNum = contactsResolver.query(phoneUri, projection, null, null, null);
        try {
            while (cursorPhoneNum.moveToNext()) {
                // Column indexes are looked up again for every row, and every value, the id
                // included, is read as a string.
                phoneConstantBean = new PhoneConstantBean(
                        cursorPhoneNum.getString(cursorPhoneNum.getColumnIndex(ConstantsUtils.NAME)),
                        cursorPhoneNum.getString(cursorPhoneNum.getColumnIndex(ConstantsUtils.NUM)),
                        cursorPhoneNum.getString(cursorPhoneNum.getColumnIndex(ConstantsUtils.RANGING)),
                        cursorPhoneNum.getString(cursorPhoneNum.getColumnIndex(ConstantsUtils.ID)));
                phoneConstantList.add(phoneConstantBean);
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursorPhoneNum.close();
        }

        return phoneConstantList;
    }


}
