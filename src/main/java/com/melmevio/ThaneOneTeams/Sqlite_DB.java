/*
 * Stores the signed-in user's profile, per-site shift sync records and complaint attachments in a
 * local SQLite database opened through SQLiteOpenHelper. Insert and update methods write rows with
 * ContentValues and turn the SQLite result into a boolean. The single-column getters scan the
 * whole login table and copy the last row's value into a matching public field, which they return.
 * Those fields therefore act as a cache that keeps its earlier value when the table is empty. Sync
 * and attachment lookups filter by site, date or TYPE and return lists or ids. Several methods
 * keep their handle in the mydb or database fields and leave it open, while insert_details,
 * update_details and deleteComplaintAttach close theirs.
 */
package com.melmevio.ThaneOneTeams;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melmevio.ThaneOneTeams.COMPLAINTS.Complaint_Image;

import java.util.ArrayList;
import java.util.List;

public class Sqlite_DB extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "login_detail.db";
    /**
     * SyncData gets one row per insertsync call; getSync reads Shift back by matching SiteId and
     * SyncDate, both stored as TEXT.
     */
    private static final String CREATE_SYNC  =  "CREATE TABLE IF NOT EXISTS SyncData(ID INTEGER PRIMARY KEY AUTOINCREMENT, SiteId TEXT, Shift TEXT, SyncDate TEXT)";
    /**
     * UserId is the column that update_details, deleteLogin and deleteAll match on, while id is
     * only the autoincrement row key; the declared type Long gives UserId NUMERIC affinity under
     * SQLite's type rules.
     */
    private static final String CREATE_TABLE_CS =  "CREATE TABLE IF NOT EXISTS "+"login"+" ("
            +" id INTEGER PRIMARY KEY AUTOINCREMENT, Usercode TEXT, Password TEXT, TxtUser TEXT ," +
            "Username TEXT, MobileNo TEXT,UserId Long,EmailId Text, Blockid TEXT ," +
            "Usertype INTEGER);";

    public Integer SiteId;
    private final Context myContext;// to get context in this class
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
     */
    private static final int DATABASE_VERSION = 2;
    public SQLiteDatabase mydb;
    /**
     * These public fields are filled by the matching getters below and hold the last value read;
     * their initial values are what a getter returns when the login table has no rows.
     */
    public String Username = "";
    public String Password = "";
    public String TxtUser= "";
    public String EmailId = "";
    public String SiteIde = "";
    public String Pwd = "";
    public String MobileNo = "";
    public String Usercode = "";
    public  Integer  Usertype = 0;
    public  Long  UserId = null;
    public static final String COMPLAINT_ATTACHMENT = "COMPLAINT_ATTACHMENT";
    public static final String SYNC_TABLE = "SyncData";
    public static final String KEY_CAID = "CAId";
    /**
     * Handle reused by insertsync and getSync, neither of which closes it.
     */
    private SQLiteDatabase database;

    /**
     * TYPE groups attachment rows and is the filter used by every attachment query below.
     */
    private static final String CREATE_COMPLAINT_ATTACHMENT = "CREATE TABLE IF NOT EXISTS COMPLAINT_ATTACHMENT "
            + "(CAId INTEGER PRIMARY KEY AUTOINCREMENT, CBY TEXT, CDATE TEXT, ATTACHMENT TEXT, IMG_SIZEA INTEGER, IMGE_NAME TEXT, TYPE INTEGER)";
    public String SAMPLE_PKG_NAME = "com.melmevio.teams";

    public Sqlite_DB(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.myContext = context;
        // This path is built from SAMPLE_PKG_NAME only for the log line; where the file really
        // lives is decided by SQLiteOpenHelper from DATABASE_NAME and the context.
        String DB_Path = "/data/" + SAMPLE_PKG_NAME + "/databases/" + DATABASE_NAME;
        Log.e("DB_Path", " " + DB_Path);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs when the file is first created and again from onUpgrade; IF NOT EXISTS keeps the
        // second run from failing on login, which onUpgrade does not drop.
        db.execSQL(CREATE_TABLE_CS);
        Log.d("Login created...", CREATE_TABLE_CS);
        db.execSQL(CREATE_SYNC);
        db.execSQL(CREATE_COMPLAINT_ATTACHMENT);
        Log.d("Sync created...", CREATE_SYNC);
    }

    // Method is called during an upgrade of the database, e.g. if you increase the database version.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.w(Sqlite_DB.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // Only SyncData and COMPLAINT_ATTACHMENT are dropped, so login rows survive an upgrade
        // while sync records and attachments are lost.
        db.execSQL("DROP TABLE IF EXISTS SyncData");
        db.execSQL("DROP TABLE IF EXISTS COMPLAINT_ATTACHMENT");
        onCreate(db);
    }

    /**
     * Nothing here checks for an existing row with the same UserId, so two calls leave duplicates,
     * and the getters, which keep the last row the cursor returns, see only one of them.
     */
    public boolean insert_details(String usercode, String pwd,String txtuser, String username, String mobileNo , Long UserId,String EmailId,String Blockid,int Usertype){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("Usercode", usercode);
        cv.put("Password", pwd);
        cv.put("Username", username);
        cv.put("TxtUser", txtuser);
        cv.put("MobileNo",mobileNo);
        cv.put("UserId",UserId);
        cv.put("EmailId",EmailId);
        cv.put("Blockid",Blockid);
        cv.put("Usertype",Usertype);


        // insert returns the new row id, or -1 on error, which the check below maps to false.
        rslt = db.insert("login", null, cv);
        // After this close, the next getWritableDatabase call reopens the database.
        db.close();


        if(rslt == -1)
            return false;

        else
            return true;

    }

    /**
     * Overwrites every column of the rows whose UserId equals the given one, including UserId
     * itself with the same value.
     */
    public boolean update_details(String usercode, String pwd, String txtuser,String username, String mobileNo , Long UserId,String EmailId,String Blockid,int Usertype){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("Usercode", usercode);
        cv.put("Password", pwd);
        cv.put("TxtUser", txtuser);
        cv.put("Username", username);
        cv.put("MobileNo", mobileNo);
        cv.put("UserId",UserId);
        cv.put("EmailId",EmailId);
        cv.put("Blockid",Blockid);
        cv.put("Usertype",Usertype);
        // update returns the number of rows changed rather than -1, so a UserId with no row still
        // yields true.
        rslt = db.update("login", cv, "UserId = ?",
                new String[]{String.valueOf(UserId)});
        db.close();


        if(rslt == -1)
            return false;

        else
            return true;

    }

    public String  get_username()
    {
        // With no WHERE or ORDER BY the loop visits every row and the field ends with the last
        // one's value; rows with Username "a" then "b" return "b".
        String selectQuery = "SELECT  Username FROM login";

        SQLiteDatabase db1 = this.getWritableDatabase();
        Cursor c = db1.rawQuery(selectQuery, null);

        if(c.moveToFirst()){

            do{
                Username =c.getString(c.getColumnIndex("Username"));
            }while(c.moveToNext());
        }

        c.close();

        return  Username;
    }

    public String  get_password()
    {
        // This reads the MobileNo column into the Password field; get_Pwd is the method that reads
        // the Password column.
        String selectQuery = "SELECT  MobileNo FROM login";

        SQLiteDatabase db1 = this.getWritableDatabase();
        Cursor c = db1.rawQuery(selectQuery, null);

        if(c.moveToFirst()){

            do{
                Password =c.getString(c.getColumnIndex("MobileNo"));
            }while(c.moveToNext());
        }
        c.close();

        return  Password;
    }

    public Long get_UserId(){

        String selectQuery = "SELECT  UserId FROM login";
        SQLiteDatabase db1 = this.getWritableDatabase();
        Cursor c = db1.rawQuery(selectQuery, null);

        if(c.moveToFirst()){

            do{
                // The value is read as a string and parsed, so "1024" becomes 1024L; a NULL UserId
                // gives getString null and parseLong throws NumberFormatException.
                UserId =Long.parseLong(c.getString(c.getColumnIndex("UserId")));
            }while(c.moveToNext());
        }

        return  UserId;
    }

    public String  get_TxtUser()
    {
        String selectQuery = "SELECT  TxtUser FROM login";

        SQLiteDatabase db1 = this.getWritableDatabase();
        Cursor c = db1.rawQuery(selectQuery, null);

        if(c.moveToFirst()){

            do{
                TxtUser =c.getString(c.getColumnIndex("TxtUser"));
            }while(c.moveToNext());
        }

        return  TxtUser;
    }

    public  String get_Usercode(){

        String selectQuery = "SELECT Usercode FROM login";

        SQLiteDatabase db1 = this.getWritableDatabase();
        Cursor c = db1.rawQuery(selectQuery, null);

        if(c.moveToFirst()){

            do{
                Usercode =c.getString(c.getColumnIndex("Usercode"));
            }while(c.moveToNext());
        }

        return  Usercode;
    }

    public String  get_MobileNo()
    {
        String selectQuery = "SELECT  MobileNo FROM login";

        SQLiteDatabase db1 = this.getWritableDatabase();
        Cursor c = db1.rawQuery(selectQuery, null);

        if(c.moveToFirst()){

            do{
                MobileNo =c.getString(c.getColumnIndex("MobileNo"));
            }while(c.moveToNext());
        }

        return  MobileNo;
    }

    public  String  getEmailId()
    {
        String selectQuery = "SELECT EmailId FROM login";

        SQLiteDatabase db1 = this.getWritableDatabase();
        Cursor c = db1.rawQuery(selectQuery, null);

        if(c.moveToFirst()){

            do{
                EmailId =c.getString(c.getColumnIndex("EmailId"));
            }while(c.moveToNext());
        }

        return  EmailId;

    }

    public  int  getUsertype()
    {
        String selectQuery = "SELECT  Usertype FROM login";

        SQLiteDatabase db1 = this.getWritableDatabase();
        Cursor c = db1.rawQuery(selectQuery, null);

        if(c.moveToFirst()){

            do{
                // getInt returns 0 for a NULL Usertype.
                Usertype =c.getInt(c.getColumnIndex("Usertype"));
            }while(c.moveToNext());
        }

        return  Usertype;
    }

    public String  get_SideID()
    {
        String selectQuery = "SELECT  Blockid FROM login";

        SQLiteDatabase db1 = this.getWritableDatabase();
        Cursor c = db1.rawQuery(selectQuery, null);

        if(c.moveToFirst()){

            do{
                // The Blockid column is what ends up in SiteIde.
                SiteIde =c.getString(c.getColumnIndex("Blockid"));
            }while(c.moveToNext());
        }
        return  SiteIde;
    }

    public  String  get_Pwd()
    {
        String selectQuery = "SELECT Password FROM login";

        SQLiteDatabase db1 = this.getWritableDatabase();
        Cursor c = db1.rawQuery(selectQuery, null);

        if(c.moveToFirst()){

            do{
                Pwd =c.getString(c.getColumnIndex("Password"));
            }while(c.moveToNext());
        }

        return  Pwd;

    }

    /**
     * Same query and target field as getEmailId, so the two return the same value.
     */
    public  String get_EmailId(){

        String selectQuery = "SELECT  EmailId FROM login";
        SQLiteDatabase db1 = this.getWritableDatabase();
        Cursor c = db1.rawQuery(selectQuery, null);

        if(c.moveToFirst()){

            do{
                EmailId =c.getString(c.getColumnIndex("EmailId"));
            }while(c.moveToNext());
        }

        return  EmailId;
    }

    /**
     * Shared by insert_details, update_details, insertsync and deleteLogin; each call overwrites
     * it.
     */
    long rslt;

    public boolean insertsync(String SiteId, String Shift, String SyncDate) {

        // The handle stays in the database field and is left open.
        database = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("SiteId", SiteId);
        cv.put("Shift", Shift);
        cv.put("SyncDate", SyncDate);
        rslt = database.insert("SyncData", null,cv);

        Log.e("InsertSyncRslt", String.valueOf(rslt));

        if (rslt == -1)
            return false;

        else
            return true;

    }

    long result;

    public boolean insertComplaintAttachment(String cby, String cdate, String attachment, int img_size, String img_name, int type) {

        mydb = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("ATTACHMENT", attachment);
        cv.put("CBY", cby);
        cv.put("CDATE", cdate);
        cv.put("IMG_SIZEA", img_size);
        cv.put("IMGE_NAME", img_name );
        cv.put("TYPE", type );


        Log.e("Insert DB","Cby: "+cby+", Cdate: "+cdate+", IMG_SIZEA: "+img_size+", ATTACHMENT: "+attachment);

        result = mydb.insert("COMPLAINT_ATTACHMENT", null, cv);

        if (result == -1)
            return false;

        else
            return true;

    }
    public List getSync(String SiteId, String SyncDate) {

        List value = new ArrayList();
        database = this.getReadableDatabase();
        String query = "SELECT Shift FROM SyncData WHERE SiteId=? AND SyncDate=?";
        // String.valueOf on a null argument sends the text "null", so null never matches a SQL
        // NULL; a matching SiteId and SyncDate return every Shift recorded, duplicates included,
        // or an empty list.
        Cursor c = database.rawQuery(query, new String[]{String.valueOf(SiteId), String.valueOf(SyncDate)});

        if (c.moveToFirst()) {
            do {
                value.add(c.getString(c.getColumnIndex("Shift")));

            } while (c.moveToNext());
        }

        return value;

    }

    public int  get_CompAttachId(int type) {

        int caid = 0;
        // type is concatenated as quoted text, and SQLite applies the column's INTEGER affinity to
        // the literal, so '2' still matches TYPE 2.
        String comp = "SELECT CAId FROM COMPLAINT_ATTACHMENT WHERE TYPE='"+type+"'";
        SQLiteDatabase db1 = this.getWritableDatabase();
        Cursor c = db1.rawQuery(comp, null);

        // The last CAId read wins and 0 is returned when no row matches; rows 3 and 7 of type 2
        // give 7.
        if(c.moveToFirst()){
            do{
                caid = c.getInt(c.getColumnIndex("CAId"));
            }while(c.moveToNext());
        }
        return caid;
    }

    public List<Complaint_Image> getCA_imageList(int type) {

        List<Complaint_Image> calist = new ArrayList<Complaint_Image>();
        mydb = this.getReadableDatabase();

        // Builds one Complaint_Image per row from attachment, name and CAId (KEY_CAID names the
        // same column); an unused type gives an empty list.
        Cursor cursor = mydb.rawQuery("SELECT CAId, ATTACHMENT, IMGE_NAME FROM COMPLAINT_ATTACHMENT" +
                        " WHERE TYPE='"+type+"'",null);

        if (cursor.moveToFirst()) {
            do {
                int caid = cursor.getInt(cursor.getColumnIndex(KEY_CAID));
                String attach = cursor.getString(cursor.getColumnIndex("ATTACHMENT"));
                String imgtitle = cursor.getString(cursor.getColumnIndex("IMGE_NAME"));

                calist.add(new Complaint_Image(attach , imgtitle, caid));
                Log.e("CA_I List", " caid: " + caid + ", image: " + attach);

            } while (cursor.moveToNext());
        }

        return calist;

    }

    public List<Complaint_Image> get_CompImage() {

        List<Complaint_Image> imgvw = new ArrayList<Complaint_Image>();
        // TYPE is fixed at 1 here, and only the attachment text reaches the single-argument
        // Complaint_Image constructor.
        String comp = "SELECT ATTACHMENT FROM COMPLAINT_ATTACHMENT WHERE TYPE=1";

        SQLiteDatabase db1 = this.getWritableDatabase();
        Cursor c = db1.rawQuery(comp, null);

        if(c.moveToFirst()){
            do{
                String img = c.getString(c.getColumnIndex("ATTACHMENT"));
                imgvw.add(new Complaint_Image(img));
            }while(c.moveToNext());
        }

        return imgvw;
    }

    public void deleteComplaintAttach(){

        SQLiteDatabase db = this.getWritableDatabase();
        // Removes attachment rows of every TYPE; AUTOINCREMENT keeps new CAId values from
        // restarting at 1.
        db.execSQL("delete from COMPLAINT_ATTACHMENT");
        db.close();
    }

    public boolean deleteLogin(long id){

        SQLiteDatabase database = this.getWritableDatabase();
        // delete returns the count of removed rows, so the result is true even when no row
        // matched.
        rslt = database.delete("login", "UserId=?", new String[]{String.valueOf(id)});

        if(rslt == -1)
            return false;
        else
            return true;
    }

    public void deleteAll(long uid){

        SQLiteDatabase database = this.getWritableDatabase();
        // Removes only login rows for uid, and the deleted count is discarded.
        database.delete("login", "UserId = ?",
                new String[]{String.valueOf(uid)});
    }


}
