/*
 * Local SQLite store, opened through SQLiteOpenHelper, with five tables: equipment schedule rows,
 * signatures, checklist items, visit entries and image attachments. Writers build a ContentValues
 * row from their arguments, insert or update it, and report success as a boolean derived from the
 * returned row id or changed-row count. Readers run a query and walk the cursor into a list of
 * PPMitems or CheckPPM objects, into one value taken from the last matching row, or into log
 * lines. Each query and write method first stores the writable database in the shared sqldb field,
 * and writers keep their outcome in the shared rslt or rslt1 fields, so calls on one instance
 * share that state.
 */
package com.melmevio.ThaneOneTeams.PPM;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PPM_SqlDb extends SQLiteOpenHelper {
    /**
     * The file name SQLiteOpenHelper opens or creates in the app's database directory; a different
     * name would start from an empty database.
     */
    private static final String DATABASE_NAME = "PPM.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, and onUpgrade drops
     * every table, so all locally stored rows go with it.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * Table names used by the queries; the CREATE statements below spell the same names out
     * literally, so both must change together.
     */
    public static final String PPM_TABLE = "PPM_EQUIPMENT";
    public static final String SIGN_TABLE = "SIGNATURE_PPM";
    public static final String CHECKLIST_TABLE = "PPM_CHECKLIST";
    public static final String ATTACH_TABLE = "ATTACH_PPM";
    public static final String VISIT_ENTRY = "VISIT_ENTRY";
    /**
     * Primary key column names; of these, A_ID and V_ID are the ones read back, by getImglist and
     * getData.
     */
    public static final String P_ID = "Pid";
    public static final String A_ID = "AId";
    public static final String V_ID = "VID";
    public static final String CHK_ID = "Chk_Id";

    /**
     * Handle from the most recent getWritableDatabase call; each method fetches it again before
     * use instead of relying on an earlier value.
     */
    SQLiteDatabase sqldb;
    /**
     * rslt holds the row id of the last insertPPM or insertChecklist, or the changed-row count of
     * the last update; rslt1 holds the row id of the last signature, attachment or visit insert.
     */
    long rslt, rslt1;

    /**
     * Only records the name and version; SQLiteOpenHelper opens the file, and runs onCreate or
     * onUpgrade, on the first getWritableDatabase call.
     */
    public PPM_SqlDb(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * CBy is declared Long, which contains no INT, TEXT or REAL token, so SQLite gives it NUMERIC
     * affinity: text such as "42" is stored as the integer 42, and bound text compared with it is
     * converted the same way.
     */
    private static final String CREATE_SIGN = "CREATE TABLE IF NOT EXISTS SIGNATURE_PPM (S_Id INTEGER PRIMARY KEY AUTOINCREMENT,SiteId TEXT, CBy Long, CDate TEXT, Sign TEXT, STAFF_ID INTEGER, EQUIP_ID INTEGER, STATUS_ID INTEGER)";
    /**
     * DAY, MONTH and YEAR are TEXT and the list queries compare them as exact strings, so a row
     * stored with month "3" is not found by a query for "03".
     */
    private static final String CREATE_PPM = "CREATE TABLE IF NOT EXISTS PPM_EQUIPMENT(Pid INTEGER PRIMARY KEY AUTOINCREMENT, SCHEDULE_ID INTEGER, EQUIP_ID INTEGER, COMP_ID INTEGER, EQUIPMENT TEXT, SITE_ID TEXT, STATUS TEXT, STAFF_ID INTEGER, ASSIGNEE TEXT, SCHID INTEGER, SCHEDULENAME TEXT, CBY LONG, CDATE TEXT, DAY TEXT, MONTH TEXT, YEAR TEXT, BLOCK TEXT, FLOOR TEXT, ZONE TEXT, SERIES TEXT)";
    /**
     * DONE is text that getChecklist turns into a boolean with Boolean.parseBoolean, so only
     * "true" in any letter case reads back as checked.
     */
    private static final String CREATE_CHECKLIST = "CREATE TABLE IF NOT EXISTS PPM_CHECKLIST (Chk_Id INTEGER PRIMARY KEY AUTOINCREMENT,SCHEDULE_ID INTEGER, EQUIP_ID INTEGER, CL_ID INTEGER,  CHECKLIST TEXT, DONE TEXT, CHK_REMARK TEXT, STATUS_ID INTEGER, CBY Long, CDATE TEXT, CTIME TEXT, STAFF_ID INTEGER)";
    /**
     * Unlike the other tables, CBy here is TEXT, so creator ids are stored and matched as plain
     * strings.
     */
    private static final String CREATE_VISIT_ENTRY = "CREATE TABLE IF NOT EXISTS VISIT_ENTRY (VID INTEGER PRIMARY KEY AUTOINCREMENT, SCH_ID INTEGER, EQUIP_ID INTEGER, SiteId TEXT, REMARK TEXT, TECHNICIAN TEXT, CLIENT TEXT, INHOUSE TEXT, SP TEXT, CBy TEXT, CDate TEXT, STATUS_ID INTEGER, STAFF_ID INTEGER)";
    /**
     * IMAGE keeps the raw bytes handed to insertAttach and IMG_SIZE keeps the caller's number as
     * given; nothing here computes it from the bytes.
     */
    private static final String CREATE_ATTACH = "CREATE TABLE IF NOT EXISTS ATTACH_PPM (AId INTEGER PRIMARY KEY AUTOINCREMENT,SCH_ID INTEGER, EQUIP_ID INTEGER, SiteId TEXT, CBy Long, CDate TEXT, IMG_NAME TEXT, IMAGE BLOB, IMG_SIZE INTEGER)";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables hold no foreign keys to each other, so creation order has no effect; IF NOT
        // EXISTS leaves an existing table and its rows untouched.
        db.execSQL(CREATE_SIGN);
        db.execSQL(CREATE_PPM);
        db.execSQL(CREATE_CHECKLIST);
        db.execSQL(CREATE_VISIT_ENTRY);
        db.execSQL(CREATE_ATTACH);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops run whatever oldVersion is, so going from version 1 to 2 discards every stored row
        // before the schema is rebuilt.
        db.execSQL("DROP TABLE IF EXISTS " + SIGN_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + PPM_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + CHECKLIST_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + VISIT_ENTRY);
        db.execSQL("DROP TABLE IF EXISTS " + ATTACH_TABLE);
        // Reuses onCreate so the schema is defined in one place for both a new install and an
        // upgrade.
        onCreate(db);
    }

    /**
     * Adds one signature row; insert returns the new row id or -1 on failure, so the result is
     * true for any real id.
     */
    public boolean insertSign(String SiteId, Long CBy, String CDate, String Sign, int Staffid, int equipid, int status) {
        sqldb = this.getWritableDatabase();
        ContentValues scv = new ContentValues();
        scv.put("SiteId", SiteId);
        scv.put("CBy", CBy);
        scv.put("CDate", CDate);
        scv.put("Sign", Sign);
        scv.put("STAFF_ID", Staffid);
        scv.put("EQUIP_ID", equipid);
        scv.put("STATUS_ID", status);
        rslt1 = sqldb.insert(SIGN_TABLE, null, scv);
        // The handle is closed right after the insert; the next method reopens it through
        // getWritableDatabase.
        sqldb.close();
        return rslt1 != -1;
    }

    /**
     * Rewrites every signature row for this staff id and creator, including its site, date,
     * equipment and status, and is true only when at least one row changed.
     */
    public boolean updateSign(String SiteId, Long Cby, String CDate, String Sign, int Staffid, int equipid, int status) {
        sqldb = this.getWritableDatabase();
        ContentValues scv = new ContentValues();
        scv.put("SiteId", SiteId);
        scv.put("CBy", Cby);
        scv.put("CDate", CDate);
        scv.put("Sign", Sign);
        scv.put("STAFF_ID", Staffid);
        scv.put("EQUIP_ID", equipid);
        scv.put("STATUS_ID", status);
        // The Long creator is bound as text, e.g. "42"; the CBy column's numeric affinity turns
        // that back into 42 for the comparison, so stored integer ids match.
        rslt = sqldb.update(SIGN_TABLE, scv, "STAFF_ID = ? AND CBy = ?", new String[]{String.valueOf(Staffid), String.valueOf(Cby)});
        sqldb.close();
        return rslt > 0;

    }

    /**
     * Stores one equipment schedule row with its calendar parts and location; the list queries
     * later select rows by the CDATE, MONTH, YEAR and STATUS values written here.
     */
    public boolean insertPPM(int scheduleid, int equipid, int compid, String equipment, String siteid, String status, long cby, String cdate, int Staffid, String assignee, int schid, String schedulename, String day, String month, String year, String block, String floor, String zone, String series) {
        sqldb = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("SCHEDULE_ID", scheduleid);
        cv.put("EQUIP_ID", equipid);
        cv.put("COMP_ID", compid);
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
        cv.put("BLOCK", block);
        cv.put("FLOOR", floor);
        cv.put("ZONE", zone);
        cv.put("SERIES", series);
        // rslt becomes the new row id, or -1 if the insert failed.
        this.rslt = sqldb.insert(PPM_TABLE, null, cv);
        sqldb.close();
        return rslt != -1;
    }

    /**
     * Overwrites all columns of the matching rows with the given values, the three key columns
     * included, so a caller must pass the complete row and not just the changed fields.
     */
    public boolean updatePPMData(int scheduleid, int equipid, int compid, String equipment, String siteid, String status, long cby, String cdate, int Staffid, String assignee, int schid, String schedulename, String day, String month, String year, String block, String floor, String zone, String series) {
        sqldb = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("SCHEDULE_ID", scheduleid);
        cv.put("EQUIP_ID", equipid);
        cv.put("COMP_ID", compid);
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
        cv.put("BLOCK", block);
        cv.put("FLOOR", floor);
        cv.put("ZONE", zone);
        cv.put("SERIES", series);
        // A row is identified by schedule, staff and creator. update returns the number of rows
        // changed, so 0 matches returns false.
        this.rslt = sqldb.update(PPM_TABLE, cv, "SCHEDULE_ID = ? AND STAFF_ID = ? AND CBY = ?", new String[]{String.valueOf(scheduleid), String.valueOf(Staffid), String.valueOf(cby)});

        // The handle stays open after the update.
        return rslt > 0;
    }

    /**
     * Stores one checklist answer; any exception is caught and logged under the dberorr tag rather
     * than thrown, and the result is read from rslt after the try block.
     */
    public boolean insertChecklist(int scheduleid, int equipid, int clid, String chkname, String chk, String remark, int statusid, String cdate, String ctime, Long cby, int staffid) {
        try {
            ContentValues cv = new ContentValues();
            sqldb = this.getWritableDatabase();
            cv.put("SCHEDULE_ID", scheduleid);
            cv.put("EQUIP_ID", equipid);
            cv.put("CL_ID", clid);
            cv.put("CHECKLIST", chkname);
            cv.put("DONE", chk);
            cv.put("CHK_REMARK", remark);
            cv.put("STATUS_ID", statusid);
            cv.put("CBY", cby);
            cv.put("CDATE", cdate);
            cv.put("CTIME", ctime);
            cv.put("STAFF_ID", staffid);
            // A failed insert sets rslt to -1, which makes the method return false.
            this.rslt = sqldb.insert(CHECKLIST_TABLE, null, cv);
        } catch (Exception e) {
            Log.e("dberorr", e.getMessage());
        }
        return rslt != -1;
    }

    /**
     * Staff id is not part of the match, so every row for this schedule, equipment and checklist
     * item is overwritten, whoever created it.
     */
    public boolean updateChecklist(int scheduleid, int equipid, int clid, String chkname, String chk, String remark, int statusid, String cdate, String ctime, Long cby, int staffid) {
        try {
            ContentValues cv = new ContentValues();
            sqldb = this.getWritableDatabase();
            cv.put("SCHEDULE_ID", scheduleid);
            cv.put("EQUIP_ID", equipid);
            cv.put("CL_ID", clid);
            cv.put("CHECKLIST", chkname);
            cv.put("DONE", chk);
            cv.put("CHK_REMARK", remark);
            cv.put("STATUS_ID", statusid);
            cv.put("CBY", cby);
            cv.put("CDATE", cdate);
            cv.put("CTIME", ctime);
            cv.put("STAFF_ID", staffid);

            // rslt becomes the count of changed rows; 0 means no row matched and the method
            // returns false.
            this.rslt = sqldb.update(CHECKLIST_TABLE, cv, "SCHEDULE_ID = ? AND EQUIP_ID = ? AND CL_ID = ?", new String[]{String.valueOf(scheduleid), String.valueOf(equipid), String.valueOf(clid)});

        } catch (Exception e) {
            Log.e("dberorr", e.getMessage());
        }
        return rslt > 0;
    }


    /**
     * Stores one image attachment; the creator arrives as a String here and is kept by the CBy
     * column's numeric affinity as a number when it looks like one.
     */
    public boolean insertAttach(int schid, int equipid, String SiteId, String CBy, String CDate, String imgName, byte[] img, int imgsize) {

        sqldb = this.getWritableDatabase();
        ContentValues scv = new ContentValues();
        scv.put("SCH_ID", schid);
        scv.put("EQUIP_ID", equipid);
        scv.put("SiteId", SiteId);
        scv.put("CBy", CBy);
        scv.put("CDate", CDate);
        scv.put("IMG_NAME", imgName);
        scv.put("IMAGE", img);
        scv.put("IMG_SIZE", imgsize);
        // True for any real row id; insert returns -1 on failure.
        rslt1 = sqldb.insert(ATTACH_TABLE, null, scv);
        return rslt1 != -1;
    }


    /**
     * Stores one visit entry; the general remark goes to REMARK and the other four remarks fill
     * TECHNICIAN, CLIENT, INHOUSE and SP in that order.
     */
    public boolean insertVistPPM(int schid, int equipid, String SiteId, String remark, String tremark, String cremark, String iremark, String spremark, String CBy, String CDate, int statusid, int staffid) {

        sqldb = this.getWritableDatabase();
        ContentValues scv = new ContentValues();
        scv.put("SCH_ID", schid);
        scv.put("EQUIP_ID", equipid);
        scv.put("SiteId", SiteId);
        scv.put("REMARK", remark);
        scv.put("TECHNICIAN", tremark);
        scv.put("CLIENT", cremark);
        scv.put("INHOUSE", iremark);
        scv.put("SP", spremark);
        scv.put("CBy", CBy);
        scv.put("CDate", CDate);
        scv.put("STATUS_ID", statusid);
        scv.put("STAFF_ID", staffid);
        rslt1 = sqldb.insert(VISIT_ENTRY, null, scv);
        return rslt1 != -1;
    }


    /**
     * Returns the schedule rows of one date in one year, one PPMitems per row, in the order the
     * cursor yields them; an empty list when nothing matches.
     */
    public List<PPMitems> getEquipmentsListDay(String date, String year) {
        List<PPMitems> equip = new ArrayList<>();
        sqldb = this.getWritableDatabase();
        String query = "SELECT " +
                "SCHEDULE_ID, EQUIP_ID, COMP_ID, EQUIPMENT, STATUS, CDATE, ASSIGNEE, STAFF_ID, BLOCK, FLOOR, ZONE, SERIES FROM " + PPM_TABLE + " WHERE CDATE=? AND YEAR=?";

        // String.valueOf on a null String gives the text "null", so a null date or year searches
        // for that literal text instead of failing.
        Cursor c1 = sqldb.rawQuery(query, new String[]{String.valueOf(date), String.valueOf(year)});
        // moveToFirst is false on an empty result, which skips the loop and returns the empty
        // list.
        if (c1.moveToFirst()) {
            do {
                int cid = c1.getInt(c1.getColumnIndex("COMP_ID"));
                int eid = c1.getInt(c1.getColumnIndex("EQUIP_ID"));
                int sid = c1.getInt(c1.getColumnIndex("SCHEDULE_ID"));
                String ename = c1.getString(c1.getColumnIndex("EQUIPMENT"));
                String estatus = c1.getString(c1.getColumnIndex("STATUS"));
                String cdate = c1.getString(c1.getColumnIndex("CDATE"));
                String assignee = c1.getString(c1.getColumnIndex("ASSIGNEE"));
                int staffid = c1.getInt(c1.getColumnIndex("STAFF_ID"));
                String block = c1.getString(c1.getColumnIndex("BLOCK"));
                String floor = c1.getString(c1.getColumnIndex("FLOOR"));
                String zone = c1.getString(c1.getColumnIndex("ZONE"));
                String series = c1.getString(c1.getColumnIndex("SERIES"));
                equip.add(new PPMitems(sid, eid, cid, ename, estatus, cdate, assignee, staffid, block, floor, zone, series));
                Log.e("list", "DB_Elst_dyws -  " + ename + ", " + estatus + ", " + cdate + ", " + assignee + ", " + staffid);
            } while (c1.moveToNext());
        }
        c1.close();
        Log.e("DBEquip", equip.toString());
        return equip;
    }


    /**
     * Same selection and mapping as the daily list, but filtered by month and year instead of date
     * and year.
     */
    public List<PPMitems> getEquipmentsList(String month, String year) {
        List<PPMitems> equip = new ArrayList<>();
        sqldb = this.getWritableDatabase();

        String query = "SELECT SCHEDULE_ID, EQUIP_ID, COMP_ID, EQUIPMENT, STATUS, CDATE, ASSIGNEE, STAFF_ID, BLOCK, FLOOR, ZONE, SERIES FROM " +
                PPM_TABLE + " WHERE MONTH=? AND YEAR=?";

        Cursor c1 = sqldb.rawQuery(query, new String[]{String.valueOf(month), String.valueOf(year)});
        if (c1.moveToFirst()) {
            do {
                int cid = c1.getInt(c1.getColumnIndex("COMP_ID"));
                int eid = c1.getInt(c1.getColumnIndex("EQUIP_ID"));
                int sid = c1.getInt(c1.getColumnIndex("SCHEDULE_ID"));
                String ename = c1.getString(c1.getColumnIndex("EQUIPMENT"));
                String estatus = c1.getString(c1.getColumnIndex("STATUS"));
                String cdate = c1.getString(c1.getColumnIndex("CDATE"));
                String assignee = c1.getString(c1.getColumnIndex("ASSIGNEE"));
                String block = c1.getString(c1.getColumnIndex("BLOCK"));
                String floor = c1.getString(c1.getColumnIndex("FLOOR"));
                String zone = c1.getString(c1.getColumnIndex("ZONE"));
                String series = c1.getString(c1.getColumnIndex("SERIES"));
                int staffid = c1.getInt(c1.getColumnIndex("STAFF_ID"));

                equip.add(new PPMitems(sid, eid, cid, ename, estatus, cdate, assignee, staffid, block, floor, zone, series));
                Log.e("list 1", "DB_Elst_mntws -  " + ename + ", " + estatus + ", " + cdate + ", " + assignee);
            } while (c1.moveToNext());
        }
        c1.close();
        Log.e("DBEquip", equip.toString());
        return equip;
    }

    /**
     * Daily list narrowed to one exact STATUS value; a status spelled differently from the stored
     * one matches nothing.
     */
    public List<PPMitems> getEquipmentStatusDay(String date, String year, String status) {
        List<PPMitems> equip = new ArrayList<>();
        sqldb = this.getWritableDatabase();

        String query = "SELECT SCHEDULE_ID, EQUIP_ID, COMP_ID, EQUIPMENT, STATUS, CDATE, ASSIGNEE, STAFF_ID, BLOCK, FLOOR, ZONE, SERIES FROM " + PPM_TABLE + " WHERE CDATE=? AND YEAR=? AND STATUS=?";

        Cursor c1 = sqldb.rawQuery(query, new String[]{String.valueOf(date), String.valueOf(year), String.valueOf(status)});
        if (c1.moveToFirst()) {
            do {
                int cid = c1.getInt(c1.getColumnIndex("COMP_ID"));
                int eid = c1.getInt(c1.getColumnIndex("EQUIP_ID"));
                int sid = c1.getInt(c1.getColumnIndex("SCHEDULE_ID"));
                String ename = c1.getString(c1.getColumnIndex("EQUIPMENT"));
                String estatus = c1.getString(c1.getColumnIndex("STATUS"));
                String cdate = c1.getString(c1.getColumnIndex("CDATE"));
                String assignee = c1.getString(c1.getColumnIndex("ASSIGNEE"));
                int staffid = c1.getInt(c1.getColumnIndex("STAFF_ID"));
                String block = c1.getString(c1.getColumnIndex("BLOCK"));
                String floor = c1.getString(c1.getColumnIndex("FLOOR"));
                String zone = c1.getString(c1.getColumnIndex("ZONE"));
                String series = c1.getString(c1.getColumnIndex("SERIES"));

                equip.add(new PPMitems(sid, eid, cid, ename, estatus, cdate, assignee, staffid, block, floor, zone, series));
                Log.e("list", "DB_lstStsDay -  " + ename + ", " + estatus + ", " + cdate + ", " + assignee);
            } while (c1.moveToNext());
        }
        c1.close();
        Log.e("DBEquip", equip.toString());
        return equip;
    }


    /**
     * Monthly list narrowed to one exact STATUS value; builds the same PPMitems as the other lists
     * and does not log each row.
     */
    public List<PPMitems> getEquipmentStatus(String month, String year, String status) {
        List<PPMitems> equip = new ArrayList<>();
        sqldb = this.getWritableDatabase();

        String query = "SELECT SCHEDULE_ID, EQUIP_ID, COMP_ID, EQUIPMENT, STATUS, CDATE, ASSIGNEE, STAFF_ID, BLOCK, FLOOR, ZONE, SERIES FROM " + PPM_TABLE + " WHERE MONTH=? AND YEAR=? AND STATUS=?";
        Cursor c1 = sqldb.rawQuery(query, new String[]{String.valueOf(month), String.valueOf(year), String.valueOf(status)});
        if (c1.moveToFirst()) {
            do {
                int cid = c1.getInt(c1.getColumnIndex("COMP_ID"));
                int eid = c1.getInt(c1.getColumnIndex("EQUIP_ID"));
                int sid = c1.getInt(c1.getColumnIndex("SCHEDULE_ID"));
                String ename = c1.getString(c1.getColumnIndex("EQUIPMENT"));
                String estatus = c1.getString(c1.getColumnIndex("STATUS"));
                String cdate = c1.getString(c1.getColumnIndex("CDATE"));
                String assignee = c1.getString(c1.getColumnIndex("ASSIGNEE"));
                int staff_id = c1.getInt(c1.getColumnIndex("STAFF_ID"));
                String block = c1.getString(c1.getColumnIndex("BLOCK"));
                String floor = c1.getString(c1.getColumnIndex("FLOOR"));
                String zone = c1.getString(c1.getColumnIndex("ZONE"));
                String series = c1.getString(c1.getColumnIndex("SERIES"));

                equip.add(new PPMitems(sid, eid, cid, ename, estatus, cdate, assignee, staff_id, block, floor, zone, series));
            } while (c1.moveToNext());
        }
        c1.close();
        return equip;
    }


    /**
     * Returns the schedule id for one equipment, date, month and creator, or 0 when no row
     * matches.
     */
    public int getScheduleId(int eid, String date, long userid, String month) {
        int id = 0;
        sqldb = this.getWritableDatabase();
        // The equipment and user ids are written in as quoted literals: with eid 5 the text '5' is
        // compared with the INTEGER column EQUIP_ID, and SQLite applies the column's affinity to
        // it, so it equals the stored 5.
        String query = "SELECT SCHEDULE_ID  FROM " + PPM_TABLE + " WHERE CDATE=? AND CBY='" + userid + "' AND MONTH=? AND EQUIP_ID='" + eid + "'";
        Cursor c1 = sqldb.rawQuery(query, new String[]{String.valueOf(date), String.valueOf(month)});
        if (c1.moveToFirst()) {
            do {
                // Each pass overwrites id, so with several matches the value from the last row the
                // cursor yields is returned.
                id = (c1.getInt(c1.getColumnIndex("SCHEDULE_ID")));
            } while (c1.moveToNext());
        }
        c1.close();
        return id;
    }

    /**
     * Returns the status of a schedule in a month, taken from the last matching row, or "" when
     * none matches.
     */
    public String getStatus(String month, int sId) {
        String status = "";
        sqldb = this.getWritableDatabase();
        String query = "SELECT STATUS  FROM " + PPM_TABLE + " WHERE MONTH=? AND SCHEDULE_ID='" + sId + "'";
        Cursor c1 = sqldb.rawQuery(query, new String[]{String.valueOf(month)});
        if (c1.moveToFirst()) {
            do {
                status = (c1.getString(c1.getColumnIndex("STATUS")));
            } while (c1.moveToNext());
        }
        c1.close();
        return status;
    }

    /**
     * Same as getStatus, keyed by exact date instead of month.
     */
    public String getStatusDay(String date, int sId) {
        String status = "";
        sqldb = this.getWritableDatabase();
        String query = "SELECT STATUS  FROM " + PPM_TABLE + " WHERE CDATE=? AND SCHEDULE_ID='" + sId + "'";
        Cursor c1 = sqldb.rawQuery(query, new String[]{String.valueOf(date)});
        if (c1.moveToFirst()) {
            do {
                status = (c1.getString(c1.getColumnIndex("STATUS")));
            } while (c1.moveToNext());
        }
        c1.close();
        return status;
    }

    /**
     * Returns the checklist answers stored for one schedule, equipment and staff member, one
     * CheckPPM per row.
     */
    public List<CheckPPM> getChecklist(int scheduleid, int equipid, int staffid) {
        List<CheckPPM> statuslist = new ArrayList<>();
        sqldb = this.getWritableDatabase();
        String query = "SELECT CHECKLIST, DONE, CHK_REMARK  FROM " + CHECKLIST_TABLE + " WHERE SCHEDULE_ID='" + scheduleid + "' AND EQUIP_ID='" + equipid + "' AND STAFF_ID='" + staffid + "'";

        Cursor c1 = sqldb.rawQuery(query, null);
        if (c1.moveToFirst()) {
            do {
                int index2 = c1.getColumnIndex("CHECKLIST");
                int index3 = c1.getColumnIndex("DONE");
                int index4 = c1.getColumnIndex("CHK_REMARK");
                String descp = (c1.getString(index2));
                // parseBoolean returns true only for "true" ignoring case; "1", "yes" or a NULL
                // cell all give false.
                Boolean chk = Boolean.parseBoolean(c1.getString(index3));
                String remark = (c1.getString(index4));
                CheckPPM bean = new CheckPPM(chk, descp, remark);
                statuslist.add(bean);

                Log.e("list", "PPMDB_CheckList -  " + descp + ", " + chk + ", " + remark);
            } while (c1.moveToNext());
        }
        c1.close();
        return statuslist;
    }

    /**
     * Returns every schedule row of one date, whatever its year or status, with the schedule name
     * and SCHID added.
     */
    public List<PPMitems> getEquipNameDay(String date) {
        List<PPMitems> list = new ArrayList<PPMitems>();

        sqldb = this.getWritableDatabase();
        String query = "SELECT SCHEDULE_ID, EQUIP_ID, COMP_ID, EQUIPMENT, STAFF_ID, ASSIGNEE, SCHID, SCHEDULENAME, CDATE, BLOCK, FLOOR, ZONE, SERIES   FROM " + PPM_TABLE + " WHERE CDATE=?";
        Cursor c1 = sqldb.rawQuery(query, new String[]{String.valueOf(date)});
        if (c1.moveToFirst()) {
            do {
                int cid = c1.getInt(c1.getColumnIndex("COMP_ID"));
                int sid = c1.getInt(c1.getColumnIndex("SCHEDULE_ID"));
                int eid = c1.getInt(c1.getColumnIndex("EQUIP_ID"));
                String ename = c1.getString(c1.getColumnIndex("EQUIPMENT"));
                int stfid = c1.getInt(c1.getColumnIndex("STAFF_ID"));
                String assignee = c1.getString(c1.getColumnIndex("ASSIGNEE"));
                int schID = c1.getInt(c1.getColumnIndex("SCHID"));
                String schname = c1.getString(c1.getColumnIndex("SCHEDULENAME"));
                String cdate = c1.getString(c1.getColumnIndex("CDATE"));

                // the location and series too, as the lists' status rewrite stores the row back
                String block = c1.getString(c1.getColumnIndex("BLOCK"));
                String floor = c1.getString(c1.getColumnIndex("FLOOR"));
                String zone = c1.getString(c1.getColumnIndex("ZONE"));
                String series = c1.getString(c1.getColumnIndex("SERIES"));
                // STATUS is not selected here, so null is passed in its place.
                list.add(new PPMitems(sid, eid, cid, ename, null, cdate, stfid, assignee, schID, schname, block, floor, zone, series));
            } while (c1.moveToNext());
        }
        c1.close();
        return list;
    }

    /**
     * Returns the schedule rows of a month with one status, or with any status when "All Status"
     * is chosen.
     */
    public List<PPMitems> getEquipName(String month, String status) {
        List<PPMitems> list = new ArrayList<PPMitems>();

        sqldb = this.getWritableDatabase();
        String query = "SELECT SCHEDULE_ID, EQUIP_ID, COMP_ID, EQUIPMENT, STAFF_ID, ASSIGNEE, SCHID, SCHEDULENAME, CDATE, BLOCK, FLOOR, ZONE, SERIES   FROM " + PPM_TABLE + " WHERE MONTH=? AND STATUS=?";
        // "All Status" is the lists' choice of every status
        if (status.equals("All Status")) query = query.replace("STATUS=?", "STATUS<>?");
        Cursor c1 = sqldb.rawQuery(query, new String[]{String.valueOf(month), String.valueOf(status)});
        if (c1.moveToFirst()) {
            do {
                int cid = c1.getInt(c1.getColumnIndex("COMP_ID"));
                int sid = c1.getInt(c1.getColumnIndex("SCHEDULE_ID"));
                int eid = c1.getInt(c1.getColumnIndex("EQUIP_ID"));
                String ename = c1.getString(c1.getColumnIndex("EQUIPMENT"));
                int stid = c1.getInt(c1.getColumnIndex("STAFF_ID"));
                String assignee = c1.getString(c1.getColumnIndex("ASSIGNEE"));
                int schID = c1.getInt(c1.getColumnIndex("SCHID"));
                String schname = c1.getString(c1.getColumnIndex("SCHEDULENAME"));
                String cdate = c1.getString(c1.getColumnIndex("CDATE"));

                // the location and series too, as the lists' status rewrite stores the row back
                String block = c1.getString(c1.getColumnIndex("BLOCK"));
                String floor = c1.getString(c1.getColumnIndex("FLOOR"));
                String zone = c1.getString(c1.getColumnIndex("ZONE"));
                String series = c1.getString(c1.getColumnIndex("SERIES"));
                list.add(new PPMitems(sid, eid, cid, ename, null, cdate, stid, assignee, schID, schname, block, floor, zone, series));
                Log.e("list", "PPMDB_CheckList -  " + sid + ", " + eid + ", " + ename);
            } while (c1.moveToNext());
        }
        return list;
    }

    /**
     * Looks in the visit entries, not the schedule table: returns the given staff id as text, e.g.
     * "7", when any visit row has STAFF_ID 7, and "" otherwise.
     */
    public String getAssignee(int staffid) {
        String assignee = "";
        sqldb = this.getWritableDatabase();
        String query = "SELECT STAFF_ID  FROM " + VISIT_ENTRY + " WHERE STAFF_ID='" + staffid + "'";
        Cursor c1 = sqldb.rawQuery(query, null);
        if (c1.moveToFirst()) {
            do {
                assignee = (c1.getString(c1.getColumnIndex("STAFF_ID")));
            } while (c1.moveToNext());
        }
        c1.close();
        return assignee;
    }

    /**
     * Returns the schedule id of the last checklist row for this item, equipment and staff member,
     * or 0 when none exists.
     */
    public int getSchID(int cID, int equipid, int staffid) {
        int sid = 0;
        sqldb = this.getWritableDatabase();
        String query = "SELECT SCHEDULE_ID  FROM " + CHECKLIST_TABLE + " WHERE EQUIP_ID='" + equipid + "' AND CL_ID='" + cID + "' AND STAFF_ID='" + staffid + "'";
        Cursor c1 = sqldb.rawQuery(query, null);
        if (c1.moveToFirst()) {
            do {
                sid = (c1.getInt(c1.getColumnIndex("SCHEDULE_ID")));
            } while (c1.moveToNext());
        }
        c1.close();
        return sid;
    }

    /**
     * Returns every checklist item id stored for one schedule, equipment and staff member, each
     * wrapped in a CheckPPM.
     */
    public List<CheckPPM> getCLID(int sId, int equipid, int staffid) {
        List<CheckPPM> lp = new ArrayList<CheckPPM>();
        sqldb = this.getWritableDatabase();

        String query = "SELECT CL_ID  FROM " + CHECKLIST_TABLE + " WHERE EQUIP_ID='" + equipid + "' AND SCHEDULE_ID='" + sId + "'  AND STAFF_ID='" + staffid + "'";

        Cursor c1 = sqldb.rawQuery(query, null);
        if (c1.moveToFirst()) {
            do {
                int cid = c1.getInt(c1.getColumnIndex("CL_ID"));
                lp.add(new CheckPPM(cid));
            } while (c1.moveToNext());
        }
        c1.close();
        return lp;
    }

    /**
     * Same filter as getCLID, but keeps only the item id of the last row the cursor yields, or 0
     * when none exists.
     */
    public int getClid(int sId, int equipid, int staffid) {
        int cid = 0;
        sqldb = this.getWritableDatabase();

        String query = "SELECT CL_ID  FROM " + CHECKLIST_TABLE + " WHERE EQUIP_ID='" + equipid + "' AND SCHEDULE_ID='" + sId + "' AND STAFF_ID='" + staffid + "'";

        Cursor c1 = sqldb.rawQuery(query, null);
        if (c1.moveToFirst()) {
            do {
                cid = c1.getInt(c1.getColumnIndex("CL_ID"));
            } while (c1.moveToNext());
        }
        c1.close();
        return cid;
    }

    /**
     * Returns the STATUS_ID of the last checklist row for this schedule and equipment across all
     * staff, or 0 when none exists.
     */
    public int getStatusId(int equipid, int schid) {
        int statusid = 0;
        sqldb = this.getWritableDatabase();
        String query = "SELECT STATUS_ID  FROM " + CHECKLIST_TABLE + " WHERE SCHEDULE_ID='" + schid + "' AND EQUIP_ID='" + equipid + "'";
        Cursor c1 = sqldb.rawQuery(query, null);
        if (c1.moveToFirst()) {
            do {
                statusid = (c1.getInt(c1.getColumnIndex("STATUS_ID")));
            } while (c1.moveToNext());
        }
        c1.close();
        return statusid;
    }

    /**
     * Returns the raw DONE text of the last checklist row for this schedule and equipment, or ""
     * when none exists.
     */
    public String getChecked(int equipid, int schid) {
        String done = "";
        sqldb = this.getWritableDatabase();
        String query = "SELECT DONE FROM " + CHECKLIST_TABLE + " WHERE SCHEDULE_ID='" + schid + "' AND EQUIP_ID='" + equipid + "'";
        Cursor c1 = sqldb.rawQuery(query, null);
        if (c1.moveToFirst()) {
            do {
                done = (c1.getString(c1.getColumnIndex("DONE")));
            } while (c1.moveToNext());
        }
        c1.close();
        return done;
    }


    /**
     * Logs every schedule row under the tag DB PPM and returns nothing.
     */
    public void displaydata() {
        sqldb = this.getWritableDatabase();
        String query = "SELECT * FROM " + PPM_TABLE;
        Cursor c1 = sqldb.rawQuery(query, null);
        if (c1.moveToFirst()) {
            do {

                // Values are read by position in the SELECT * result, which follows the column
                // order of CREATE_PPM, so adding or reordering columns shifts what each read gets;
                // parseInt and parseLong throw on a NULL or non-numeric cell.
                int schdlid = Integer.parseInt(c1.getString(1));
                int equipId = Integer.parseInt(c1.getString(2));
                String Name = c1.getString(3);
                String Siteid = c1.getString(4);
                String Status = c1.getString(5);
                String Assignee = c1.getString(6);
                int schId = Integer.parseInt(c1.getString(7));
                String Schedulename = c1.getString(8);
                Long cby = Long.parseLong(c1.getString(9));
                String Date = c1.getString(10);

                Log.e("DB PPM", schdlid + ", " + equipId + ", " + Name + ", " + Status + ", " + Siteid + ", " + cby + ", " + Date + ", " + Assignee + ", " + schId + ", " + Schedulename);

            } while (c1.moveToNext());
        }
        c1.close();
    }

    /**
     * Returns schid itself when at least one visit entry exists for that schedule and equipment,
     * e.g. 12 for schid 12, and 0 when none does.
     */
    public int getPPMS_Id(int equipid, int schid) {
        int Sch_Id = 0;
        sqldb = this.getWritableDatabase();
        String query = "SELECT SCH_ID  FROM " + VISIT_ENTRY + " WHERE SCH_ID='" + schid + "' AND EQUIP_ID='" + equipid + "'";
        Cursor c1 = sqldb.rawQuery(query, null);
        if (c1.moveToFirst()) {
            do {
                Sch_Id = (c1.getInt(c1.getColumnIndex("SCH_ID")));
            } while (c1.moveToNext());
        }
        c1.close();
        return Sch_Id;
    }

    /**
     * Returns the STATUS_ID of the last visit entry for this schedule and equipment, or 0 when
     * there is none.
     */
    public int getVstStatusId(int equipid, int schid) {
        int statusid = 0;
        sqldb = this.getWritableDatabase();
        String query = "SELECT STATUS_ID  FROM " + VISIT_ENTRY + " WHERE SCH_ID='" + schid + "' AND EQUIP_ID='" + equipid + "'";
        Cursor c1 = sqldb.rawQuery(query, null);
        if (c1.moveToFirst()) {
            do {
                statusid = (c1.getInt(c1.getColumnIndex("STATUS_ID")));
            } while (c1.moveToNext());
            c1.close();
        }
        return statusid;
    }

    /**
     * Returns the attachments of one schedule made by one creator, each as name, image bytes and
     * row id.
     */
    public List<PPMitems> getImglist(int schid, String userid) {
        List<PPMitems> list = new ArrayList<>();
        sqldb = this.getWritableDatabase();
        // CBY here names the CBy column, since SQLite column names ignore case; the bound text
        // creator is compared under that column's numeric affinity.
        String query = "SELECT IMG_NAME, IMAGE, " + A_ID + " FROM " + ATTACH_TABLE + " WHERE SCH_ID='" + schid + "' AND CBY=?";

        Cursor c1 = sqldb.rawQuery(query, new String[]{String.valueOf(userid)});
        if (c1.moveToFirst()) {
            do {
                int imgid = c1.getInt(c1.getColumnIndex(A_ID));
                String imgname = c1.getString(c1.getColumnIndex("IMG_NAME"));
                byte[] img = c1.getBlob(c1.getColumnIndex("IMAGE"));

                list.add(new PPMitems(imgname, img, imgid));
            } while (c1.moveToNext());
            c1.close();
        }
        return list;
    }

    /**
     * Logs the VID of each visit entry for one schedule and creator; nothing is returned.
     */
    public void getData(int schid, String userid) {
        sqldb = this.getWritableDatabase();
        String query = "SELECT * FROM " + VISIT_ENTRY + " WHERE SCH_ID='" + schid + "' AND CBy=?";
        Cursor c1 = sqldb.rawQuery(query, new String[]{String.valueOf(userid)});
        if (c1.moveToFirst()) {
            do {

                int aid = c1.getInt(c1.getColumnIndex(V_ID));

                Log.e("AtchId ", "" + aid);

            } while (c1.moveToNext());
            c1.close();
        }
    }
}
