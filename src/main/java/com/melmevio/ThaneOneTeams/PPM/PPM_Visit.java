/*
 * Records a preventive-maintenance visit for one schedule and equipment item. The screen collects
 * five remarks, lets the user attach camera photos, and closes the visit in a local SQLite store.
 * The schedule, equipment and staff ids arrive as Intent extras in onCreate and key every insert,
 * query and delete. Photos go from callCamera through onActivityResult to showPhoto, which shrinks
 * and JPEG-compresses them, stores them in ATTACH_PPM if they are small enough, and calls
 * displayAttach to rebuild the list. The close button validates the remark and inserts the visit
 * with status 6, and the success dialog then hands off to signature capture with the same ids.
 */
package com.melmevio.ThaneOneTeams.PPM;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevio.ThaneOneTeams.MyProgressDialog;
import com.melmevio.ThaneOneTeams.R;
import com.melmevio.ThaneOneTeams.Sqlite_DB;
import com.melmevio.ThaneOneTeams.TextFontStyle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PPM_Visit extends AppCompatActivity {
	File Dir;
	Activity activity;
	Dialog dialog;
	Toolbar toolbar;
	Sqlite_DB login;
	EditText remark, tremark, cremark, iremark, spremark;
	/**
	 * strDate is today's date as dd/MM/yyyy, set once in onCreate and stored with both the visit
	 * and every attachment. The str_ fields hold the remark texts read when the close button is
	 * pressed.
	 */
	String strDate = "", assignee = "", str_tr = "", str_cr = "", str_ir = "", str_spr = "", str_remark = "", siteId = "",
			imgname = "", timedate;
	TextView txt_attachcount, title;
	Button btn_add;
	/**
	 * equipid, schid and staffid come from the launching Intent's extras id, sid and staffid. An
	 * absent extra reads as 0.
	 */
	int equipid = 0;
	int schid = 0;
	int staffid = 0;
	/**
	 * Set by validation: 1 when the main remark has text, otherwise 0.
	 */
	int flag_tr = 0;
	/**
	 * Compressed photo size in whole kilobytes (bytes / 1024, rounded down).
	 */
	int imgsize = 0;
	/**
	 * Holds getPPMS_Id's answer for this equipment and schedule, and is compared with schid before
	 * the visit is inserted.
	 */
	int db_vaid = 0;
	PPM_SqlDb ppmdb;
	RelativeLayout rl_attach;
	LinearLayout lout_attach;
	ListView lst_attach;
	ImgListAdapter iadapter;
	byte[] byteimg;
	Bitmap bmImg = null;
	MyProgressDialog pd;
	private static final int FILE_REQUEST = 2;
	private static final int CAMERA_REQUEST = 1;
	SQLiteDatabase sqldb;
	/**
	 * Receives the result of both the visit insert and the attachment insert. Each reader checks
	 * it right after its own insert.
	 */
	boolean udvalue;
	/**
	 * Uri of the file the camera writes to. callCamera sets it, onSaveInstanceState saves it, and
	 * onActivityResult reads it when the camera returns no Uri of its own.
	 */
	Uri fileuri = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Binds the views and both database helpers, reads the ids from the extras, wires the
		// attach and close buttons, then shows any attachments already stored for this schedule.
		// The extras bundle must be present, because getExtras is dereferenced without a check.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amcvisit);
		activity = this;
		toolbar = findViewById(R.id.toolbar);
		title = findViewById(R.id.title);
		txt_attachcount = findViewById(R.id.txt_attachcount);
		remark = findViewById(R.id.remark);
		tremark = findViewById(R.id.technician_remark);
		cremark = findViewById(R.id.client_remark);
		iremark = findViewById(R.id.absotherm_remark);
		spremark = findViewById(R.id.sp_remark);
		btn_add = findViewById(R.id.btn_Add);
		rl_attach = findViewById(R.id.rl_attach);
		lst_attach = findViewById(R.id.lst_attach);
		lout_attach = findViewById(R.id.lout_attach);
		pd = new MyProgressDialog(activity);
		login = new Sqlite_DB(activity);
		dialog = new Dialog(activity);
		ppmdb = new PPM_SqlDb(activity);
		sqldb = ppmdb.getWritableDatabase();
		// the photo's Uri outlives a recreation while the camera is open
		if (savedInstanceState != null) fileuri = savedInstanceState.getParcelable("fileuri");

		title.setText("PPM Visit Entry");
		btn_add.setText("CLOSE PPM");

		SimpleDateFormat sdfdate = new SimpleDateFormat("dd/MM/yyyy");// dd/MM/yyyy
		Date now = new Date();
		strDate = sdfdate.format(now);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_hhmmss");
		timedate = sdf.format(new Date());
		// imgname is fixed once per screen here, so every attachment that showPhoto inserts during
		// this activity's life is stored under this same name, not the name of the photo file.
		imgname = "IMG_" + timedate + ".jpeg";

		Log.e("date", strDate);

		Bundle bundle = getIntent().getExtras();
		schid = bundle.getInt("sid");
		equipid = bundle.getInt("id");
		staffid = bundle.getInt("staffid");
		assignee = bundle.getString("assignee");
		Log.e("AId, EId, SId", schid + ", " + equipid + ", " + staffid + " , Assignee: " + assignee);

		siteId = login.get_SideID().toString();

		rl_attach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Camera is the only option, so index 0 is the only choice the listener acts on.
				String option[]={"Camera"};
				final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.select_dialog_item,option);

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("Select Option");

				builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.e("Selected Item", String.valueOf(which));
						if(which == 0) {
							callCamera();
						}
					}
				});

				final AlertDialog dialog = builder.create();
				dialog.show();
			}
		});

		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard and clears focus from all five remarks before their text is
				// read.
				InputMethodManager in = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(v.getWindowToken(), 0);
				remark.clearFocus();
				tremark.clearFocus();
				cremark.clearFocus();
				iremark.clearFocus();
				spremark.clearFocus();

				str_remark = remark.getText().toString();
				str_tr = tremark.getText().toString();
				str_cr = cremark.getText().toString();
				str_ir = iremark.getText().toString();
				str_spr = spremark.getText().toString();

				// Looked up on each press, so the duplicate check below sees what is stored at
				// that moment.
				db_vaid = ppmdb.getPPMS_Id(equipid, schid);
				if (validation()) {
					// An equal id means this schedule is already recorded, so no second visit row
					// is inserted and the dialog only reports the id.
					if (db_vaid != schid) {
						// Status 6 matches the statusid later passed to signature capture in
						// AlertDailogDisplay3. The site and user ids are read fresh from login.
						udvalue = ppmdb.insertVistPPM(schid, equipid, login.get_SideID().toString(), str_remark, str_tr, str_cr, str_ir, str_spr, login.get_UserId().toString(), strDate, 6, staffid);
						if (udvalue) {
							ppmdb.getData(schid, login.get_UserId().toString());
							AlertDailogDisplay3(activity, "Success  !", "PPM Closed Successfully.", false);
						} else {
							AlertDailogDisplay(activity, "Not Clopse  !", "PPM not closed.", false);
						}
					} else {
						AlertDailogDisplay(activity, "Success  !", "ScheduleId " + db_vaid + " is already present", false);
					}
				}
			}
		});

		// Shows attachments already stored for this schedule when the screen reopens. With a zero
		// count, displayAttach is not called and the attach section keeps its layout visibility.
		Cursor cursor = sqldb.rawQuery("SELECT count(*) from ATTACH_PPM WHERE SCH_ID='" + schid + "'", null);
		if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0) {
			displayAttach();
		} else {
			Log.e("Alert", "There is No data is available");
		}
		cursor.close();
	}

	public void callFile() {
		// Opens the system picker for content whose type starts with file/. It is started with
		// startActivity, so no result reaches onActivityResult.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("file/*");
		startActivity(intent);
	}

	public void callCamera() {
		// Passes the target file's Uri as EXTRA_OUTPUT so the camera writes the full image there,
		// and keeps that Uri in fileuri for onActivityResult.
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// getPhotoFile has already told the user when the folder cannot be made
		File photo = getPhotoFile();
		if (photo == null) return;
		fileuri = Uri.fromFile(photo);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileuri);
		startActivityForResult(cameraIntent, CAMERA_REQUEST);
	}

	private File getPhotoFile() {
		// Returns a path named IMG_ plus a yyyyMMdd_HHmmss stamp and .jpeg under Pictures/EC,
		// creating the folder if needed, or returns null after a toast when mkdirs fails. The file
		// itself is not created here, since the camera writes it. Two photos taken in the same
		// second get the same path.
		File file = null;
		Dir=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "EC");
		if (!Dir.exists()) {
			boolean result= Dir.mkdirs();
			if (!result) {
				Toast.makeText(activity,"Failed To Create Storage Directory ",Toast.LENGTH_SHORT).show();
				return null;
			}
		}
		SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		timedate=timeStampFormat.format(new Date());
		file=new File(Dir.getPath()+File.separator+"IMG_"+timedate+".jpeg");
		return file;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Pairs with the restore in onCreate. Without it, fileuri would be null after a recreation
		// and photoUri.getPath() in onActivityResult would throw.
		super.onSaveInstanceState(outState);
		outState.putParcelable("fileuri", fileuri);
	}

	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent data) {

		Log.e("Tag", "In onActivityResult");
		Log.e("req, rslt, data", requestcode + ", " + resultcode + ", " + data);
		// Cancelled or failed captures are ignored, so no attachment row is added.
		if (resultcode == Activity.RESULT_OK) {
			Uri photoUri = null;
			switch (requestcode) {
				case CAMERA_REQUEST:
					if (resultcode == Activity.RESULT_OK) {
						// When EXTRA_OUTPUT is given, the camera usually returns no data Intent, or
						// one without a Uri, so the image is read from the Uri chosen in callCamera.
						if (data == null || data.getData() == null) {
							Toast.makeText(getApplicationContext(), "Image saved succssfully", Toast.LENGTH_SHORT).show();
							photoUri = fileuri;
							Log.e("Uri", String.valueOf(photoUri));
							Toast.makeText(getApplicationContext(), "Image Location issss " + fileuri, Toast.LENGTH_SHORT).show();
						} else {
							photoUri = data.getData();
							Toast.makeText(getApplicationContext(), "Image saved succssfully in" + data.getData(), Toast.LENGTH_SHORT).show();
						}
						// For the file Uri built in callCamera, getPath gives the on-disk path
						// that showPhoto opens.
						showPhoto(photoUri.getPath());
					}
				break;
			}
		}

	}

	// Display image selected
	private void showPhoto(String photo) {
		File imgFile = new File(photo);
		// Does nothing when the file is missing, so no row is inserted.
		if (imgFile.exists()) {

			// Decodes at reduced resolution to fit a 400x200 box, then encodes as JPEG at quality
			// 40, so the stored bytes are far smaller than the original file.
			bmImg = ShrinkBitmap(imgFile.getAbsolutePath(), 400, 200);
			byteimg = getBytes(bmImg);
			imgsize = byteimg.length / 1024;
			Log.e("imgsize ", imgsize + " ByteImg: " + byteimg);

			// Integer kilobytes: 51199 bytes gives 49 and is stored, while 51200 bytes gives 50
			// and is rejected with a warning, leaving no row.
			if (imgsize < 50) {
				udvalue = ppmdb.insertAttach(schid, equipid, login.get_SideID().toString(),
						login.get_UserId().toString(), strDate, imgname, byteimg, imgsize);

				if (udvalue) {
					Log.e("Success", "Inserted Img Successfully");
					// Rebuilds the list from the database so the new image and the updated count
					// appear.
					displayAttach();
				} else {
					Log.e("Failure", "Not Inserted Img...");
				}
			} else {
				AlertDailogDisplay(activity, "Warning !",
						"Image size should be less than 50Kb.", false);
			}
		}
	}

	// show Attachment list on UI
	private void displayAttach() {
		// Shows or hides the attachment section from the stored count for this schedule, then
		// reloads the images for this schedule and the current user into a fresh adapter. It runs
		// after each insert and delete, so the list is reread from ATTACH_PPM on every change.
		List<PPMitems> lst_ppm = new ArrayList<>();
		sqldb = ppmdb.getWritableDatabase();
		Cursor cursor = sqldb.rawQuery("SELECT count(*) from ATTACH_PPM WHERE SCH_ID='" + schid + "'", null);
		if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0) {
			lout_attach.setVisibility(View.VISIBLE);
		} else {
			lout_attach.setVisibility(View.GONE);
		}

		// Keep the parent from intercepting touches so the list can scroll
		lst_attach.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				int action = ev.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						v.getParent().requestDisallowInterceptTouchEvent(true);
						break;

					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
				}
				// The event is still passed to the list so it scrolls and handles taps. Returning
				// true stops further dispatch.
				v.onTouchEvent(ev);
				return true;
			}
		});

		lst_ppm = ppmdb.getImglist(schid, login.get_UserId().toString());
		iadapter = new ImgListAdapter(activity, lst_ppm);
		lst_attach.setAdapter(iadapter);
		// The count is the number of rows returned for this user, which can differ from the
		// schedule-wide count used for visibility above.
		txt_attachcount.setText(String.valueOf(lst_ppm.size()));
	}

	Bitmap ShrinkBitmap(String file, int width, int height) {
		// A first pass reads only the dimensions. The sample size is the larger of the ceiled
		// height and width ratios, so the result fits the box. Example: a 4000x3000 image gives
		// heightRatio ceil(3000/200)=15 and widthRatio ceil(4000/400)=10, so inSampleSize is 15.
		// An image already within 400x200 gives ratios of 1 and decodes at full size.
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, bmpFactoryOptions);
		int heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight / (float) height);
		int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth / (float) width);
		if (heightRatio > 1 || widthRatio > 1) {
			if (heightRatio > widthRatio) {
				bmpFactoryOptions.inSampleSize = heightRatio;
			} else {
				bmpFactoryOptions.inSampleSize = widthRatio;
			}
		}
		bmpFactoryOptions.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file, bmpFactoryOptions);
	}

	// convert from bitmap to byte array
	public static byte[] getBytes(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Quality 40 JPEG trades detail for staying under the 50 KB limit checked in showPhoto.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
		return stream.toByteArray();
	}

	// Validate field
	public boolean validation() {
		// Only the main remark is required, and the other four may be empty. Returns true when it
		// has any text, including whitespace only. Otherwise it shows a prompt and returns false.
		if (!remark.getText().toString().equals("")) {
			flag_tr = 1;
		} else {
			flag_tr = 0;
		}

		if (flag_tr == 0) {
			AlertDailogDisplay(activity, "Remark ?", "Please Enter Remark", false);
		}

		if (flag_tr == 1) {
			return true;
		} else {
			return false;
		}
	}

	// To Creat Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_engineering_log_book, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns to the assigned list and finishes this screen, so any remarks typed but not
		// saved are discarded.
		if (item.getItemId() == R.id.action_settingseg) {
			Intent i = new Intent(activity, PPM_Assigned.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	// show alert with ok button
	private void AlertDailogDisplay(Context context, String Title, String Message, Boolean Status) {
		// This dialog is held only in a local variable, so onPause does not dismiss it.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alertdialogcustom);

		TextView text2 = (TextView) dialog.findViewById(R.id.titledialog);
		text2.setText(Title);

		TextView text = (TextView) dialog.findViewById(R.id.textdialog);
		text.setText(Message);
		ImageView img = (ImageView) dialog.findViewById(R.id.imagedialog);
		img.setImageResource(R.drawable.warning);

		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// show alert with ok button
	private void AlertDailogDisplay3(Context context, String Title, String Message, Boolean Status) {
		// Replaces the dialog field so onPause dismisses this dialog. Its OK button moves on to
		// signature capture with the same ids and status 6, then finishes this screen so Back does
		// not return to the visit form.
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alertdialogcustom);

		TextView text2 = (TextView) dialog.findViewById(R.id.titledialog);
		text2.setText(Title);
		text2.setTextColor(getResources().getColor(android.R.color.holo_green_dark));

		TextView text = (TextView) dialog.findViewById(R.id.textdialog);
		text.setText(Message);
		text.setTextColor(getResources().getColor(R.color.green));

		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(activity, PPMCaptureSignature.class);
				i.putExtra("id", equipid);
				i.putExtra("sid", schid);
				i.putExtra("staffid", staffid);
				i.putExtra("assignee", assignee);
				i.putExtra("statusid", 6);
				startActivity(i);
				overridePendingTransition(R.anim.fadein, R.anim.slide_out);
				finish();
			}
		});
		dialog.show();
	}

	// On Pause method
	@Override
	public void onPause() {
		super.onPause();
		// dialog is never null here: onCreate creates it and AlertDailogDisplay3 only replaces it.
		dialog.dismiss();
		pd.dismiss();
	}

	//Adapter class to fill items in list
	public class ImgListAdapter extends BaseAdapter {
		/**
		 * Shows each stored attachment with its decoded image and name. The close icon asks for
		 * confirmation, then deletes the row by its id through the outer activity's ppmdb and
		 * refreshes through displayAttach.
		 */
		Context context;
		List<PPMitems> lst_ppm;
		PPM_SqlDb pdb;
		SQLiteDatabase sqldb;
		byte[] byteimg;
		Bitmap bimg;

		public ImgListAdapter(Context context) {
			this.context = context;
			pdb = new PPM_SqlDb(context);
			sqldb = pdb.getWritableDatabase();
		}

		public ImgListAdapter(Context context, List<PPMitems> lst_ppm) {
			this.context = context;
			this.lst_ppm = lst_ppm;
		}

		@Override
		public int getCount() {
			return lst_ppm.size();
		}

		@Override
		public Object getItem(int position) {
			return lst_ppm.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vholder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.layout_attachitem, parent, false);
				vholder = new ViewHolder(convertView);
				convertView.setTag(vholder);
			} else {
				vholder = (ViewHolder) convertView.getTag();
			}

			PPMitems aitems = lst_ppm.get(position);
			// Bitmaps are decoded from the stored bytes on every bind, and the byteimg and bimg
			// fields only hold the latest row's values.
			byteimg = aitems.getImg();

			bimg = getImage(byteimg);
			vholder.img_attach.setImageBitmap(bimg);
			vholder.txt_title.setText(aitems.getImgname());

			// position is captured on each bind, so a recycled view gets a new listener that
			// points at its new row.
			vholder.close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDailogDisplay1(context, "Warning !", "Are you sure want to Delete?", position);

				}
			});

			return convertView;
		}

		/*-----------------------------  Retrive Image  ---------------------------*/
		public Bitmap getImage(byte[] image) {
			return BitmapFactory.decodeByteArray(image, 0, image.length);
		}

		// Alert Dialog to Delete item from list with Ok and cancel button
		private void AlertDailogDisplay1(Context context, String Title, String Message, int position) {
			final int pos = position;
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.alertdialogcustom2buttons);
			TextView text2 = (TextView) dialog.findViewById(R.id.titledialog);
			text2.setText(Title);
			TextView text = (TextView) dialog.findViewById(R.id.textdialog);
			text.setText(Message);
			ImageView img = (ImageView) dialog.findViewById(R.id.imagedialog);
			img.setImageResource(R.drawable.warning);

			Button dialogButtonOk = (Button) dialog.findViewById(R.id.dialogButtonOK);
			Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);

			dialogButtonOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					PPMitems pitems = lst_ppm.get(pos);
					sqldb = ppmdb.getWritableDatabase();
					// Deletes by the attachment's AId. The displayAttach that follows builds a new
					// adapter from the database, so the list and count reflect the removal.
					sqldb.delete("ATTACH_PPM", "AId=" + pitems.getImgid(), null);

					displayAttach();
					dialog.cancel();
				}
			});
			dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();
		}

		public class ViewHolder {
			/**
			 * Caches the three row views so a recycled row is not searched again in getView.
			 */
			ImageView img_attach;
			TextView txt_title;
			TextFontStyle close;

			ViewHolder(View v) {
				img_attach = (ImageView) v.findViewById(R.id.img_attach);
				txt_title = (TextView) v.findViewById(R.id.txt_title);
				close = (TextFontStyle) v.findViewById(R.id.close);

			}
		}
	}
}
