/*
 * Stores and reads equipment schedule rows, their checklist rows and sign rows in a local SQLite
 * database managed through SQLiteOpenHelper. The three tables are created on first open and are
 * all dropped and rebuilt on any version change. Every data method fetches the writable database
 * into the shared field sqldb. It then either writes through ContentValues or reads through
 * rawQuery, copying cursor rows into TPMitems or CheckTPM objects or into a single value. Write
 * methods report success by comparing the result kept in rslt or rslt1 with -1. Single-value
 * readers walk all matching rows, keep the last row's value, and fall back to a default when
 * nothing matches.
 */
package com.melmevio.ThaneOneTeams.TPM;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * No rows are cached here; each query reads the database file, and each call that uses sqldb, rslt
 * or rslt1 overwrites them.
 */
public class TPM_SqlDb extends SQLiteOpenHelper {

    /**
     * Shared result holders. rslt serves the TPM and checklist calls and rslt1 the sign calls.
     */
    long rslt, rslt1;
    /**
     * File name given to SQLiteOpenHelper; the helper opens or creates the database file under
     * this name.
     */
    private static final String DATABASE_NAME = "TPM.db";
    /**
     * Raising this number makes the next open run onUpgrade, which drops all three tables together
     * with their rows.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Public, like the next two names, so callers can pass it to deleteAll.
     */
    public static final String TPM_TABLE = "TPM_EQUIPMENT";
    public static final String SIGN_TABLE = "TPM_SIGN";
    public static final String EQUIP_TPM_CLIST = "EQUIP_TPM_CHECKLIST";
    /**
     * Same text as the autoincrement key column of TPM_EQUIPMENT.
     */
    public static final String TID = "TID";
    /**
     * Same text as the autoincrement key column of EQUIP_TPM_CHECKLIST.
     */
    public static final String CID = "CLID";

    /**
     * CBy is declared LONG, which gives it NUMERIC affinity in SQLite, so the long values put into
     * it are stored as integers.
     */
    private static final String CREATE_SIGN =
            "CREATE TABLE IF NOT EXISTS " + SIGN_TABLE
                    + " (S_Id INTEGER PRIMARY KEY AUTOINCREMENT,SiteId TEXT, CBy LONG, CDate TEXT, CTime TEXT, Sign TEXT, STAFF_ID INTEGER)";

    /**
     * The date is kept as text twice: whole in CDATE and split into DAY, MONTH and YEAR. Readers
     * filter by day or by month with plain string equality. SCHEDULE_ID is not unique, and
     * updateTPMData matches on it alone.
     */
    private static final String CREATE_TPM =
            "CREATE TABLE IF NOT EXISTS " + TPM_TABLE
                    + "(TID INTEGER PRIMARY KEY AUTOINCREMENT, SCHEDULE_ID INTEGER, EQUIP_ID INTEGER, EQUIPMENT TEXT," +
                    "SITE_ID TEXT, STATUS TEXT, STAFF_ID INTEGER, ASSIGNEE TEXT, SCHID INTEGER, SCHEDULENAME TEXT, CBY LONG," +
                    " CDATE TEXT, DAY TEXT, MONTH TEXT, YEAR TEXT)";

    /**
     * Rows are addressed by SCHEDULEID, EQUIPID and CHKLISTID together. DONE is free text that
     * getChecklist turns into a boolean.
     */
    private static final String CREATE_EQUIP_CL =
            "CREATE TABLE IF NOT EXISTS " + EQUIP_TPM_CLIST
                    + "(CLID INTEGER PRIMARY KEY AUTOINCREMENT, SCHEDULEID INTEGER, EQUIPID INTEGER, CHKLISTID INTEGER," +
                    " GROUPID INTEGER, PART TEXT,CHECKPOINT TEXT, STANDARD TEXT, DONE TEXT, REMARK TEXT, STATUSID INTEGER," +
                    " CBY LONG, CDATE TEXT, CTIME TEXT, STAFF_ID INTEGER)";
    /**
     * Reassigned by every data method; getWritableDatabase hands back the same open connection
     * after the first call until the helper is closed.
     */
    SQLiteDatabase sqldb;


