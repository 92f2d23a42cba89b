// Stand-in for the Yandex Metrica analytics SDK (not available here): the device-records tables
// that MetricaContentProvider queries and updates.
package com.yandex.metrica;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

class y {

    static void b(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS device_id_info (DEVICE_ID TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS api_level_info (API_LEVEL INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS GeoLocationInfo (GeoLocation BLOB)");
        if (android.database.DatabaseUtils.queryNumEntries(db, "device_id_info") == 0) {
            db.insert("device_id_info", "DEVICE_ID", new ContentValues());
            db.insert("api_level_info", null, k.a());
            db.insert("GeoLocationInfo", "GeoLocation", new ContentValues());
        }
    }

    static void b(SQLiteDatabase db, int oldVersion, int newVersion) {
        b(db);
    }

    static class k {
        static ContentValues a() {
            ContentValues values = new ContentValues();
            values.put("API_LEVEL", YandexMetrica.getLibraryApiLevel());
            return values;
        }
    }
}
