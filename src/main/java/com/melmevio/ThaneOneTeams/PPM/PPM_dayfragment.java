/*
 * Shows one day's planned-maintenance equipment list, filtered by a status spinner, and sends a
 * tapped item either to an NFC reader or to a QR scan that must match the item before the
 * checklist screen opens. Each spinner selection drives the flow. Online, it runs ReadJSON, whose
 * background step GetDailyPPM hands a request to a Caller thread, polls the shared static Resullt
 * until a reply arrives, then has JsonListEquip turn it into items. Offline, display first
 * rewrites cached statuses in PPM_SqlDb and then lists the day's rows from it. Both paths bind a
 * PPMListAdapter and copy the tapped item into shared fields (equipid, sid, staffid, e_name,
 * assignee), which the NFC intent, the camera permission callback and handleResult read later.
 */
package com.melmevio.ThaneOneTeams.PPM;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melmevio.ThaneOneTeams.Caller;
import com.melmevio.ThaneOneTeams.MyProgressDialog;
import com.melmevio.ThaneOneTeams.R;
import com.melmevio.ThaneOneTeams.SpinnerObject;
import com.melmevio.ThaneOneTeams.Sqlite_DB;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPM_dayfragment extends Fragment implements ZXingScannerView.ResultHandler {
	/**
	 * Reply slot shared through a static field: GetDailyPPM waits while it holds the empty string
	 * and resets it to "" after parsing, so the next request starts from an empty slot again.
	 * Being volatile, a write from another thread is seen by the polling loop.
	 */
	public static volatile String Resullt = "";
	private ListView delistvw;
	private TextView cdate;
	Spinner spin_status;
	private ZXingScannerView mScannerView;
	private PPMListAdapter padapter;
	/**
	 * Root view returned by onCreateView; the QR path later reuses this field to hold the clicked
	 * button view.
	 */
	private View v = null;
	Dialog dialog;
	Sqlite_DB login;
	PPM_SqlDb ppmdb;
	/**
	 * Selection of the last tapped row; the NFC extras, the QR match text in handleResult and the
	 * checklist intent all read these.
	 */
	String e_name = "", ppmdate = "", assignee = "";
	List<PPMitems> equipidlist;
	/**
	 * year is the current calendar year, passed as a string to the day queries; val becomes 1 once
	 * the scanner has been started.
	 */
	int year, val = 0;
	boolean value;
	SQLiteDatabase mydb;
	/**
	 * display also assigns sid, compid and equipid inside its loops, so until a row is tapped they
	 * hold the values of the last row processed.
	 */
	int equipid = 0, sid = 0, staffid = 0, compid = 0;
	public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;
	public static String Month = "";
	List<PPMitems> list_equip = new ArrayList<PPMitems>();
	MyProgressDialog pd;
	int val_status;
	/**
	 * strval_status starts as the spinner's status name and is overwritten by a tapped row's
	 * status, which then decides what the click does.
	 */
	String selectedDate, strval_status;
	/**
	 * strtodate is today as dd/MM/yyyy, so the fifth of March becomes 05/03 plus the four-digit
	 * year; strmonth is the two-digit month, such as 03.
	 */
	String strtodate, strmonth;
	List<SpinnerObject> list_status = new ArrayList<SpinnerObject>();
	ArrayAdapter<SpinnerObject> adapter_status;
	/**
	 * Status id sent to the server as the list filter; 0 is the "All Status" entry.
	 */
	int Status_Id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Inflates the layout, opens the local database, records today's date and month, and fills the
	 * status spinner. All loading then happens from the spinner's selection listener rather than
	 * directly here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.activity_ppmday, parent,
				false);
		delistvw = (ListView)v.findViewById(R.id.listppmday);
		cdate = (TextView) v.findViewById(R.id.currentdate);
		// The writable database is kept in mydb for the offline count query in the selection
		// listener.
		ppmdb = new PPM_SqlDb(getActivity());
		mydb = ppmdb.getWritableDatabase();
		login = new Sqlite_DB(getActivity());
		dialog = new Dialog(getActivity());
		equipidlist = new ArrayList<PPMitems>();
		pd = new MyProgressDialog(getActivity());

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		strtodate = sdf.format(new Date());

		Calendar cal = Calendar.getInstance();
		year = Calendar.getInstance().get(Calendar.YEAR);
		SimpleDateFormat month_date = new SimpleDateFormat("MM");
		strmonth = month_date.format(cal.getTime());

		cdate.setText(strtodate);

		try {
			// Fixed status table: the spinner shows StatusName and reports StatusId, so
			// "ReAssigned" carries id 10, "Closed" id 6 and "Check List Done" id 11. The 6 and 11
			// are the same values display and JsonListEquip test for closed and checklist-done
			// rows.
			String ParseStatus = "{\"Data\": [{\"Id\":0,\"StatusId\":0,\"StatusName\":\"All Status\"}," +
					"{\"Id\":1,\"StatusId\":1,\"StatusName\":\"Registered\"},{\"Id\":2,\"StatusId\":2,\"StatusName\":\"Assigned\"}, " +
					"{\"Id\":3,\"StatusId\":10,\"StatusName\":\"ReAssigned\"}," +
					"{\"Id\":4,\"StatusId\":6,\"StatusName\":\"Closed\"}," +
					"{\"Id\":5,\"StatusId\":11,\"StatusName\":\"Check List Done\"}]}\n";

			JSONObject jsonobject = new JSONObject(ParseStatus);
			JSONArray jsonarray = jsonobject.getJSONArray("Data");
			String Name;
			int Id;

			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject jsonobject1 = jsonarray.getJSONObject(i);
				Name = jsonobject1.getString("StatusName").toString();
				// StatusId is a JSON number; getString returns its text, which is then parsed back
				// to an int.
				Id = Integer.parseInt(jsonobject1.getString("StatusId").toString());
				list_status.add(new SpinnerObject(Id, Name));
			}
		}
		catch (JSONException ex) {
			ex.printStackTrace();
		}

		if (list_status != null) {
			spin_status = (Spinner) v.findViewById(R.id.spin_status);
			adapter_status= new ArrayAdapter<SpinnerObject>(getActivity(),
					R.layout.spinner_item, list_status);
			adapter_status
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// Setting the adapter lets the Spinner report its first position through
			// onItemSelected once laid out, so "All Status" loads without any user action.
			spin_status.setAdapter(adapter_status);
			spin_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					val_status = ((SpinnerObject) spin_status.getItemAtPosition(position)).getId();
					strval_status = ((SpinnerObject) spin_status.getItemAtPosition(position)).getValue();
					final String date = cdate.getText().toString();
					// Both values are copied into fields because display, GetDailyPPM and the
					// offline query read them from there rather than taking parameters.
					Status_Id = val_status;
					selectedDate = date;

					Log.e("date, status", selectedDate + ", " + Status_Id);

					// Every StatusId in the table is at least 0 and selectedDate was just set from
					// date, so this branch runs on each selection.
					if (Status_Id >= 0 && selectedDate.equals(date)) {
						if (!isConnectingToInternet(getActivity())) {
							// Offline: use cached equipment for the selected day if any
							String query = "select count(*) from PPM_EQUIPMENT WHERE CDATE=?";
							Cursor c = mydb.rawQuery(query, new String[]{selectedDate});

							if(c!=null && c.moveToFirst() && c.getInt(0) > 0) {
								display(strval_status);
							}
							else {
								// With no cache the two-button dialog appears; its "Try Again"
								// button restarts the host activity, which repeats the connection
								// check.
								AlertDailogDisplay2(getActivity(), "Internet Connection",
										"Please Make sure that Internet Connection is available.", false);
							}
							c.close();
						}
						else {
							// Any earlier progress dialog is closed here because ReadJSON creates
							// and shows a fresh one in onPreExecute.
							pd.dismiss();
							new ReadJSON().execute();
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}
		return v;
	}

	/**
	 * Offline list builder, in two passes. The first pass rewrites the stored status of the day's
	 * rows from local checklist and visit flags. The second pass picks which rows to show for the
	 * chosen status name, then binds the adapter and installs the same click rules as the online
	 * list.
	 */
	public void display(String str_status) {
		List<PPMitems> p = ppmdb.getEquipNameDay(selectedDate);

		for (int i = 0; i < p.size(); i++) {
			PPMitems pi = p.get(i);

			sid = pi.getId();
			compid = pi.getCompid();
			equipid = pi.getEquipid();
			String Name = pi.getDesc();
			String PDate = pi.getSchDate();
			int staffId = pi.getStaffId();
			String Assignee = pi.getAssignee();
			int schId = pi.getSchId();
			String Schedulename = pi.getSchname();
			String block = pi.getBlock();
			String floor = pi.getFloor();
			String zone = pi.getZone();
			String series = pi.getSeries();

			// The scheduled date is split at slashes into day, month and year strings; a date
			// without two slashes throws ArrayIndexOutOfBoundsException here. The local year
			// shadows the int field year for the rest of this loop body.
			String[] items = PDate.split("/");
			String day = items[0];
			String month = items[1];
			String year = items[2];

			String done = ppmdb.getChecked(equipid, sid);
			int status_id = ppmdb.getStatusId(equipid, sid);
			int vs_id = ppmdb.getVstStatusId(equipid, sid);

			// Priority of the local flags: status 11 with the checklist marked "true" and visit
			// status 6 becomes "Closed"; 11 with "true" alone becomes "Check List Done"; visit 6
			// alone becomes "Closed". Any other combination leaves the row untouched. For example,
			// 11, "false" and 6 falls through to the third test and is stored as "Closed".
			if (status_id == 11 && done.equals("true") && vs_id == 6) {
				value = ppmdb.updatePPMData(sid, equipid, compid, Name, login.get_SideID().toString(), "Closed",
						login.get_UserId(), PDate, staffId, Assignee, schId, Schedulename, day, month, year, block, floor, zone, series);

				if (value) {
					Log.e("Success", "Data updated Successfully");
				} else {
					Log.e("Failed", "Data updation failed");
				}
			} else if (status_id == 11 && done.equals("true")) {
				value = ppmdb.updatePPMData(sid, equipid, compid, Name, login.get_SideID().toString(), "Check List Done",
						login.get_UserId(), PDate, staffId, Assignee, schId, Schedulename, day, month, year, block, floor, zone, series);

				if (value) {
					Log.e("Success", "Data updated Successfully");
				} else {
					Log.e("Failed", "Data updation failed");
				}
			} else if (vs_id == 6) {
				value = ppmdb.updatePPMData(sid, equipid, compid, Name, login.get_SideID().toString(), "Closed",
						login.get_UserId(), PDate, staffId, Assignee, schId, Schedulename, day, month, year, block, floor, zone, series);

				if (value) {
					Log.e("Success cls", "Data updated Successfully");
				} else {
					Log.e("Failed cls", "Data updation failed");
				}
			}
		}

		// Each pass overwrites equipidlist, so only the query from the last item in lp takes
		// effect. If lp is empty, the list shown is empty.
		List<PPMitems> lp =ppmdb.getEquipName(strmonth, str_status);
		equipidlist = new ArrayList<PPMitems>();

		for (int i = 0;i < lp.size(); i++) {
			String status = "";
			PPMitems pi= lp.get(i);

			sid = pi.getId();
			// Status stored for this row on the selected day, compared with the spinner's name
			// below.
			status = ppmdb.getStatusDay(selectedDate, sid);

			Log.e("Status", status);
			// "All Status" lists every equipment of the day and year. For any other name, each
			// branch that assigns queries by a value equal to str_status. A row whose matching
			// status is not one of the four switch cases, such as "ReAssigned", assigns nothing on
			// that pass.
			if(str_status.equals("All Status")) {
				equipidlist = ppmdb.getEquipmentsListDay(selectedDate, String.valueOf(year));
			}
			else if(str_status.equals(status)) {
				switch (status) {
					case "Registered":
						equipidlist = ppmdb.getEquipmentStatusDay(selectedDate, String.valueOf(year), status);
						break;
					case "Assigned":
						equipidlist = ppmdb.getEquipmentStatusDay(selectedDate, String.valueOf(year), status);
						break;
					case "Closed":
						equipidlist = ppmdb.getEquipmentStatusDay(selectedDate, String.valueOf(year), status);
						break;
					case "Check List Done":
						equipidlist = ppmdb.getEquipmentStatusDay(selectedDate, String.valueOf(year), status);
						break;
				}
			}
			else {
				equipidlist = ppmdb.getEquipmentStatusDay(selectedDate, String.valueOf(year), str_status);
			}
		}

		if(equipidlist.size() ==0) {
			equipidlist = new ArrayList<PPMitems>();
			padapter = new PPMListAdapter(getActivity(), R.layout.activity_list_day, equipidlist);
		}
		else {
			padapter = new PPMListAdapter(getActivity(), R.layout.activity_list_day, equipidlist);
		}

		padapter = new PPMListAdapter(getActivity(), R.layout.activity_list_day, equipidlist);
		// invalidateViews forces rows already on screen to redraw from the new adapter.
		delistvw.setAdapter(padapter);
		delistvw.invalidateViews();

		// The listener reads the equipidlist field when clicked, so it indexes whichever list
		// display stored last.
		delistvw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PPMitems pi = equipidlist.get(position);
				ppmdate = pi.getSchDate();
				strval_status = pi.getRmrk();
				e_name = pi.getDesc();
				equipid = pi.getEquipid();
				sid = pi.getId();
				staffid = pi.getStaffId();
				assignee = pi.getAssignee();

				Log.e("status, sid", strval_status + ", " + sid + ", " + equipid  + ", EName: " + e_name + " Assignee: " + assignee);

				// Three y letters still read the year literally when parsing, so a four-digit year
				// is taken as written.
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyy");
				try {
					Date strPPMDate = sdf.parse(ppmdate);

					// The comparison is against the current moment, so a row scheduled today
					// parses to midnight, is not after now, and passes on to the status checks.
					if (new Date().before(strPPMDate)) {
						AlertDailogDisplay(getActivity(), "Future PPM",
								"Equipment Not Update", false);
					}
					else if (strval_status.equals("Registered")) {
						AlertDailogDisplay(getActivity(), "Registered PPM",
								"Equipment Not Display Checklist", false);
					}
					else if(strval_status.equals("Closed")) {
						AlertDailogDisplay(getActivity(), "Closed PPM",
								"Equipment is already Closed", false);
					}
					else if (!strval_status.equals("Check List Done")) {
						// The start dialog replaces the field, so onPause and onResume can dismiss
						// it; its finish button is hidden below, leaving only start.
						dialog = new Dialog(getActivity());
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.activity_dialog);

						Button start = (Button) dialog.findViewById(R.id.btnstart);
						Button finish = (Button) dialog.findViewById(R.id.btnfinish);

						start.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(final View vw) {
								dialog.dismiss();

								// The sheet index decides the route: 0 is NFC and 1 is QR,
								// matching the which tests below.
								String[] option = {"NFC", "QR Scanner"};
								ArrayAdapter<String> adapter = new ArrayAdapter<String>
										(getActivity(), android.R.layout.select_dialog_item, option);

								AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
								builder.setTitle("Select Option");

								builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

										Log.e("Selected Item", String.valueOf(which));
										if (which == 0) {
											// startActivity returns at once, so the progress
											// dialog shown here closes right after the NFC screen
											// is launched.
											pd.setMessage("Loading...");
											pd.setCancelable(false);
											pd.show();

											// The extras carry the tapped row's ids, staff and
											// names to the NFC screen.
											Intent i = new Intent(getActivity(), NFC_Reader.class);
											i.putExtra("id", equipid);
											i.putExtra("sid", sid);
											i.putExtra("staffid", staffid);
											i.putExtra("name", e_name);
											i.putExtra("assignee", assignee);
											startActivity(i);
											getActivity().overridePendingTransition(R.anim.fadein, R.anim.slide_out);
											pd.dismiss();
										}
										if (which == 1) {
											// The clicked view is kept in v, so
											// onRequestPermissionsResult can start the scanner
											// with it after the permission prompt.
											v = vw;
											// PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1,
											// so the sum of the three checks is 0 only when all
											// three are granted. For example, a denied camera with
											// both storage permissions granted gives -1 and leads
											// to a request.
											if (ContextCompat.checkSelfPermission(getActivity(),
													Manifest.permission.CAMERA)
													+ ContextCompat
													.checkSelfPermission(
															getActivity(),
															Manifest.permission.WRITE_EXTERNAL_STORAGE)
													+ ContextCompat
													.checkSelfPermission(
															getActivity(),
															Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
												// When no rationale is needed for any of the three,
												// the request goes out directly; otherwise a
												// persistent snackbar offers ENABLE, which sends the
												// same request. Both use
												// MY_PERMISSIONS_REQUEST_CAMERA so the answer lands
												// in onRequestPermissionsResult.
												if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
														Manifest.permission.WRITE_EXTERNAL_STORAGE)
														&& !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
														Manifest.permission.READ_EXTERNAL_STORAGE)
														&& !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
														Manifest.permission.CAMERA)) {
													requestPermissions(
															new String[]{
																	Manifest.permission.WRITE_EXTERNAL_STORAGE,
																	Manifest.permission.READ_EXTERNAL_STORAGE,
																	Manifest.permission.CAMERA},
															MY_PERMISSIONS_REQUEST_CAMERA);
												} else {
													Snackbar
															.make(getActivity().findViewById(android.R.id.content),
																	"Please Grant Permissions",
																	Snackbar.LENGTH_INDEFINITE)
															.setAction("ENABLE",
																	new View.OnClickListener() {
																		@Override
																		public void onClick(View v) {
																			requestPermissions(
																							new String[] {
																									Manifest.permission.WRITE_EXTERNAL_STORAGE,
																									Manifest.permission.READ_EXTERNAL_STORAGE,
																									Manifest.permission.CAMERA },
																							MY_PERMISSIONS_REQUEST_CAMERA);
																		}
																	}).show();
												}
											} else {
												Log.e("Camera Icon", "Click");
												// Inside this listener the parameter named dialog
												// shadows the field, so this closes the option sheet
												// rather than the start dialog.
												dialog.dismiss();
												QrScanner(vw);
											}
										}
									}
								});

								AlertDialog adialog = builder.create();
								// The option sheet is pinned to the bottom of the screen with its
								// own background drawable.
								Window window = adialog.getWindow();
								window.setGravity(Gravity.BOTTOM);
								window.setBackgroundDrawableResource(R.drawable.signbackground);
								adialog.show();
							}
						});

						finish.setVisibility(View.GONE);
						dialog.show();
					}
					else {
						if(strval_status.equals("Check List Done")) {
							AlertDailogDisplay(getActivity(), "Warning  !",
									"PPM checklist is already done.", false);
						}
					}
				}
				catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Runs on ReadJSON's background thread and blocks it until a reply arrives. It fills a new
	 * Caller with the request name, site, selected date and status id, starts it, polls Resullt
	 * every 100 ms, then parses the reply into list_equip and clears Resullt.
	 */
	public void GetDailyPPM() {
		Caller cs = new Caller();

		try {
			String siteId = login.get_SideID().toString();

			// join on a thread that has not been started returns at once, so the request fields
			// are set before start.
			cs.join();
			cs.Str = "GetPPMDaily";
			// A site id that is not a number throws here; the outer catch skips the wait, and
			// parsing the still-empty Resullt yields an empty list.
			cs.Site_Id = Integer.parseInt(siteId);
			cs.To_Date = selectedDate;
			cs.Status_Id = Status_Id;
			cs.start();

			// The loop has no time limit: it ends only when Resullt holds something other than the
			// empty string.
			while (Resullt == "") {
				try {
					Thread.sleep(100);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		list_equip = JsonListEquip(Resullt);
		// Clearing the shared slot here lets the next call wait for its own reply.
		Resullt = "";
	}

	/**
	 * Turns the server's bare JSON array into items. The array is wrapped as {"Data": ...} so it
	 * can be read through JSONObject; a reply such as "[{...}]" becomes {"Data":[{...}]}. Local
	 * flags override the server's ComplaintStatus with the same priority display uses, except that
	 * the checklist "true" mark is not consulted.
	 */
	public List<PPMitems> JsonListEquip(String Response) {
		List<PPMitems> List1 = new ArrayList<PPMitems>();
		String ParseData = "{\"Data\":" + Response + "}";
		String Name, PDate, Status, assignee, block, floor, zone, series, schname;
		int compId, id, equipId, staffid, schId;

		try {
			JSONObject jsonobject = new JSONObject(ParseData);
			JSONArray jsonarray = jsonobject.getJSONArray("Data");

			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject jsonobject1 = jsonarray.getJSONObject(i);
				// Each id field is read as text and parsed to an int; a missing key throws
				// JSONException, which ends the loop and keeps only the rows already added.
				compId = Integer.parseInt(jsonobject1.getString("ComplaintId").toString());
				id = Integer.parseInt(jsonobject1.getString("ScheduleId").toString());
				equipId = Integer.parseInt(jsonobject1.getString("EquipmentId").toString());
				Name = jsonobject1.getString("EquipName").toString();

				int status_id = ppmdb.getStatusId(equipId, id);
				int vs_id = ppmdb.getVstStatusId(equipId, id);

				// For example, local status 11 with visit status 6 shows "Closed", 11 alone shows
				// "Check List Done", and only when neither applies does the server's
				// ComplaintStatus stand.
				if (status_id == 11 && vs_id == 6) {
					Status = "Closed";
				} else if (status_id == 11) {
					Status = "Check List Done";
				} else if (vs_id == 6) {
					Status = "Closed";
				} else {
					Status = jsonobject1.getString("ComplaintStatus").toString();
				}

				PDate = jsonobject1.getString("Start").toString();

				staffid = Integer.parseInt(jsonobject1.getString("StaffId").toString());
				assignee = jsonobject1.getString("Assignee").toString();
				schId = Integer.parseInt(jsonobject1.getString("SchId").toString());
				schname = jsonobject1.getString("ScheduleName").toString();
				block = jsonobject1.getString("BlockName").toString();
				floor = jsonobject1.getString("FloorName").toString();
				zone = jsonobject1.getString("ZoneName").toString();
				series = jsonobject1.getString("Series").toString();
				List1.add(new PPMitems(id, equipId, compId, Name, Status, PDate, staffid, assignee, schId, schname, block, floor, zone, series));
			}
		} catch (JSONException ex) {
			Log.e("jsn error", " " + ex.getMessage());
		}
		return List1;
	}

	/**
	 * Replaces the whole activity content with a live scanner view and registers this fragment as
	 * its result handler, so the list is no longer on screen until the activity is restarted.
	 */
	public void QrScanner(View view) {
		val = 1;
		mScannerView = new ZXingScannerView(getActivity());
		getActivity().setContentView(mScannerView);
		mScannerView.setResultHandler(this);
		mScannerView.startCamera();
	}

	// QR Scanner
	@Override
	public void handleResult(com.google.zxing.Result rawResult) {
		try {
			Log.e("handler", rawResult.getText());
			Log.e("handler", rawResult.getBarcodeFormat().toString());
			// The camera is stopped before the match so it does not keep delivering frames while a
			// dialog or new screen appears.
			mScannerView.stopCamera();

			Log.e("Scanner ", e_name + ", equp id: " + equipid);
			String name = e_name + "/" + equipid;

			if (name.equals(rawResult.getText())) {
				pd.setMessage("Loading, Please wait...");
				pd.show();

				Intent i = new Intent(getActivity(), PPMCheckListActivity.class);
				i.putExtra("id", equipid);
				i.putExtra("sid", sid);
				i.putExtra("staffid", staffid);
				i.putExtra("assignee", assignee);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.fadein, R.anim.slide_out);
				getActivity().finish();
				pd.dismiss();
			}
			else {
				// OK goes back to the list that the stopped scanner replaced
				AlertDailogDisplay(getActivity(), "Warning !",
						"Wrong Equipment." , true);
			}
		}catch (RuntimeException e){
			Log.e("Runtime Ex ", e.getMessage());
		}
	}

	/**
	 * The three results arrive in request order; their sum is 0 only when all are granted, and
	 * then the scanner starts with the view saved in v. Any denial shows a snackbar whose ENABLE
	 * opens this app's system settings page.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_CAMERA: {
				if (grantResults.length > 0
						&& grantResults[0] + grantResults[1] + grantResults[2] == PackageManager.PERMISSION_GRANTED) {
					QrScanner(v);
				} else {
					Snackbar
							.make(getActivity().findViewById(android.R.id.content),
									"Enable Permissions from settings",
									Snackbar.LENGTH_INDEFINITE)
							.setAction("ENABLE", new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									Intent intent = new Intent();
									intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

									intent.addCategory(Intent.CATEGORY_DEFAULT);

									// The package: URI selects this app's details screen in system
									// settings.
									intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
									// NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS open the
									// settings page outside this app's task and drop it once the
									// user leaves.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

									intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
									intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
									startActivity(intent);
								}
							}).show();
				}
				break;
			}
			default:
				break;
		}
	}

	// Alert Dialog
	private void AlertDailogDisplay(Context context, String Title,
									String Message, Boolean Status) {
		TextView Titletxt;
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alertdialogcustom);
		Titletxt = (TextView) dialog.findViewById(R.id.titledialog);
		Titletxt.setText(Title);
		// Titletxt is reused for the message and then fetched again for the title, so the red
		// colour lands on the title.
		Titletxt = (TextView) dialog.findViewById(R.id.textdialog);
		Titletxt.setText(Message);
		ImageView error = (ImageView) dialog.findViewById(R.id.imagedialog);
		error.setImageResource(R.drawable.warning);
		Titletxt = (TextView) dialog.findViewById(R.id.titledialog);
		Titletxt.setTextColor(Color.RED);
		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);

		dialogButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// With Status, the host activity starts again on its list
				if (Status) {
					getActivity().finish();
					startActivity(getActivity().getIntent());
				}
			}
		});
		dialog.show();
	}

	// Alert Dialog with 2 buttons
	private void AlertDailogDisplay2(final Context context, String Title,
									 String Message, Boolean Status) {
		TextView Titletxt;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alertdialogcustom2buttons);
		Titletxt = (TextView) dialog.findViewById(R.id.titledialog);
		Titletxt.setText(Title);
		Titletxt = (TextView) dialog.findViewById(R.id.textdialog);
		Titletxt.setText(Message);
		ImageView error = (ImageView) dialog.findViewById(R.id.imagedialog);
		error.setImageResource(R.drawable.warning);
		Button dialogButtonOk = (Button) dialog
				.findViewById(R.id.dialogButtonOK);
		Button dialogButtonCancel = (Button) dialog
				.findViewById(R.id.dialogButtonCancel);
		dialogButtonCancel.setText("Try Again");
		dialogButtonOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialogButtonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
				startActivity(getActivity().getIntent());
			}
		});
		dialog.show();
	}

	// Check Internet connection
	public boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();

			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Loads the day's list from the server. onPreExecute shows a new non-cancelable progress
	 * dialog, doInBackground blocks in GetDailyPPM, and onPostExecute runs on the UI thread to
	 * bind list_equip and install the click rules.
	 */
	public class ReadJSON extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new MyProgressDialog(getActivity());
			pd.setMessage("Loading PPM Equipment List ...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			GetDailyPPM();
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			// An empty reply still binds an adapter, leaving the list empty.
			if (list_equip != null) {
				padapter = new PPMListAdapter(getActivity(), R.layout.activity_list_day, list_equip);
				delistvw.setAdapter(padapter);
				delistvw.invalidateViews();

				delistvw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						PPMitems pi = new PPMitems();
						// The click reads list_equip at click time, so it always matches what this
						// adapter is showing.
						pi = list_equip.get(position);

						equipid = pi.getEquipid();
						sid = pi.getId();
						staffid = pi.getStaffId();
						ppmdate = pi.getSchDate();
						e_name = pi.getDesc();
						assignee = pi.getAssignee();
						Log.e("sid", sid + ", Assignee: " + assignee);

						strval_status = pi.getRmrk();

						// Both dates are "dd/MM/yyyy" and are read as day/month/year, as in the
						// offline list.
						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
						// after is strict and both sides are dates without times, so a row
						// scheduled today is not treated as future.
						if (sdf.parse(ppmdate, new ParsePosition(0)).after(sdf.parse(strtodate, new ParsePosition(0)))) {
							AlertDailogDisplay(getActivity(), "Future PPM",
									"Equipment Not Update", false);
						}
						else if (strval_status.equals("Registered")) {
							AlertDailogDisplay(getActivity(), "Registered PPM",
									"Equipment Not Display Checklist", false);
						}
						else if(strval_status.equals("Closed")) {
							AlertDailogDisplay(getActivity(), "Closed PPM",
									"Equipment is already Closed", false);
						}
						else if (!strval_status.equals("Check List Done")) {
							dialog = new Dialog(getActivity());
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.activity_dialog);

							Button start = (Button) dialog.findViewById(R.id.btnstart);
							Button finish = (Button) dialog.findViewById(R.id.btnfinish);

							start.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(final View vw) {
									dialog.dismiss();

									String[] option = {"NFC", "QR Scanner"};
									ArrayAdapter<String> adapter = new ArrayAdapter<String>
											(getActivity(), android.R.layout.select_dialog_item, option);

									AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
									builder.setTitle("Select Option");

									builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {

											Log.e("Selected Item", String.valueOf(which));
											if (which == 0) {
												pd.setMessage("Loading...");
												pd.setCancelable(false);
												pd.show();

												Intent i = new Intent(getActivity(), NFC_Reader.class);
												i.putExtra("id", equipid);
												i.putExtra("sid", sid);
												i.putExtra("staffid", staffid);
												i.putExtra("name", e_name);
												i.putExtra("assignee", assignee);
												startActivity(i);
												getActivity().overridePendingTransition(R.anim.fadein, R.anim.slide_out);
												pd.dismiss();
											}
											if (which == 1) {
												// Same QR path as the offline list: the view is
												// saved for the permission callback, and the later
												// dismiss closes the option sheet through the
												// shadowing parameter.
												v = vw;
												if (ContextCompat.checkSelfPermission(getActivity(),
														Manifest.permission.CAMERA)
														+ ContextCompat
														.checkSelfPermission(
																getActivity(),
																Manifest.permission.WRITE_EXTERNAL_STORAGE)
														+ ContextCompat
														.checkSelfPermission(
																getActivity(),
																Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
													if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
															Manifest.permission.WRITE_EXTERNAL_STORAGE)
															&& !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
															Manifest.permission.READ_EXTERNAL_STORAGE)
															&& !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
															Manifest.permission.CAMERA)) {
														requestPermissions(
																new String[]{
																		Manifest.permission.WRITE_EXTERNAL_STORAGE,
																		Manifest.permission.READ_EXTERNAL_STORAGE,
																		Manifest.permission.CAMERA},
																MY_PERMISSIONS_REQUEST_CAMERA);
													} else {
														Snackbar
																.make(getActivity().findViewById(android.R.id.content),
																		"Please Grant Permissions",
																		Snackbar.LENGTH_INDEFINITE)
																.setAction("ENABLE",
																		new View.OnClickListener() {
																			@Override
																			public void onClick(View v) {
																				requestPermissions(
																								new String[] {
																										Manifest.permission.WRITE_EXTERNAL_STORAGE,
																										Manifest.permission.READ_EXTERNAL_STORAGE,
																										Manifest.permission.CAMERA },
																								MY_PERMISSIONS_REQUEST_CAMERA);
																			}
																		}).show();
													}
												} else {
													Log.e("Camera Icon", "Click");
													dialog.dismiss();
													QrScanner(vw);
												}
											}
										}
									});

									AlertDialog adialog = builder.create();
									Window window = adialog.getWindow();
									window.setGravity(Gravity.BOTTOM);
									window.setBackgroundDrawableResource(R.drawable.signbackground);
									adialog.show();
								}
							});

							finish.setVisibility(View.GONE);
							dialog.show();
						}
						else {
							if(strval_status.equals("Check List Done")) {
								AlertDailogDisplay(getActivity(), "Warning  !",
										"PPM checklist is already done.", false);
							}
						}
					}
				});
				Log.e("Result Mon", Resullt);
			}
		}
	}

	/**
	 * List adapter over a list of items. Rows show name, status, assignee, series and location.
	 * getItem returns the position, so click handlers index their own lists rather than asking the
	 * adapter.
	 */
	private class PPMListAdapter extends BaseAdapter {
		Activity c;
		List<PPMitems> elist = new ArrayList<PPMitems>();

		public PPMListAdapter(Activity c, int day, List<PPMitems> elist) {
			super();
			this.c = c;
			this.elist = elist;
		}

		@Override
		public int getCount() {
			return elist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vholder = null;
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			// A new row view is inflated only when none is recycled; its child views are cached in
			// a ViewHolder tag and reused on later calls.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.activity_list_day,
						null);
				vholder = new ViewHolder();
				vholder.equipment = (TextView) convertView
						.findViewById(R.id.txtequip);
				vholder.status = (TextView) convertView
						.findViewById(R.id.txtstatus);
				vholder.assignee = (TextView) convertView
						.findViewById(R.id.txtassignto);
				vholder.txtseries = (TextView) convertView
						.findViewById(R.id.txtseries);
				vholder.txtlocation = (TextView) convertView
						.findViewById(R.id.txtlocation);
				vholder.lout_location = (LinearLayout) convertView.findViewById(R.id.lout_location);
				vholder.lout_assign = (LinearLayout) convertView.findViewById(R.id.lout_assign);

				convertView.setTag(vholder);
			} else {
				vholder = (ViewHolder) convertView.getTag();
			}

			PPMitems items = elist.get(position);

			// Both branches set the visibility because a recycled row may carry the other state
			// from a previous item.
			if(items.getRmrk().toString().equals("Registered")) {
				vholder.lout_assign.setVisibility(View.GONE);
			}
			else {
				vholder.lout_assign.setVisibility(View.VISIBLE);
			}

			vholder.equipment.setText(items.getDesc().toString());
			vholder.status.setText(items.getRmrk().toString());
			vholder.assignee.setText(items.getAssignee().toString());
			vholder.txtseries.setText(items.getSeries().toString());
			// Location is shown as block, floor and zone joined by commas.
			vholder.txtlocation.setText(items.getBlock() + ", " + items.getFloor() + ", " + items.getZone());

			return convertView;
		}

		protected class ViewHolder {
			TextView equipment, status, assignee, txtseries, txtlocation;
			LinearLayout lout_location, lout_assign;
		}
	}


	/**
	 * Closes the progress dialog and the dialog field, then stops the camera. Before any scan
	 * mScannerView is null, and the resulting NullPointerException is a RuntimeException caught
	 * and logged here.
	 */
	@Override
	public void onPause() {
		super.onPause();
		pd.dismiss();
		dialog.dismiss();

		try {
			mScannerView.stopCamera();
		}catch (RuntimeException e) {
			Log.e("Run Excp ", "PPM Day " + e.getMessage());
		}
	}

	/**
	 * Closes dialogs left open while another screen was in front, such as the progress dialog
	 * shown before launching the NFC reader.
	 */
	@Override
	public void onResume() {
		super.onResume();
		pd.dismiss();
		dialog.dismiss();
	}
}
