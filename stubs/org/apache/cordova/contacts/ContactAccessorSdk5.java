// Stand-in for the unserved Cordova contacts plugin accessor: reads the device contacts through
// ContactsContract and returns them in the plugin's JSON form (id, displayName,
// name{formatted,givenName,familyName}, emails[{type,value}], phoneNumbers[{type,value}]).
package org.apache.cordova.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ContactAccessorSdk5 {
    private final Context context;

    public ContactAccessorSdk5(Context context) { this.context = context; }

    /** fields: the fields to fill; options may hold "filter", matched within display names. */
    public JSONArray search(JSONArray fields, JSONObject options) throws JSONException {
        Set<String> want = new HashSet<>();
        // Field names are taken literally, so "*" fills nothing here, while the Cordova plugin
        // reads it as every field.
        for (int i = 0; i < fields.length(); i++) want.add(fields.getString(i));
        // Only "filter" is read, and only against display names; "multiple" is ignored, so all
        // matches come back, while the plugin searches the requested fields and returns one
        // contact unless multiple is true.
        String filter = options == null ? "" : options.optString("filter");
        Map<Long, JSONObject> contacts = new LinkedHashMap<>();
        Cursor c = context.getContentResolver().query(Data.CONTENT_URI,
                new String[]{Data.CONTACT_ID, Data.DISPLAY_NAME, Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3},
                filter.isEmpty() ? null : Data.DISPLAY_NAME + " LIKE ?",
                filter.isEmpty() ? null : new String[]{"%" + filter + "%"}, Data.CONTACT_ID);
        if (c == null) return new JSONArray();
        try {
            while (c.moveToNext()) {
                JSONObject o = contacts.get(c.getLong(0));
                if (o == null) {
                    o = new JSONObject().put("id", String.valueOf(c.getLong(0)));
                    if (want.contains("displayName")) o.put("displayName", c.getString(1));
                    contacts.put(c.getLong(0), o);
                }
                String mime = c.getString(2);
                if (StructuredName.CONTENT_ITEM_TYPE.equals(mime) && want.contains("name")) {
                    o.put("name", new JSONObject().put("formatted", c.getString(3))
                            .put("givenName", c.getString(4)).put("familyName", c.getString(5)));
                } else if (Email.CONTENT_ITEM_TYPE.equals(mime) && want.contains("emails")) {
                    add(o, "emails", Email.getTypeLabel(context.getResources(), c.getInt(4), c.getString(5)), c.getString(3));
                } else if (Phone.CONTENT_ITEM_TYPE.equals(mime) && want.contains("phoneNumbers")) {
                    add(o, "phoneNumbers", Phone.getTypeLabel(context.getResources(), c.getInt(4), c.getString(5)), c.getString(3));
                }
            }
        } finally {
            c.close();
        }
        JSONArray result = new JSONArray();
        for (JSONObject o : contacts.values()) result.put(o);
        return result;
    }

    private static void add(JSONObject o, String key, CharSequence type, String value) throws JSONException {
        JSONArray a = o.optJSONArray(key);
        if (a == null) o.put(key, a = new JSONArray());
        a.put(new JSONObject().put("type", String.valueOf(type).toLowerCase()).put("value", value));
    }
}
