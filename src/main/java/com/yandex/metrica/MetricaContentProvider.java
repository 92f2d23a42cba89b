/*
 * Serves three tables of a local SQLite database, metrica_data.db, through a content provider
 * whose authority is the app's package name followed by ".MetricaContentProvider". query maps each
 * of the three URI paths to a select of the whole matching table. update writes either the device
 * ID or a geolocation blob, while insert, delete and getType do nothing. The static helpers build
 * the DEVICE_ID URI for a package and read or write the device ID through the ContentResolver.
 * They only reach this provider when that package's authority matches the one registered in
 * onCreate.
 */
package com.yandex.metrica;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Locale;

public abstract class MetricaContentProvider extends ContentProvider {

    public static final String a = MetricaContentProvider.class.getSimpleName();
    /**
     * Format template "%s.MetricaContentProvider"; getAuthority fills %s with a package name.
     */
    private static final String f = "%s." + a;

    public static final String b =
            "content://" + f + "/DEVICE_ID";
    public static final String c =
            "content://" + f + "/API_LEVEL";

    public static final String d =
            "content://" + f + "/GeoLocation";

    /**
     * The library API level serves as the database version, so raising it makes the helper run
     * onUpgrade.
     */
    private static final int g = YandexMetrica.getLibraryApiLevel();

    private UriMatcher e;

    private SQLiteOpenHelper h;

    private static class a extends SQLiteOpenHelper {

        public a(Context context, String name,
                 SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            y.b(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            y.b(db, oldVersion, newVersion);
            // Runs after the y.b migration and overwrites every row of api_level_info, because the
            // where clause is null, with the values from y.k.a().
            db.update("api_level_info", y.k.a(), null, null);
        }
    }

    public static String getAuthority(String selfPackageName) {
        return String.format(Locale.US, f, selfPackageName);
    }

    @Override
    public boolean onCreate() {
        h = new a(getContext(), "metrica_data.db", null, g);

        // Must equal f formatted with the same package, or the URIs built by a(String) will not
        // match and query returns null.
        String authority = getContext().getPackageName() + "." + a;
        e = new UriMatcher(UriMatcher.NO_MATCH);
        e.addURI(authority, "DEVICE_ID", 0);
        e.addURI(authority, "API_LEVEL", 1);
        e.addURI(authority, "GeoLocation", 2);
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        // Any URI that is not registered leaves cursor null, and that null is what the caller
        // receives.
        switch (e.match(uri)) {
            case 0:
                cursor = h.getReadableDatabase().rawQuery("SELECT * FROM device_id_info", null);
                break;
            case 1:
                cursor = h.getReadableDatabase().rawQuery("SELECT * FROM api_level_info", null);
                break;
            case 2:
                cursor = h.getReadableDatabase().rawQuery("SELECT * FROM GeoLocationInfo", null);
                break;
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        // Only codes 0 and 2 write anything; API_LEVEL URIs fall through, and the method reports 0
        // rows in every case.
        switch (e.match(uri)) {
            case 0:
                String deviceID = values.getAsString("DEVICE_ID");
                // There is no WHERE clause, so every row of device_id_info gets the new ID.
                h.getWritableDatabase().execSQL("UPDATE device_id_info SET DEVICE_ID = ?", new Object[] {deviceID});
                break;
            case 2:
                byte[] location = values.getAsByteArray("GeoLocation");
                SQLiteDatabase db = h.getWritableDatabase();
                ContentValues updateValues = new ContentValues();
                updateValues.put("GeoLocation", location);
                // A null where clause replaces the blob in every row of GeoLocationInfo.
                db.update("GeoLocationInfo", updateValues, null, null);
                break;
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    static String a(String thisPackage) {
        return String.format(Locale.US, b, thisPackage);
    }

    static String a(Cursor cursor) {
        // The cursor must already sit on a row; if the DEVICE_ID column is absent, getColumnIndex
        // gives -1.
        return cursor.getString(cursor.getColumnIndex("DEVICE_ID"));
    }

    static Cursor a(Context context) {
        String uriString = a(context.getPackageName());
        // Goes through the ContentResolver rather than the database directly, so it reads the
        // provider of the current package.
        return context.getContentResolver().query(Uri.parse(uriString), null, null, null, null);
    }

    static void a(Context context, String deviceId) {
        a(context, context.getPackageName(), deviceId);
    }

    static void a(Context context, String thisPackage, String deviceId) {
        try {
            ContentValues values = new ContentValues();
            values.put("DEVICE_ID", deviceId);
            // Sends the update only when bf.a(deviceId) returns false; any exception is swallowed,
            // so a failed write gives no signal.
            if (!bf.a(deviceId)) {
                String uriString = a(thisPackage);
                context.getContentResolver().update(Uri.parse(uriString), values, null, null);
            }
        } catch (Exception e) {
            // Ignore
        }
    }
}
