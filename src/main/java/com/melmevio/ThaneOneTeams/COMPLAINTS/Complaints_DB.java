/*
 * Stores complaint signatures and complaint attachments in a local SQLite database with two
 * tables, SIGNATURE and COMPLAINT_ATTACHMENT. Write methods fill a ContentValues from their
 * arguments and turn the insert or update result into a boolean. Read methods run a query and walk
 * a cursor. Some of them keep only the last row, and others build a list. The fields sqldb, result
 * and rslt are shared by the methods and are overwritten on each call that uses them. Only
 * insertSign and updateSign close the database after writing.
 */
package com.melmevio.ThaneOneTeams.COMPLAINTS;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Complaints_DB extends SQLiteOpenHelper {

	// Database Version
	private static final int DATABASE_VERSION = 2;
	// Database Name
	private static final String DATABASE_NAME = "Complaints.db";

	public static final String SIGN_TABLE = "SIGNATURE";

	private Context mcontext;
	/**
	 * S_Id is the autoincrement key. The Complaint_Id column receives the Staffid argument of
	 * insertSign and updateSign, and updateSign finds its rows by Complaint_Id together with
	 * Status.
	 */
	private static final String CREATE_SIGN = "CREATE TABLE IF NOT EXISTS "
			+ SIGN_TABLE
			+ " (S_Id INTEGER PRIMARY KEY AUTOINCREMENT,SiteId TEXT, CBy Long, CDate TEXT, Sign TEXT, Complaint_Id INTEGER, Status TEXT, SignedBy TEXT, CTime TEXT)";
	/**
	 * Holds the outcome of the latest insertComplaintAttachment call: the new row id, or -1.
	 */
	long result;
	/**
	 * Holds the outcome of the latest insertSign call (row id or -1) or updateSign call (number of
	 * rows changed).
	 */
	long rslt;
	public static final String COMPLAINT_ATTACHMENT = "COMPLAINT_ATTACHMENT";
	public static final String KEY_CAID = "CAId";
	/**
	 * TYPE groups attachments, and get_CompAttachId, getCA_imageList and get_CompImage each select
	 * on it. CAId is the key that deleteCompImg removes by.
	 */
	private static final String CREATE_COMPLAINT_ATTACHMENT = "CREATE TABLE IF NOT EXISTS "
			+ COMPLAINT_ATTACHMENT
			+ " (CAId INTEGER PRIMARY KEY AUTOINCREMENT, CBY TEXT, CDATE TEXT, ATTACHMENT TEXT, IMG_SIZEA INTEGER, IMGE_NAME TEXT, TYPE INTEGER)";

	SQLiteDatabase sqldb;

	public Complaints_DB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * Called by SQLiteOpenHelper only when the database file is first created. Both tables are
	 * made here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_SIGN);
		db.execSQL(CREATE_COMPLAINT_ATTACHMENT);
	}

	/**
	 * Drops both tables and creates them again, so rows stored under the old version are lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + SIGN_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + COMPLAINT_ATTACHMENT);
		onCreate(db);

	}

	/**
	 * Staffid is stored as Complaint_Id. SQLiteDatabase.insert returns -1 when the row could not
	 * be written, which becomes false.
	 */
	public boolean insertSign(String SiteId, Long CBy, String CDate, String Sign, int Staffid,
			String status, String signby, String ctime) {
		sqldb = this.getWritableDatabase();
		ContentValues scv = new ContentValues();
		scv.put("SiteId", SiteId);
		scv.put("CBy", CBy);
		scv.put("CDate", CDate);
		scv.put("Sign", Sign);
		scv.put("Complaint_Id", Staffid);
		scv.put("Status", status);
		scv.put("SignedBy", signby);
		scv.put("CTime", ctime);
		rslt = sqldb.insert(SIGN_TABLE, null, scv);
		sqldb.close();
		if (rslt == -1)
			return false;
		else
			return true;

	}

	/**
	 * Every column is rewritten, the two key columns included, on rows whose Complaint_Id and
	 * Status match. For example, Staffid 7 with status "Open" changes only rows holding 7 and
	 * "Open". A new row is never created.
	 */
	public boolean updateSign(String SiteId, Long Cby, String CDate, String Sign, int Staffid,
			String status, String signby,String Time) {
		sqldb = this.getWritableDatabase();
		ContentValues scv = new ContentValues();
		scv.put("SiteId", SiteId);
		scv.put("CBy", Cby);
		scv.put("CDate", CDate);
		scv.put("Sign", Sign);
		scv.put("Complaint_Id", Staffid);
		scv.put("Status", status);
		scv.put("SignedBy", signby);
		scv.put("CTime", Time);
		rslt = sqldb.update(SIGN_TABLE, scv, "Complaint_Id = ? And Status = ?",
				new String[] { String.valueOf(Staffid), status });
		sqldb.close();
		// update returns the number of rows changed: false when no row matched.
		if (rslt < 1)
			return false;
		else
			return true;

	}

	public boolean insertComplaintAttachment(String cby, String cdate, String attachment, int img_size,
			String img_name, int type) {
		// This database handle is left open after the insert, unlike in insertSign.
		SQLiteDatabase mydb = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("ATTACHMENT", attachment);
		cv.put("CBY", cby);
		cv.put("CDATE", cdate);
		cv.put("IMG_SIZEA", img_size);
		cv.put("IMGE_NAME", img_name);
		cv.put("TYPE", type);

		Log.e("Insert DB", "Cby: " + cby + ", Cdate: " + cdate + ", IMG_SIZEA: " + img_size + ", ATTACHMENT: " + attachment);

		result = mydb.insert(COMPLAINT_ATTACHMENT, null, cv);
		return result != -1;
	}

	public int get_CompAttachId(int type) {
		// TYPE has integer affinity, so SQLite converts the quoted value to a number and the
		// comparison matches numerically.
		String selectQuery = "SELECT CAId FROM " + COMPLAINT_ATTACHMENT + " WHERE TYPE='" + type + "'";
		SQLiteDatabase db = this.getReadableDatabase();
		// Stays 0 when no row has this type. AUTOINCREMENT ids start at 1, so 0 is never a stored
		// CAId.
		int caId = 0;

		Cursor cursor = db.rawQuery(selectQuery, null);

		// the id of the last matching row is kept
		if (cursor.moveToFirst()) {
			do {
				caId = cursor.getInt(cursor.getColumnIndex("CAId"));

			} while (cursor.moveToNext());
		}
		return caId;
	}

	/**
	 * Returns the CBy of the last row the cursor visits, or null when SIGNATURE is empty.
	 */
	public Long get_UserId() {
		sqldb = this.getWritableDatabase();
		Long user = null;
		String query = "SELECT CBy  FROM " + SIGN_TABLE;
		Cursor c1 = sqldb.rawQuery(query, null);
		if (c1.moveToFirst()) {
			do {
				user = c1.getLong(c1.getColumnIndex("CBy"));
			} while (c1.moveToNext());
		}
		return user;
	}

	public void displayclitem() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c1 = db.rawQuery("SELECT * FROM " + SIGN_TABLE, null);

		if (c1.moveToFirst()) {
			do {
				// Reads columns by position in the CREATE_SIGN order: 4 is Sign, 5 is
				// Complaint_Id, 6 is Status and 7 is SignedBy. Adding or reordering columns would
				// shift these.
				String sign = c1.getString(4);
				int equip_id = Integer.parseInt(c1.getString(5));
				String status = c1.getString(6);
				String signby = c1.getString(7);

				Log.e("DB Sign Item", sign + ", " + equip_id + ", " + status + ", " + signby);
			} while (c1.moveToNext());
		}
	}

	/**
	 * Each row of the given type becomes a Complaint_Image built from its attachment, its image
	 * name and its CAId. An empty list is returned when none match.
	 */
	public List<Complaint_Image> getCA_imageList(int type) {

		List<Complaint_Image> calist = new ArrayList<Complaint_Image>();
		SQLiteDatabase mydb = this.getReadableDatabase();
		Cursor cursor = mydb.rawQuery("SELECT CAId, ATTACHMENT, IMGE_NAME FROM " + COMPLAINT_ATTACHMENT +
				" WHERE TYPE='" + type + "'", null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				int caid = cursor.getInt(cursor.getColumnIndex("CAId"));
				String attach = cursor.getString(cursor.getColumnIndex("ATTACHMENT"));
				String imgtitle = cursor.getString(cursor.getColumnIndex("IMGE_NAME"));
				Complaint_Image ca = new Complaint_Image(attach, imgtitle, caid);
				calist.add(ca);
				Log.e("CA_I List", " caid: " + caid + ", image: " + attach);
			} while (cursor.moveToNext());
		}

		return calist;
	}

	public List<Complaint_Image> get_CompImage() {
		List<Complaint_Image> imgvw = new ArrayList<Complaint_Image>();

		// The type is fixed at 2 here, and only the attachment text is read. The resulting images
		// carry no id.
		String selectQuery = "SELECT ATTACHMENT FROM " + COMPLAINT_ATTACHMENT + " WHERE TYPE=2";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				String img = cursor.getString(cursor.getColumnIndex("ATTACHMENT"));
				Complaint_Image img1 = new Complaint_Image(img);
				imgvw.add(img1);

			} while (cursor.moveToNext());
		}
		return imgvw;
	}

	public void deleteComplaintAttach() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes the attachments of every type, not just one group.
		db.execSQL("delete from " + COMPLAINT_ATTACHMENT);
	}

	public void deleteCompImg(int pos) {
		SQLiteDatabase database = this.getWritableDatabase();
		// pos is compared with CAId, so callers must pass a row id such as one from
		// getCA_imageList, not a list position.
		database.delete(COMPLAINT_ATTACHMENT, "CAId = ?",
				new String[] { String.valueOf(pos) });
	}
}
