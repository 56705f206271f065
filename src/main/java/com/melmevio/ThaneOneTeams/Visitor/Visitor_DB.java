/*
 * Keeps local copies of categories and their sub-items, plus a request list, in the SQLite file
 * Complaints.db. Each write method opens the writable database, writes one ContentValues row,
 * closes the handle and reports success as a boolean. An insert counts as failed when the row id
 * comes back as -1, and an update when no row changed. The lookup methods return 0 when no row
 * matches. The list readers turn every matching row into a Category or Items object. Any schema
 * version change drops all three tables and recreates them empty.
 */
package com.melmevio.ThaneOneTeams.Visitor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Visitor_DB extends SQLiteOpenHelper  {
    public static final String TABLE_CATEGORY ="CATEGORY";

    public static final String REQ_LIST ="REQ_LIST";
    public static final String KEY_CATEGORYID="CID";
    private static final String DATABASE_NAME = "Complaints.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which discards every stored
     * row.
     */
    private static final int DATABASE_VERSION = 3;
    public static final String TABLE_SUBITEMS = "SUBITEMS";
    public static final String KEY_SID = "SID";
    private Context mcontext;
    /**
     * rslt holds the outcome of the latest write: a row id for inserts, or a changed-row count for
     * updates.
     */
    long result,rslt;
    String CREATE_TABLE_SUBITEM = "CREATE TABLE IF NOT EXISTS "+TABLE_SUBITEMS+"("+KEY_SID+" INTEGER PRIMARY KEY AUTOINCREMENT,ISSUET_ID INTEGER, ISSUETYPE TEXT, QUANTITY TEXT, CATEGORY_ID INTEGER, MID TEXT, STATUS INTEGER, ID TEXT)";
    String CREATE_TABLE_CATEGORY ="CREATE TABLE IF NOT EXISTS "+TABLE_CATEGORY+"("+KEY_CATEGORYID+" INTEGER PRIMARY KEY AUTOINCREMENT, CAT_ID INTEGER,  CATEGORY TEXT, MID TEXT, TOTAL_QTY TEXT, DATETIME TEXT)";
private static final String CREATE_REQ ="CREATE TABLE IF NOT EXISTS "+REQ_LIST+" (S_Id INTEGER PRIMARY KEY AUTOINCREMENT,IssueTypeId TEXT, Quantity TEXT, ZoneId TEXT)";


    public Visitor_DB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_REQ);
        db.execSQL(CREATE_TABLE_CATEGORY);
        db.execSQL(CREATE_TABLE_SUBITEM);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All three tables are dropped before onCreate rebuilds them, so an upgrade keeps no data
        // from the old schema.
        db.execSQL("DROP TABLE IF EXISTS " + REQ_LIST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBITEMS);
        onCreate(db);
    }
    /**
     * This one handle is reassigned by every method and is not tied to a single call.
     */
    SQLiteDatabase sqldb;
    public boolean insertData(String IssueTypeId, String Quantity, String ZoneId) {
        sqldb = getWritableDatabase();
        ContentValues scv=new ContentValues();
        scv.put("IssueTypeId", IssueTypeId);
        scv.put("Quantity", Quantity);
        scv.put("ZoneId", ZoneId);
        // SQLiteDatabase.insert returns the new row id, or -1 if the row could not be written.
        rslt = sqldb.insert(REQ_LIST, null , scv);
        sqldb.close();
        if (rslt == -1) {
            return false;
        }else {
            return true;
        }
    }

    public boolean insertCategory(int catId, String category, int MId, int tot_qty, String datetime){
        sqldb = getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("CAT_ID", catId);
        cv.put("CATEGORY", category);
        // The int MId goes into a TEXT column, so SQLite's type affinity stores 5 as the text "5".
        cv.put("MID", MId);
        cv.put("TOTAL_QTY", tot_qty);
        cv.put("DATETIME", datetime);
        rslt = sqldb.insert(TABLE_CATEGORY, null , cv);
        sqldb.close();
        if (rslt == -1) {
            return false;
        }else {
            return true;
        }
    }
    public boolean updateCategory(int catId, String category, int MId, int tot_qty, String datetime){
        sqldb = getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("CAT_ID", catId);
        cv.put("CATEGORY", category);
        cv.put("MID", MId);
        cv.put("TOTAL_QTY", tot_qty);
        cv.put("DATETIME", datetime);
        // Rows are matched by MID alone, so every category row sharing that MID is overwritten,
        // CAT_ID included.
        rslt = sqldb.update(TABLE_CATEGORY, cv, "MID = ?",new String[]{String.valueOf(MId)});
        sqldb.close();
        // update returns the number of rows changed, so no matched row yields false.
        if (rslt < 1) {
            return false;
        }else {
            return true;
        }
    }

    public boolean insertSubItem(int id, int itId, String IType, String qty, int MId, int status){
        sqldb = getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("ID", id);
        cv.put("ISSUET_ID", itId);
        cv.put("ISSUETYPE", IType);
        cv.put("QUANTITY", qty);
        cv.put("MID", MId);
        cv.put("STATUS", status);
        rslt = sqldb.insert(TABLE_SUBITEMS, null , cv);
        sqldb.close();
        if (rslt == -1) {
            return false;
        }else {
            return true;
        }
    }
    public boolean updateSubItem(int id, int itId, String IType, String qty, int MId, int status ){
        sqldb = getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("ID", id);
        cv.put("ISSUET_ID", itId);
        cv.put("ISSUETYPE", IType);
        cv.put("QUANTITY", qty);
        cv.put("MID", MId);
        cv.put("STATUS", status);
        // Rows are matched by ID alone, so sub-items with the same ID under different MID values
        // are all overwritten.
        rslt = sqldb.update(TABLE_SUBITEMS, cv,"ID = ? ",new String[]{String.valueOf(id)});
        sqldb.close();
        // As with categories, a count of zero matched rows returns false.
        if (rslt < 1) {
            return false;
        }else {
            return true;
        }
    }

    public int getMId(int catId, int mid) {
        int sid = 0;
        sqldb = getWritableDatabase();
        // The numbers are quoted into the SQL. Column affinity still matches them: text '7' equals
        // the stored MID, and '3' is converted to 3 for the integer CAT_ID. Every matched row
        // carries the queried MID, so the result is either mid or 0. For example, catId 3 and mid
        // 7 give 7 when such a row exists and 0 when it does not.
        Cursor c1 = sqldb.rawQuery("SELECT MID  FROM CATEGORY WHERE CAT_ID='" + catId + "' AND MID='" + mid + "'", null);
        if (c1.moveToFirst()) {
            do {
                sid = c1.getInt(c1.getColumnIndex("MID"));

            } while (c1.moveToNext());
        }
        c1.close();
        return sid;
    }

    public int getSubItemId(int id, int mid) {
        int sid = 0;
        sqldb = getWritableDatabase();
        // Returns the queried id when a row with this ID and MID exists, otherwise 0. A stored row
        // whose ID is 0 therefore gives the same answer as no match.
        Cursor c1 = sqldb.rawQuery("SELECT ID  FROM SUBITEMS WHERE ID='" + id + "' AND MID='" + mid + "'", null);
        if (c1.moveToFirst()) {
            do {
                sid = c1.getInt(c1.getColumnIndex("ID"));

            } while (c1.moveToNext());
        }
        c1.close();
        return sid;
    }


    public List<Category> getZoneCatList() {
        List<Category> list = new ArrayList<>();
        sqldb = getWritableDatabase();
        Cursor c1 = sqldb.rawQuery("SELECT CAT_ID, CATEGORY, MID, TOTAL_QTY, DATETIME FROM CATEGORY", null);
        if (c1.moveToFirst()) {
            do {
                int ccid = c1.getInt(c1.getColumnIndex("CAT_ID"));
                int mid = c1.getInt(c1.getColumnIndex("MID"));
                // TOTAL_QTY is stored as text, and getInt converts it, so "12" becomes 12.
                int tot_qty = c1.getInt(c1.getColumnIndex("TOTAL_QTY"));
                String category = c1.getString(c1.getColumnIndex("CATEGORY"));
                String datetime = c1.getString(c1.getColumnIndex("DATETIME"));

                // Category takes mid before the category id, which is the reverse of the column
                // order in the query.
                list.add(new Category(mid,ccid,category,tot_qty,datetime));
                Log.e("list", " DB_CCList -  " + ccid + ", " + category );
            } while (c1.moveToNext());
        }
        return list;
    }

    public List<Items> getSubItemList(int mid) {
        List<Items> list = new ArrayList<>();
        sqldb = getWritableDatabase();
        // Collects every sub-item belonging to one MID, in the order the query returns them.
        Cursor c1 = sqldb.rawQuery("SELECT ID, ISSUET_ID, ISSUETYPE, QUANTITY, CATEGORY_ID, MID, STATUS FROM SUBITEMS WHERE MID='" + mid + "'", null);
        if (c1.moveToFirst()) {
            do {
                int itId = c1.getInt(c1.getColumnIndex("ISSUET_ID"));
                int id = c1.getInt(c1.getColumnIndex("ID"));
                String iType = c1.getString(c1.getColumnIndex("ISSUETYPE"));
                String qty = c1.getString(c1.getColumnIndex("QUANTITY"));
                c1.getInt(c1.getColumnIndex("CATEGORY_ID"));
                int MId = c1.getInt(c1.getColumnIndex("MID"));
                int Status = c1.getInt(c1.getColumnIndex("STATUS"));
                // Items takes status before MId, which differs from the order the values were
                // read.
                list.add(new Items(id, itId, iType, qty, Status, MId));
            } while (c1.moveToNext());
        }
        return list;
    }
    public void deleteCategory(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears every category row at once. Sub-items are left in place and are removed
        // separately by deleteSubItem.
        String deleteQuery = "delete from CATEGORY";
        db.execSQL(deleteQuery);
    }
    public void deleteSubItem(int mid){
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes only the sub-items of one MID. The value is passed as a bound argument rather
        // than quoted into the SQL.
        db.delete(TABLE_SUBITEMS, "MID = ?",new String[] {String.valueOf(mid)});
    }



}