    /**
     * Nothing is opened here; the file is created or upgraded on the first getWritableDatabase
     * call.
     */
    public TPM_SqlDb(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade call this method again right after its drops without
        // failing on any table that still exists.
        db.execSQL(CREATE_SIGN);
        db.execSQL(CREATE_TPM);
        db.execSQL(CREATE_EQUIP_CL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drops ignore oldVersion and newVersion, so any version change loses every stored row
        // in all three tables.
        db.execSQL("DROP TABLE IF EXISTS "+TPM_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+SIGN_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+EQUIP_TPM_CLIST);

        // Rebuilds the three tables empty with the current schema.
        onCreate(db);
    }

    /**
     * Each call adds a new row, even for a staff id that already has one, so the table can hold
     * several rows per staff.
     */
    public boolean insertSign(String SiteId, Long CBy, String CDate, String Sign, int Staffid, String CTime) {

        sqldb = this.getWritableDatabase();

        ContentValues scv = new ContentValues();
        scv.put("SiteId", SiteId);
        scv.put("CBy", CBy);
        scv.put("CDate", CDate);
        scv.put("Sign", Sign);
        scv.put("STAFF_ID", Staffid);
        scv.put("CTime", CTime);

        // insert returns the new S_Id, or -1 when the row could not be written; it does not throw
        // for that case.
        rslt1 = sqldb.insert(SIGN_TABLE, null, scv);
        if (rslt1 == -1)
            return false;
        else
            return true;
    }

    /**
     * update returns the count of changed rows. A staff id with no row leaves the table as it was
     * and still returns true, so insertSign must create the row first. Every matching row gets all
     * six values.
     */
    public boolean updateSign(String SiteId, Long CBy, String CDate, String Sign, int Staffid, String CTime) {

        sqldb = this.getWritableDatabase();

        ContentValues scv = new ContentValues();
        scv.put("SiteId", SiteId);
        scv.put("CBy", CBy);
        scv.put("CDate", CDate);
        scv.put("Sign", Sign);
        scv.put("STAFF_ID", Staffid);
        scv.put("CTime", CTime);

        // Staffid 42 binds as the text "42"; the INTEGER affinity of STAFF_ID converts it for the
        // comparison, so it matches a stored 42.
        rslt1 = sqldb.update(SIGN_TABLE, scv, "STAFF_ID = ?", new String[]{String.valueOf(Staffid)});
        if (rslt1 == -1)
            return false;
        else
            return true;
    }

    /**
     * Returns null when the sign table is empty. With several rows the result depends on the order
     * rawQuery yields them, since there is no ORDER BY.
     */
    public Long get_UserId() {
        Long user = null;
        sqldb = this.getWritableDatabase();
        final String query = "SELECT CBy " +
                " FROM " + SIGN_TABLE;
        Cursor c1 = sqldb.rawQuery(query, null);
        // keeps the value of the last row
        if (c1.moveToFirst()) {
            do {
                // A NULL CBy reads back as 0 here, not as null.
                user = c1.getLong(c1.getColumnIndex("CBy"));
            } while (c1.moveToNext());
        }
        return user;
    }

    /**
     * Calling this twice with the same scheduleid adds a second row, since SCHEDULE_ID has no
     * unique constraint; a later updateTPMData then rewrites both.
     */
    public boolean insertTPM(int scheduleid, int equipid, String equipment, String siteid, String status, long cby,
                             String cdate, int Staffid, String assignee, int schid, String schedulename, String day,
                             String month, String year) {

        sqldb = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("SCHEDULE_ID", scheduleid);
        cv.put("EQUIP_ID", equipid);
        cv.put("EQUIPMENT", equipment);
        cv.put("SITE_ID", siteid);
        cv.put("STATUS", status);
        cv.put("STAFF_ID", Staffid);
        cv.put("ASSIGNEE", assignee);
        cv.put("SCHID", schid);
        cv.put("SCHEDULENAME", schedulename);
        cv.put("CBY", cby);
        cv.put("CDATE", cdate);
        cv.put("DAY", day);
        cv.put("MONTH", month);
        cv.put("YEAR", year);


        // Holds the new TID, or -1 when the insert failed.
        rslt = sqldb.insert(TPM_TABLE, null, cv);
        if (rslt == -1) {
            return false;
        } else {
            return true;
        }
    }

    public boolean updateTPMData(int scheduleid, int equipid, String equipment, String siteid, String status, long cby,
                                 String cdate, int Staffid, String assignee, int schid, String schedulename, String day,
                                 String month, String year) {

        sqldb = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("SCHEDULE_ID", scheduleid);
        cv.put("EQUIP_ID", equipid);
        cv.put("EQUIPMENT", equipment);
        cv.put("SITE_ID", siteid);
        cv.put("STATUS", status);
        cv.put("STAFF_ID", Staffid);
        cv.put("ASSIGNEE", assignee);
        cv.put("SCHID", schid);
        cv.put("SCHEDULENAME", schedulename);
        cv.put("CBY", cby);
        cv.put("CDATE", cdate);
        cv.put("DAY", day);
        cv.put("MONTH", month);
        cv.put("YEAR", year);
        // Matches on SCHEDULE_ID alone and overwrites every other column, EQUIP_ID included. For
        // example, scheduleid 7 with equipid 3 sets EQUIP_ID to 3 on all rows whose SCHEDULE_ID is
        // 7.
        rslt = sqldb.update(TPM_TABLE, cv, "SCHEDULE_ID = ?", new String[]{String.valueOf(scheduleid)});
        if (rslt == -1)
            return false;
        else
            return true;
    }

    /**
     * delete returns a count, so deleting nothing still returns true.
     */
    public boolean deleteTPMData(int scheduleid,  int equipid, String status) {
        sqldb = this.getWritableDatabase();
        // STATUS is compared with SQLite's default binary collation, so "Done" and "done" are
        // different values here.
        rslt = sqldb.delete(TPM_TABLE, "SCHEDULE_ID = ? AND EQUIP_ID=? AND STATUS = ?", new String[]{String.valueOf(scheduleid),
                String.valueOf(equipid),status});
        if (rslt == -1)
            return false;
        else
            return true;
    }

    /**
     * If the try block throws, the error is logged and false is returned.
     */
    public boolean insertEquipTPMChecklist(int scheduleid, int equipid, int chkllistid, int groupid, String part, String cp,
                                           String standard, String done, String remark, int statusid, Long cby, String cdate,
                                           String ctime, int staffid) {
        // getWritableDatabase sits inside the try, so a failure to open the database is caught too
        // and reported as false.
        try {
            ContentValues cv = new ContentValues();
            sqldb = this.getWritableDatabase();
            cv.put("SCHEDULEID", scheduleid);
            cv.put("EQUIPID", equipid);
            cv.put("CHKLISTID", chkllistid);
            cv.put("GROUPID", groupid);
            cv.put("PART", part);
            cv.put("CHECKPOINT", cp);
            cv.put("STANDARD", standard);
            cv.put("DONE", done);
            cv.put("REMARK", remark);
            cv.put("STATUSID", statusid);
            cv.put("CDATE", cdate);
            cv.put("CTIME", ctime);
            cv.put("CBY", cby);
            cv.put("STAFF_ID", staffid);
            rslt = sqldb.insert(EQUIP_TPM_CLIST, null, cv);
        } catch (Exception e) {
            // Forcing -1 makes the check below report failure; otherwise rslt would still hold the
            // value from an earlier call.
            rslt = -1;
            Log.e("ETCL insrteror", "" + e.getMessage());
        }
        if (rslt == -1)
            return false;
        else
            return true;
    }

    /**
     * Matches the row on schedule, equipment and checklist id. Zero matches still returns true.
     * After an exception, false is returned.
     */
    public boolean updateEquipTPMChecklist(int scheduleid, int equipid, int chkllistid, int groupid, String part, String cp,
                                           String standard, String done, String remark, int statusid, Long cby, String cdate,
                                           String ctime, int staffid) {

        // Opening the database inside the try sends open failures to the same false result.
        try {
            ContentValues cv = new ContentValues();
            sqldb = this.getWritableDatabase();
            cv.put("SCHEDULEID", scheduleid);
            cv.put("EQUIPID", equipid);
            cv.put("CHKLISTID", chkllistid);
            cv.put("GROUPID", groupid);
            cv.put("PART", part);
            cv.put("CHECKPOINT", cp);
            cv.put("STANDARD", standard);
            cv.put("DONE", done);
            cv.put("REMARK", remark);
            cv.put("STATUSID", statusid);
            cv.put("CDATE", cdate);
            cv.put("CTIME", ctime);
            cv.put("CBY", cby);
            cv.put("STAFF_ID", staffid);
            // With scheduleid 5, equipid 3 and chkllistid 7, only rows holding all three values
            // change. SCHEDULEID, EQUIPID and CHKLISTID are written back with the same values they
            // matched.
            rslt = sqldb.update(EQUIP_TPM_CLIST, cv, "SCHEDULEID = ? AND EQUIPID = ? AND CHKLISTID = ?", new String[]{String.valueOf(scheduleid),
                    String.valueOf(equipid), String.valueOf(chkllistid)});
        } catch (Exception e) {
            rslt = -1;
            // A null exception message is logged as the text "null".
            Log.e("ETCL insrteror", "" + e.getMessage());
        }
        if (rslt == -1)
            return false;
        else
            return true;
    }

    /**
     * Rows are matched on STATUSID, not on a status text.
     */
    public boolean deleteTPMChecklist(int scheduleid, int equipid, int status) {
        sqldb = this.getWritableDatabase();
        // The three ints bind as text and are converted by the INTEGER affinity of their columns.
        // The returned count is 0 when nothing matched.
        rslt = sqldb.delete(EQUIP_TPM_CLIST, "SCHEDULEID = ? AND EQUIPID=? AND STATUSID = ?", new String[]{String.valueOf(scheduleid),
                String.valueOf(equipid), String.valueOf(status)});
        if (rslt == -1)
            return false;
        else
            return true;
    }

    /**
     * Returns "" when no row has this staff id. With several rows it returns the last one's
     * ASSIGNEE, and null if that column is NULL.
     */
    public String getAssignee(int staffid) {
        String assignee = "";
        sqldb = this.getWritableDatabase();
        // staffid 12 is placed in the SQL as '12', which INTEGER affinity converts to match a
        // stored 12.
        String query = "SELECT ASSIGNEE " + " FROM " + TPM_TABLE + " WHERE STAFF_ID='" + staffid + "'";

        Cursor c1 = sqldb.rawQuery(query, null);

        if (c1.moveToFirst()) do {
            assignee = c1.getString(c1.getColumnIndex("ASSIGNEE"));
        } while (c1.moveToNext());
        return assignee;
    }

    /**
     * Returns every row for one CDATE and YEAR in cursor order, with its schedule, equipment and
     * staff ids; the list is empty when nothing matches. The log line shows only the last row read.
     */
    public List<TPMitems> getEquipmentsListDay(String date, String year) {
        List<TPMitems> equip = new ArrayList<TPMitems>();
        // These four hold only the last row's values once the loop ends; they feed the log line
        // below.
        String ename = null, estatus = null, cdate = null, assignee = null;
        sqldb = this.getWritableDatabase();
        String query = "SELECT SCHEDULE_ID, EQUIP_ID, STAFF_ID, EQUIPMENT, STATUS, CDATE, ASSIGNEE " + " FROM " + TPM_TABLE + " WHERE CDATE=? AND YEAR=?";

        // String.valueOf on a null date yields the text "null", which then matches only rows whose
        // CDATE is that text.
        Cursor c1 = sqldb.rawQuery(query, new String[]{String.valueOf(date), String.valueOf(year)});

        if (c1.moveToFirst()) do {
            ename = c1.getString(c1.getColumnIndex("EQUIPMENT"));
            estatus = c1.getString(c1.getColumnIndex("STATUS"));
            cdate = c1.getString(c1.getColumnIndex("CDATE"));
            assignee = c1.getString(c1.getColumnIndex("ASSIGNEE"));
            // The last two TPMitems arguments are 0 and null for every row built here.
            equip.add(new TPMitems(c1.getInt(c1.getColumnIndex("SCHEDULE_ID")), c1.getInt(c1.getColumnIndex("EQUIP_ID")), ename, estatus,
                    cdate, c1.getInt(c1.getColumnIndex("STAFF_ID")), assignee, 0, null));
        } while (c1.moveToNext());
        Log.e("list", "DB_EquipList -  " + ename + ", " + estatus + ", " + cdate + ", " + assignee);
        Log.e("DBEquip", equip.toString());
        return equip;
    }

    /**
     * Same read as getEquipmentsListDay but filtered on MONTH and YEAR. Both are compared as text,
     * so "3" does not match a stored "03".
     */
    public List<TPMitems> getEquipmentsList(String month, String year) {
        List<TPMitems> equip = new ArrayList<TPMitems>();
        String ename = null, estatus = null, cdate = null, assignee = null;
        sqldb = this.getWritableDatabase();
        String query = "SELECT SCHEDULE_ID, EQUIP_ID, STAFF_ID, EQUIPMENT, STATUS, CDATE, ASSIGNEE " + " FROM " + TPM_TABLE + " WHERE MONTH=? AND YEAR=?";

        Cursor c1 = sqldb.rawQuery(query, new String[]{String.valueOf(month), String.valueOf(year)});

        // Column indexes are looked up on every row; the list keeps cursor order, and an empty
        // result returns an empty list.
        if (c1.moveToFirst()) do {
            ename = c1.getString(c1.getColumnIndex("EQUIPMENT"));
            estatus = c1.getString(c1.getColumnIndex("STATUS"));
            cdate = c1.getString(c1.getColumnIndex("CDATE"));
            assignee = c1.getString(c1.getColumnIndex("ASSIGNEE"));
            equip.add(new TPMitems(c1.getInt(c1.getColumnIndex("SCHEDULE_ID")), c1.getInt(c1.getColumnIndex("EQUIP_ID")), ename, estatus,
                    cdate, c1.getInt(c1.getColumnIndex("STAFF_ID")), assignee, 0, null));
        } while (c1.moveToNext());
        Log.e("list", "DB_EquipList -  " + ename + ", " + estatus + ", " + cdate + ", " + assignee);
        Log.e("DBEquip", equip.toString());
        return equip;
    }

    /**
     * Adds an exact STATUS match to the CDATE and YEAR filter of getEquipmentsListDay.
     */
    public List<TPMitems> getEquipmentStatusDay(String date, String year, String status) {
        List<TPMitems> equip = new ArrayList<TPMitems>();
        String ename = null, estatus = null, cdate = null, assignee = null;
        sqldb = this.getWritableDatabase();
        String query = "SELECT SCHEDULE_ID, EQUIP_ID, STAFF_ID, EQUIPMENT, STATUS, CDATE, ASSIGNEE " + " FROM " + TPM_TABLE + " WHERE CDATE=? " +
                "AND YEAR=? AND STATUS=?";

        Cursor c1 = sqldb.rawQuery(query, new String[]{String.valueOf(date), String.valueOf(year), String.valueOf(status)});

        if (c1.moveToFirst()) do {
            ename = c1.getString(c1.getColumnIndex("EQUIPMENT"));
            estatus = c1.getString(c1.getColumnIndex("STATUS"));
            cdate = c1.getString(c1.getColumnIndex("CDATE"));
            assignee = c1.getString(c1.getColumnIndex("ASSIGNEE"));
            equip.add(new TPMitems(c1.getInt(c1.getColumnIndex("SCHEDULE_ID")), c1.getInt(c1.getColumnIndex("EQUIP_ID")), ename, estatus,
                    cdate, c1.getInt(c1.getColumnIndex("STAFF_ID")), assignee, 0, null));
        } while (c1.moveToNext());
        Log.e("list", "DB_EquipList -  " + ename + ", " + estatus + ", " + cdate + ", " + assignee);
        Log.e("DBEquip", equip.toString());
        return equip;
    }

    /**
     * Adds an exact STATUS match to the MONTH and YEAR filter of getEquipmentsList.
     */
    public List<TPMitems> getEquipmentStatus(String month, String year, String status) {
        List<TPMitems> equip = new ArrayList<TPMitems>();
        String ename = null, estatus = null, cdate = null, assignee = null;
        sqldb = this.getWritableDatabase();
        String query = "SELECT SCHEDULE_ID, EQUIP_ID, STAFF_ID, EQUIPMENT, STATUS, CDATE, ASSIGNEE " + " FROM " + TPM_TABLE + " WHERE MONTH=? " +
                "AND YEAR=? AND STATUS=?";

        Cursor c1 = sqldb.rawQuery(query, new String[]{String.valueOf(month), String.valueOf(year), String.valueOf(status)});

        if (c1.moveToFirst()) do {
            ename = c1.getString(c1.getColumnIndex("EQUIPMENT"));
            estatus = c1.getString(c1.getColumnIndex("STATUS"));
            cdate = c1.getString(c1.getColumnIndex("CDATE"));
            assignee = c1.getString(c1.getColumnIndex("ASSIGNEE"));
            equip.add(new TPMitems(c1.getInt(c1.getColumnIndex("SCHEDULE_ID")), c1.getInt(c1.getColumnIndex("EQUIP_ID")), ename, estatus,
                    cdate, c1.getInt(c1.getColumnIndex("STAFF_ID")), assignee, 0, null));
        } while (c1.moveToNext());
        Log.e("list", "DB_EquipList -  " + ename + ", " + estatus + ", " + cdate + ", " + assignee);
        Log.e("DBEquip", equip.toString());
        return equip;
    }

    /**
     * Rows match on CDATE, CBY, MONTH and EQUIP_ID only. Returns 0 when none match, or the last
     * matching row's SCHEDULE_ID otherwise.
     */
    public int getScheduleId(int equipid, String date, long userid, String month) {
        int id = 0;
        sqldb = this.getWritableDatabase();

        String query = "SELECT SCHEDULE_ID " + " FROM " + TPM_TABLE + " WHERE CDATE=? AND CBY=?" +
                " AND MONTH=? AND EQUIP_ID=?";

        // userid 1001 binds as "1001"; the NUMERIC affinity of CBY converts it so it matches the
        // stored long.
        Cursor c1 = sqldb.rawQuery(query, new String[]{String.valueOf(date), String.valueOf(userid),
                String.valueOf(month), String.valueOf(equipid)});

        if (c1.moveToFirst()) do {
            id = c1.getInt(c1.getColumnIndex("SCHEDULE_ID"));
        } while (c1.moveToNext());
        return id;
    }

    /**
     * Returns "" when no row has this CDATE and schedule id, or the last matching row's STATUS
     * otherwise.
     */
    public String getStatusDay(String date, int sid) {
        String status = "";
        sqldb = this.getWritableDatabase();
        String query = "SELECT STATUS " + " FROM " + TPM_TABLE + " WHERE CDATE=? AND " +
                "SCHEDULE_ID=?";

        Cursor c1 = sqldb.rawQuery(query, new String[]{String.valueOf(date), String.valueOf(sid)});

        if (c1.moveToFirst()) do {
            status = c1.getString(c1.getColumnIndex("STATUS"));
        } while (c1.moveToNext());
        return status;
    }

    /**
     * Same lookup as getStatusDay with MONTH in place of CDATE, so rows of the same month text
     * from any year can match.
     */
    public String getStatus(String month, int sid) {
        String status = "";
        sqldb = this.getWritableDatabase();
        String query = "SELECT STATUS " + " FROM " + TPM_TABLE + " WHERE MONTH=? AND " +
                "SCHEDULE_ID=?";

        Cursor c1 = sqldb.rawQuery(query, new String[]{String.valueOf(month), String.valueOf(sid)});

        if (c1.moveToFirst()) do {
            status = c1.getString(c1.getColumnIndex("STATUS"));
        } while (c1.moveToNext());
        return status;
    }
    /**
     * Only EQUIPMENT, STATUS and ASSIGNEE are read, and rows are built with the three-argument
     * TPMitems constructor. Rows must match both today and status.
     */
    public List<TPMitems> getDayEquipmentsList(String today, String status) {
        List<TPMitems> equip = new ArrayList<TPMitems>();
        String ename = null, estatus = null, cdate = null, assignee = null;
        sqldb = this.getWritableDatabase();
        String query = "SELECT EQUIPMENT, STATUS, ASSIGNEE " + " FROM " + TPM_TABLE + " WHERE CDATE=?" +
                " AND STATUS=?";

        Cursor c1 = sqldb.rawQuery(query, new String[]{String.valueOf(today), String.valueOf(status)});

        if (c1.moveToFirst()) do {
            ename = c1.getString(c1.getColumnIndex("EQUIPMENT"));
            estatus = c1.getString(c1.getColumnIndex("STATUS"));
            assignee = c1.getString(c1.getColumnIndex("ASSIGNEE"));
            equip.add(new TPMitems(ename, estatus, assignee));
        } while (c1.moveToNext());
        // cdate is never set in this method, so the log always shows null for it.
        Log.e("list", "DB_EquipList -  " + ename + ", " + estatus + ", " + cdate + ", " + assignee);
        Log.e("DBEquip", equip.toString());
        return equip;
    }

    /**
     * Reads from the checklist table, not TPM_EQUIPMENT. Returns 0 when no row matches equipment,
     * checklist id and staff, or the last matching row's SCHEDULEID otherwise.
     */
    public int getschid(int cID, int equipid, int staffid) {
        int sid = 0;
        sqldb = this.getWritableDatabase();
        String query = "SELECT SCHEDULEID " + " FROM " + EQUIP_TPM_CLIST + " WHERE EQUIPID='" + equipid + "' AND " +
                "CHKLISTID='" + cID + "' AND STAFF_ID='" + staffid + "'";

        Cursor c1 = sqldb.rawQuery(query, null);

        if (c1.moveToFirst()) do {
            sid = c1.getInt(c1.getColumnIndex("SCHEDULEID"));
        } while (c1.moveToNext());
        return sid;
    }

    /**
     * Builds one CheckTPM per matching checklist row in cursor order, keeping duplicate ids. An
     * empty list means no row matched.
     */
    public List<CheckTPM> getCLId(int sid, int equipid) {
        List<CheckTPM> ltp = new ArrayList<CheckTPM>();
        int cid = 0;
        sqldb = this.getWritableDatabase();
        String query = "SELECT CHKLISTID " + " FROM " + EQUIP_TPM_CLIST + " WHERE SCHEDULEID='" + sid + "' AND " +
                "EQUIPID='" + equipid + "'";

        Cursor c1 = sqldb.rawQuery(query, null);

        if (c1.moveToFirst()) do {
            cid = c1.getInt(c1.getColumnIndex("CHKLISTID"));
            ltp.add(new CheckTPM(cid));
        } while (c1.moveToNext());
        // Logs only the last id read, or 0 when the list is empty.
        Log.e("DB cid", String.valueOf(cid));
        return ltp;
    }

    /**
     * Like getCLId narrowed by STAFF_ID, but returns just the last matching CHKLISTID, or 0 when
     * none.
     */
    public int getClid(int sid, int equipid, int stid) {
        int cid = 0;
        sqldb = this.getWritableDatabase();

        String query = "SELECT CHKLISTID " + " FROM " + EQUIP_TPM_CLIST + " WHERE SCHEDULEID='" + sid + "' AND " +
                "EQUIPID='" + equipid + "' AND STAFF_ID='" + stid + "'";

        Cursor c1 = sqldb.rawQuery(query, null);

        if (c1.moveToFirst()) do {
            cid = c1.getInt(c1.getColumnIndex("CHKLISTID"));
        } while (c1.moveToNext());
        Log.e("DB cid", String.valueOf(cid));
        return cid;
    }

    /**
     * Returns 0 when no checklist row matches. When several match, only the last row's STATUSID
     * comes back.
     */
    public int getStatusId(int equipid, int schid) {
        int statusid = 0;
        sqldb = this.getWritableDatabase();

        String query = "SELECT STATUSID " + " FROM " + EQUIP_TPM_CLIST + " WHERE SCHEDULEID='" + schid + "' AND EQUIPID='" + equipid + "'";

        Cursor c1 = sqldb.rawQuery(query, null);

        if (c1.moveToFirst()) do {
            statusid = c1.getInt(c1.getColumnIndex("STATUSID"));
        } while (c1.moveToNext());
        return statusid;
    }

    /**
     * Returns "" when no checklist row matches, the last row's DONE text otherwise, and null if
     * that column is NULL.
     */
    public String getChecked(int equipid, int schid) {
        String done = "";
        sqldb = this.getWritableDatabase();

        String query = "SELECT DONE " + " FROM " + EQUIP_TPM_CLIST + " WHERE SCHEDULEID='" + schid + "' AND EQUIPID='" + equipid + "'";

        Cursor c1 = sqldb.rawQuery(query, null);

        if (c1.moveToFirst()) do {
            done = c1.getString(c1.getColumnIndex("DONE"));
        } while (c1.moveToNext());
        return done;
    }

    /**
     * Filters on MONTH only, so rows from different years that share the month text are all
     * returned.
     */
    public List<TPMitems> getcequipid(String month) {
        List<TPMitems> list = new ArrayList<TPMitems>();
        sqldb = this.getWritableDatabase();

        String query = "SELECT SCHEDULE_ID, EQUIP_ID, STAFF_ID " + " FROM " + TPM_TABLE
                + " WHERE MONTH=?";

        Cursor c1 = sqldb.rawQuery(query, new String[]{String.valueOf(month)});

        if (c1.moveToFirst()) do {
            int eid = c1.getInt(c1.getColumnIndex("EQUIP_ID"));
            int sid = c1.getInt(c1.getColumnIndex("SCHEDULE_ID"));
            int stid = c1.getInt(c1.getColumnIndex("STAFF_ID"));
            // The ids are read as equipment, schedule, staff but passed to TPMitems as schedule,
            // equipment, staff.
            list.add(new TPMitems(sid, eid, stid));
        } while (c1.moveToNext());
        return list;
    }

    /**
     * Returns every TPM row for one CDATE, in cursor order, with eight fields each; an empty list
     * means none matched.
     */
    public List<TPMitems> getEquipNameDay(String date) {
        List<TPMitems> list = new ArrayList<TPMitems>();
        sqldb = this.getWritableDatabase();

        String query = "SELECT SCHEDULE_ID, EQUIP_ID, EQUIPMENT, STAFF_ID, ASSIGNEE, SCHID, SCHEDULENAME, CDATE " +
                " FROM " + TPM_TABLE + " " +
                "WHERE CDATE=?";

        Cursor c1 = sqldb.rawQuery(query, new String[]{String.valueOf(date)});

        if (c1.moveToFirst()) do {
            int sid = c1.getInt(c1.getColumnIndex("SCHEDULE_ID"));
            int eid = c1.getInt(c1.getColumnIndex("EQUIP_ID"));
            String ename = c1.getString(c1.getColumnIndex("EQUIPMENT"));
            int stid = c1.getInt(c1.getColumnIndex("STAFF_ID"));
            String assignee = c1.getString(c1.getColumnIndex("ASSIGNEE"));
            int schID = c1.getInt(c1.getColumnIndex("SCHID"));
            String schname = c1.getString(c1.getColumnIndex("SCHEDULENAME"));
            String cdate = c1.getString(c1.getColumnIndex("CDATE"));
            list.add(new TPMitems( sid, eid, ename, stid,  assignee,  schID,  schname, cdate));
        } while (c1.moveToNext());
        return list;
    }

    /**
     * Same fields as getEquipNameDay but selected by MONTH text across every year.
     */
    public List<TPMitems> getEquipName( String month) {
        List<TPMitems> list = new ArrayList<TPMitems>();
        sqldb = this.getWritableDatabase();

        String query = "SELECT SCHEDULE_ID, EQUIP_ID, EQUIPMENT, ASSIGNEE, STAFF_ID, SCHID, SCHEDULENAME, CDATE " +
                " FROM " + TPM_TABLE + " " +
                "WHERE MONTH=?";

        Cursor c1 = sqldb.rawQuery(query, new String[]{String.valueOf(month)});

        if (c1.moveToFirst()) do {
            int sid = c1.getInt(c1.getColumnIndex("SCHEDULE_ID"));
            int eid = c1.getInt(c1.getColumnIndex("EQUIP_ID"));
            String ename = c1.getString(c1.getColumnIndex("EQUIPMENT"));
            int stid = c1.getInt(c1.getColumnIndex("STAFF_ID"));
            String assignee = c1.getString(c1.getColumnIndex("ASSIGNEE"));
            int schID = c1.getInt(c1.getColumnIndex("SCHID"));
            String schname = c1.getString(c1.getColumnIndex("SCHEDULENAME"));
            String cdate = c1.getString(c1.getColumnIndex("CDATE"));
            list.add(new TPMitems( sid, eid, ename, stid,  assignee,  schID,  schname, cdate));
        } while (c1.moveToNext());
        return list;
    }

    /**
     * Matches on SCHEDULEID alone, so checklist rows of every equipment under that schedule are
     * returned together.
     */
    public List<CheckTPM> getChecklist(int scheduleid) {
        List<CheckTPM> statuslist = new ArrayList<CheckTPM>();
        sqldb = this.getWritableDatabase();
        // scheduleid is placed into the SQL as quoted text and converted by the column's INTEGER
        // affinity.
        String query = "SELECT PART, CHECKPOINT, STANDARD, DONE, REMARK " + " FROM " + EQUIP_TPM_CLIST + " WHERE SCHEDULEID='" + scheduleid + "'";

        Cursor c1 = sqldb.rawQuery(query, null);

        if (c1.moveToFirst()) do {
            int index1 = c1.getColumnIndex("PART");
            int index2 = c1.getColumnIndex("CHECKPOINT");
            int index3 = c1.getColumnIndex("STANDARD");
            int index4 = c1.getColumnIndex("DONE");
            int index5 = c1.getColumnIndex("REMARK");
            String descp = c1.getString(index1);
            String cp = c1.getString(index2);
            String standard = c1.getString(index3);
            // parseBoolean is true only for "true" in any letter case; "1", "yes", "" or a NULL
            // DONE all read as unchecked.
            Boolean chk = Boolean.parseBoolean(c1.getString(index4));
            String remark = c1.getString(index5);
            CheckTPM bean = new CheckTPM(descp, cp, standard, chk, remark);
            statuslist.add(bean);
            Log.e("list", "DBTPMCheckList -  " + descp + ", " + cp + ", " + standard + ", " + chk + ", " + remark);
        } while (c1.moveToNext());
        Log.e("DBStatus", "DB_CheckList -  " + statuslist.size());
        return statuslist;
    }

    /**
     * Logs every TPM row and returns nothing. Reads go by column position, so they follow the
     * column order in CREATE_TPM; reordering that statement shifts what each read gets.
     */
    public void displaydata() {
        sqldb = this.getWritableDatabase();

        String query = "SELECT * FROM " + TPM_TABLE;

        Cursor c1 = sqldb.rawQuery(query, null);

        if (c1.moveToFirst()) {
            do {
                // Position 1 is SCHEDULE_ID, since position 0 is TID. Positions 6 (STAFF_ID) and
                // 12 to 14 (DAY, MONTH, YEAR) are not read.
                int schdlid = Integer.parseInt(c1.getString(1));
                int equipId = Integer.parseInt(c1.getString(2));
                String Name = c1.getString(3);
                String Siteid = c1.getString(4);
                String Status = c1.getString(5);
                String Assignee = c1.getString(7);
                int schId = Integer.parseInt(c1.getString(8));
                String Schedulename = c1.getString(9);
                // CBY is read as text and parsed, so a stored 1001 comes back as the Long 1001.
                Long cby = Long.parseLong(c1.getString(10));
                String Date = c1.getString(11);
                Log.e("Display PPM", schdlid + ", " + equipId + ", " + Name + ", " + Status + ", " + Siteid + ", " + cby + ", " + Date + ", " +
                        Assignee + ", " + schId + ", " + Schedulename);
            } while (c1.moveToNext());
        }
    }

    /**
     * tablename is passed straight to delete, and the null where clause removes every row.
     */
    public void deleteAll(String tablename){
        sqldb = this.getWritableDatabase();
        // The table itself and its AUTOINCREMENT counter in sqlite_sequence stay, so new keys
        // continue after the highest one used before.
        sqldb.delete(tablename, null, null);
    }
}
