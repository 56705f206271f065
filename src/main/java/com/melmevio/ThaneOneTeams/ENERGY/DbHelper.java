/*
 * SQLiteOpenHelper for the meter module's database file. onCreate makes both tables on first open,
 * and onUpgrade drops and recreates them, so a higher DATABASE_VERSION discards every stored
 * reading.
 */
package com.melmevio.ThaneOneTeams.ENERGY;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Local SQLite store for the meter module: the readings taken offline (METER_READINS) and the
 * meter list fetched from the server (Meters).
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "MeterReadings.db";
    /**
     * Raising this runs onUpgrade on existing installs, which empties both tables.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "METER_READINS";
    public static final String TABLE_METERS = "Meters";

    /**
     * Every value column is TEXT, so readings and dates are stored and compared as strings; only
     * ID is assigned by SQLite.
     */
    private static final String CREATE_READINGS = "CREATE TABLE IF NOT EXISTS METER_READINS (ID INTEGER PRIMARY KEY AUTOINCREMENT, MTR_NAME TEXT, MTR_PRE_READING TEXT, MTR_READING TEXT, MTR_DATE TEXT, MTR_IMG_NAME TEXT, MTR_IMG_LOCATION TEXT, CreatedBy TEXT)";
    /**
     * No key or unique constraint, so the same meter can appear more than once.
     */
    private static final String CREATE_METERS = "CREATE TABLE IF NOT EXISTS Meters (MeterId INTEGER, MeterName TEXT)";

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_READINGS);
        db.execSQL(CREATE_METERS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped before onCreate runs, because the IF NOT EXISTS in the create
        // statements would otherwise keep the old layout.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_METERS);
        onCreate(db);
    }

    // Logs every stored reading (the image data itself is left out)
    public void display() {
        SQLiteDatabase sqldb = this.getWritableDatabase();
        Cursor c1 = sqldb.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        if (c1.moveToFirst()) {
            do {
                // getColumnIndex looks each column up by name, so the log line does not depend on
                // the table's column order.
                Log.e("DB Meter", c1.getString(c1.getColumnIndex("ID")) + ", "
                        + c1.getString(c1.getColumnIndex("MTR_NAME")) + ", "
                        + c1.getString(c1.getColumnIndex("MTR_PRE_READING")) + ", "
                        + c1.getString(c1.getColumnIndex("MTR_READING")) + ", "
                        + c1.getString(c1.getColumnIndex("MTR_DATE")) + ", "
                        + c1.getString(c1.getColumnIndex("MTR_IMG_NAME")) + ", "
                        + c1.getString(c1.getColumnIndex("CreatedBy")));
            } while (c1.moveToNext());
        }
        c1.close();
    }
}
