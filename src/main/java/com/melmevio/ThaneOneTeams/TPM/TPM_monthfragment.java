/*
 * Lists a month's TPM equipment schedules, filtered by month, year and status spinners, and opens
 * the checklist screen for a tapped row. Once month and year are chosen, each spinner listener
 * does one of two things. Offline, it counts local TPM_EQUIPMENT rows and rebuilds the list
 * through display. Online, it runs ReadJSON, whose background GetTPM sends a Caller request and
 * polls the static Resullt, then lets JsonListEquip parse, save and return the rows. The spinner
 * choices live in fields that GetTPM and display read. The last tapped row's ids sit in equipid,
 * sid and staffid for the dialog's start button.
 */
package com.melmevio.ThaneOneTeams.TPM;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melmevio.ThaneOneTeams.Caller;
import com.melmevio.ThaneOneTeams.MyProgressDialog;
import com.melmevio.ThaneOneTeams.R;
import com.melmevio.ThaneOneTeams.SpinnerObject;
import com.melmevio.ThaneOneTeams.Sqlite_DB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TPM_monthfragment extends Fragment{

	/**
	 * Handoff for FillMonth: it waits while this is the empty literal, turns the text into spinner
	 * items with JsonListNew, then empties it again.
	 */
	public static String Month = "";
	/**
	 * Reply text for GetTPM, written by another thread; volatile so the 100 ms polling loop sees
	 * the write. GetTPM empties it after parsing.
	 */
	public static volatile String Resullt = "";
	public static String Checklist = "";

	View v;
	TPM_SqlDb tpmdb;
	Sqlite_DB login;
	SQLiteDatabase mydb;
	/**
	 * Rows bound to the list by display; its click listener reads the tapped row from here by
	 * position, so it must be the list the adapter shows.
	 */
	List<TPMitems> equipidlist;
	List<TPMitems> equipIdlist;
	List<TPMitems> schdatelist;
	/**
	 * Outcome of the last local insert or update; it is only logged.
	 */
	Boolean value;

	Dialog dialog;
	Spinner spin_month, spin_year, spin_status;
	/**
	 * val_month is the month id, val_year the year spinner position and val_status the status id;
	 * all start at 0, and loading waits for val_month > 0 and val_year > 0.
	 */
	int val_month, val_year, val_status;
	/**
	 * strval_status starts as "All Status" so display shows every row before the status spinner
	 * reports a choice; strval_year holds the chosen year text that GetTPM parses.
	 */
	String strval_month, strval_year, strval_status = "All Status";
	ArrayAdapter<SpinnerObject> adapter_month, adapter_status;
	List<String> list_year = new ArrayList<String>();
	List<TPMitems> list_equip = new ArrayList<TPMitems>();
	List<SpinnerObject> list_month = new ArrayList<SpinnerObject>();
	List<SpinnerObject> list_status = new ArrayList<SpinnerObject>();

	private TPMListAdapter padapter;
	/**
	 * Each ReadJSON run puts a new dialog here, so a dismiss reaches only the latest one.
	 */
	MyProgressDialog pd ;
	ListView lvmonth_ppm;
	String strmonth, strtodate, tpmdate="";
	/**
	 * Status_Id stays -1 until the status spinner fires, and GetTPM sends it as it stands.
	 * equipid, sid and staffid hold the ids of the last tapped row for the start button's intent.
	 */
	int Status_Id = -1, Month_Id, mid = 0, year, equipid = 0, sid = 0, staffid = 0;
	/**
	 * Local schedule id found for an incoming row; JsonListEquip compares it with the server's
	 * ScheduleId to choose insert or update.
	 */
	int dbID;

	/**
	 * Builds the three spinners and wires their listeners. Month and year open on the current
	 * date, and status opens on its first item, "All Status". Each listener stores its choice and,
	 * once month and year are set, loads from the local table or from the server, so changing any
	 * spinner reloads the list.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{		
		v = inflater.inflate(R.layout.activity_ppmmonth, container, false);
		spin_month = (Spinner) v.findViewById(R.id.spin_month);
		spin_year = (Spinner) v.findViewById(R.id.spin_year);
		spin_status = (Spinner) v.findViewById(R.id.spin_status);
		lvmonth_ppm = (ListView) v.findViewById(R.id.listmonppm);

		tpmdb = new TPM_SqlDb(getActivity());
		login = new Sqlite_DB(getActivity());		
		pd = new MyProgressDialog(getActivity());
		// Kept open for the raw count queries that the listeners run on TPM_EQUIPMENT.
		mydb = tpmdb.getWritableDatabase();
		schdatelist = new ArrayList<TPMitems>();
		equipidlist = new ArrayList<TPMitems>();
		dialog = new Dialog(getActivity());

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		strtodate = sdf.format(new Date());
		Calendar cal = Calendar.getInstance();
		
		// year bounds the year list. strmonth is the current month as two digits, for example "03"
		// in March, and JsonListEquip stores only rows whose date falls in that month.
		year = Calendar.getInstance().get(Calendar.YEAR);
		SimpleDateFormat month_date = new SimpleDateFormat("MM");
		strmonth = month_date.format(cal.getTime());
		Log.e("Month/year", strmonth+"/"+year);
		
		try
		{
			// Each MonthId equals its list position, with 0 for the "Select Month" placeholder, so
			// the current month number doubles as the spinner position.
			String ParseMonth = "{\"Data\": [{\"MonthId\":0,\"MonthName\":\"Select Month\"},{\"MonthId\":1,\"MonthName\":\"JAN\"},{\"MonthId\":2,\"MonthName\":\"FEB\"},{\"MonthId\":3,\"MonthName\":\"MAR\"},{\"MonthId\":4,\"MonthName\":\"APR\"},{\"MonthId\":5,\"MonthName\":\"MAY\"},{\"MonthId\":6,\"MonthName\":\"JUN\"},{\"MonthId\":7,\"MonthName\":\"July\"},{\"MonthId\":8,\"MonthName\":\"AUG\"},{\"MonthId\":9,\"MonthName\":\"SEP\"},{\"MonthId\":10,\"MonthName\":\"OCT\"},{\"MonthId\":11,\"MonthName\":\"NOV\"},{\"MonthId\":12,\"MonthName\":\"DEC\"}]}\n";
			JSONObject jsonobject = new JSONObject(ParseMonth);
			JSONArray jsonarray = jsonobject.getJSONArray("Data");
			for(int i = 0; i < jsonarray.length(); i++) 
			{
				JSONObject jsonobject1 = jsonarray.getJSONObject(i);
				String Name = jsonobject1.getString("MonthName").toString();
				// getString returns a number's text, which parseInt turns back into the id.
				int Id = Integer.parseInt(jsonobject1.getString("MonthId").toString());
				list_month.add(new SpinnerObject(Id, Name));
			}	
		}
		catch (JSONException e1) 
		{
			e1.printStackTrace();
		}
		
		if(list_month!=null)
		{
			spin_month = (Spinner) v.findViewById(R.id.spin_month);
			adapter_month=new ArrayAdapter<SpinnerObject>(getActivity(), R.layout.spinner_item, list_month);
			adapter_month.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spin_month.setAdapter(adapter_month);
			// strmonth "03" parses to 3, which selects position 3, the entry with MonthId 3.
			Month_Id = Integer.parseInt(strmonth);
			spin_month.setSelection(Month_Id);

			spin_month.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() 
			{					
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
				{
					// The id of the chosen item, equal to its position in this list; 0 is the
					// placeholder and loads nothing.
					val_month = ((SpinnerObject) spin_month.getItemAtPosition(arg2)).getId();
					strval_month = ((SpinnerObject) spin_month.getItemAtPosition(arg2)).getValue();

					if (val_month > 0) 
					{
						Month_Id = val_month;
						String query;
						Log.e("Mon Id", val_year + ", " + Status_Id + ", " + Month_Id);
						
						// val_year is still 0 until the year spinner reports a choice, so nothing
						// loads before both spinners have fired.
						if (val_month > 0 && val_year > 0 && val_status >= 0) 
						{
							if(!isConnectingToInternet(getActivity()))
							{
								// Offline: use the locally stored equipment of the selected month, if any
								if(val_month < 10)
								{
									// MONTH is compared as two-digit text: month 3 becomes '03',
									// month 11 stays '11'.
									query = "select count(*) from TPM_EQUIPMENT WHERE MONTH='0"+Month_Id+"'";
								}
								else
								{
									query = "select count(*) from TPM_EQUIPMENT WHERE MONTH='"+Month_Id+"'";
								}
								Cursor c =  mydb.rawQuery(query, null);
								// If local rows exist, they are shown with the current status
								// filter; if there are none, the user is asked to connect.
								if (c != null && c.moveToFirst() && c.getInt(0) > 0) 
								{
									display(strval_status);
								}
								else
								{
									AlertDailogDisplay(getActivity(), "InternetConnection", "Please Check the Internet Connection to Get Data From Server", false);
								}
								c.close();
							}
							else
							{
								// Online, the list is always fetched again from the server, even
								// when local rows exist.
								new ReadJSON().execute();
							}
						}
					} 
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {					
				}
			});
		}

		// Position 0 holds "Select Year" in place of 2012, so positions 1 onward are 2013 up to
		// the current year, and any position above 0 names a real year.
		for (int i = 2012; i <= year; i++) 
		{
			if (i == 2012)
				list_year.add("Select Year");
			else
				list_year.add(String.valueOf(i));
		}
		if (list_year != null) {
			spin_year = (Spinner) v.findViewById(R.id.spin_year);
			ArrayAdapter<String> adapter_year = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, list_year);
			adapter_year.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spin_year.setAdapter(adapter_year);
			int y = list_year.size();
			// The last entry is the current year, so the year spinner opens on it.
			spin_year.setSelection(y - 1);

			spin_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					// val_year is the spinner position, not the year itself, so any value > 0
					// means a real year has been picked. GetTPM sends the chosen year, strval_year.
					val_year = arg2;
					strval_year = (String) spin_year.getItemAtPosition(arg2);
					String query;
					Log.e("Yr Id", val_year + ", " + Status_Id + ", " + Month_Id);

					// Same gate as in the month listener: month and year must both be past their
					// placeholders.
					if (val_year > 0 && val_month > 0 && val_year > 0 && val_status >= 0)
					{
						if(!isConnectingToInternet(getActivity()))
						{
							if(val_month < 10)
							{
								query = "select count(*) from TPM_EQUIPMENT WHERE MONTH='0"+Month_Id+"'";
							}
							else
							{
								query = "select count(*) from TPM_EQUIPMENT WHERE MONTH='"+Month_Id+"'";
							}
							Cursor c =  mydb.rawQuery(query, null);
							if (c != null && c.moveToFirst() && c.getInt(0) > 0) 
							{
								display(strval_status);
							}
							else
							{
								AlertDailogDisplay(getActivity(), "InternetConnection", "Please Check the Internet Connection to Get Data From Server", false);
							}
							c.close();
						}
						else
						{
							// Closes any progress dialog still on screen, since
							// ReadJSON.onPreExecute puts a new one in pd and the old one could
							// then no longer be reached through it.
							pd.dismiss();
							new ReadJSON().execute();
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});
		}

		try
		{
			// Unlike the months, StatusId does not follow position: position 3 is Escalated with
			// id 4, and position 7 is Check List Done with id 11. val_status therefore carries the
			// server id, while display filters by the name.
			String ParseStatus = "{\"Data\": [{\"Id\":0,\"StatusId\":0,\"StatusName\":\"All Status\"},{\"Id\":1,\"StatusId\":1,\"StatusName\":\"Registered\"},{\"Id\":2,\"StatusId\":2,\"StatusName\":\"Assigned\"},{\"Id\":3,\"StatusId\":4,\"StatusName\":\"Escalated\"},{\"Id\":4,\"StatusId\":5,\"StatusName\":\"Work in Parking\"},{\"Id\":5,\"StatusId\":6,\"StatusName\":\"Closed\"},{\"Id\":6,\"StatusId\":10,\"StatusName\":\"Reassigned\"},{\"Id\":7,\"StatusId\":11,\"StatusName\":\"Check List Done\"}]}\n";
			JSONObject jsonobject = new JSONObject(ParseStatus);
			JSONArray jsonarray = jsonobject.getJSONArray("Data");
			for(int i = 0; i < jsonarray.length(); i++) 
			{
				JSONObject jsonobject1 = jsonarray.getJSONObject(i);
				String Name = jsonobject1.getString("StatusName").toString();
				int Id = Integer.parseInt(jsonobject1.getString("StatusId").toString());
				list_status.add(new SpinnerObject(Id, Name));
			}	
		}
		catch (JSONException e1) 
		{
			e1.printStackTrace();
		}

		if (list_status != null) 
		{
			spin_status = (Spinner) v.findViewById(R.id.spin_status);
			adapter_status = new ArrayAdapter<SpinnerObject>(getActivity(), R.layout.spinner_item, list_status);
			adapter_status.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spin_status.setAdapter(adapter_status);


			spin_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
			{					
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
				{
					// The status id reaches GetTPM through Status_Id, and the name goes to
					// display.
					val_status = ((SpinnerObject) spin_status.getItemAtPosition(arg2)).getId();
					strval_status = ((SpinnerObject) spin_status.getItemAtPosition(arg2)).getValue();

					if (val_status >= 0) 
					{
						Status_Id = val_status;
						Log.e("StatusId", val_year + ", " + Status_Id + ", "+ Month_Id);
						String query;
						
						if (val_month > 0 && val_year > 0 && val_status >= 0) 
						{
							if(!isConnectingToInternet(getActivity()))
							{
								if(val_month < 10)
								{
									query = "select count(*) from TPM_EQUIPMENT WHERE MONTH='0"+Month_Id+"'";
								}
								else
								{
									query = "select count(*) from TPM_EQUIPMENT WHERE MONTH='"+Month_Id+"'";
								}
								Cursor c =  mydb.rawQuery(query, null);
								// Offline with no local rows, this listener leaves the list as it
								// is and shows no alert, unlike the month and year listeners.
								if (c != null && c.moveToFirst()) 
								{
									int count = c.getInt(0);
									if(count > 0)
									{
										display(strval_status);
									}
								}
								c.close();
							}
							else
							{
								pd.dismiss();
								new ReadJSON().execute();
							}
						}
					} 
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {					
				}
			});
		}
		return v;		
	}	

	/**
	 * Rebuilds the list from the local TPM database for the month and year selected in the
	 * spinners. Rows whose local status id is 11 are first rewritten with status "Check List Done".
	 */
	public void display(String str_status)
	{
		// The selected month as MONTH is stored ("03"), and the selected year.
		String strmonth = (Month_Id < 10 ? "0" : "") + Month_Id, year = strval_year;
		// Rows are fetched here by month only; the year is applied later by getEquipmentsList and
		// getEquipmentStatus.
		List<TPMitems> p = tpmdb.getEquipName(strmonth);
		for (int i = 0; i < p.size(); i++) 
		{
			TPMitems pi = p.get(i);
			sid = pi.getId();
			equipid = pi.getEquipid();
			String Name = pi.getDesc();
			String PDate = pi.getSchDate();
			int stid = pi.getStaffid();
			String Assignee = pi.getAssignee();
			int schId = pi.getSchId();
			String Schedulename = pi.getSchname();

			// PDate must be dd/MM/yyyy; a date with fewer than three slash-separated parts throws
			// ArrayIndexOutOfBoundsException here.
			String items[] = PDate.split("/");
			String day = items[0];
			String month = items[1];
			String year1 = items[2];

			tpmdb.getChecked(equipid, sid);
			int status_id = tpmdb.getStatusId(equipid, sid);

			// 11 is the status id of "Check List Done", so the stored row is rewritten with that
			// status name and keeps its other fields.
			if(status_id == 11)
			{
				value = tpmdb.updateTPMData(sid, equipid, Name, login.get_SideID().toString(), "Check List Done", login.get_UserId(), PDate, stid, Assignee, schId, Schedulename, day, month, year1);
				if(value)
				{
					Log.e("Success", "Data updated Successfully");
				}
				else 
				{
					Log.e("Failed", "Data updation failed");
				}
			}
		}

		// Each pass reassigns equipidlist, and only the last pass counts. For "All Status" it is
		// the month's full list for the year. For any other choice, every branch runs
		// getEquipmentStatus with the chosen name, since the switch is reached only when status
		// equals str_status.
		List<TPMitems> lp = tpmdb.getEquipName(strmonth);
		for (int i = 0; i < lp.size(); i++) 
		{
			TPMitems pi = p.get(i);
			sid = pi.getId();
			// Read per row only for the comparison and the log.
			String status = tpmdb.getStatus(strmonth, sid);
			Log.e("Status", status);

			if (str_status.equals("All Status")) 
			{
				equipidlist = tpmdb.getEquipmentsList(strmonth, String.valueOf(year));
			} 
			else if (str_status.equals(status)) 
			{
				switch (status) 
				{
				case "Registered":
					equipidlist = tpmdb.getEquipmentStatus(strmonth, String.valueOf(year), status);
					break;
				case "Assigned":
					equipidlist = tpmdb.getEquipmentStatus(strmonth, String.valueOf(year), status);
					break;
				case "Escalated":
					equipidlist = tpmdb.getEquipmentStatus(strmonth, String.valueOf(year), status);
					break;
				case "Work in Parking":
					equipidlist = tpmdb.getEquipmentStatus(strmonth, String.valueOf(year), status);
					break;
				case "Closed":
					equipidlist = tpmdb.getEquipmentStatus(strmonth, String.valueOf(year), status);
					break;
				case "Reassigned":
					equipidlist = tpmdb.getEquipmentStatus(strmonth, String.valueOf(year), status);
					break;
				case "Check List Done":
					equipidlist = tpmdb.getEquipmentStatus(strmonth, String.valueOf(year), status);
					break;

				}
			}
			else
			{
				equipidlist = tpmdb.getEquipmentStatus(strmonth, String.valueOf(year), str_status);
			}
		}
		// display runs only when the month has stored rows, so the loop assigns equipidlist.
		padapter = new TPMListAdapter(getActivity(), R.layout.activity_listitems_month, equipidlist);
		lvmonth_ppm.setAdapter(padapter);

		// Replaces any listener ReadJSON set, so taps now read equipidlist.
		lvmonth_ppm.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{

				TPMitems pi1 = new TPMitems();
				TPMitems pi = equipidlist.get(position);
				// The row's own status; the field keeps the spinner's choice for display().
				String strval_status = pi.getRmrk();
				tpmdate = pi.getSchDate();
				// The ids sent on are those of the clicked row.
				TPMitems pi2 = equipidlist.get(position);
				equipid = pi2.getEquipid();
				sid = pi2.getId();
				staffid = pi2.getStaffid();
				Log.e("Status", strval_status + ", " + sid + ", " + equipid + ", " + staffid);

				// Only rows not yet done open the start dialog; rows already done get a warning
				// instead.
				if (!strval_status.equals("Check List Done")) 
				{
					dialog = new Dialog(getActivity());
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.activity_dialog);

					Button start = (Button) dialog.findViewById(R.id.btnstart);
					Button finish = (Button) dialog.findViewById(R.id.btnfinish);
					// Launches TPMCheckListActivity with the tapped row's equipment id, schedule
					// id and staff id. The progress dialog shown here is closed by onResume when
					// the user returns.
					start.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							pd.setMessage("Loading, Please wait...");
							pd.show();
							Intent i = new Intent(getActivity(), TPMCheckListActivity.class);	
							i.putExtra("id", equipid);
							i.putExtra("sid", sid);
							i.putExtra("staffid", staffid);
							startActivity(i);
							getActivity().overridePendingTransition(R.anim.fadein, R.anim.slide_out);
						}
					});

					// The dialog offers only the start action, because the finish button is
					// hidden.
					finish.setVisibility(View.GONE);
					finish.setTextColor(Color.parseColor("#737373"));
					finish.setBackgroundResource(R.drawable.listbackground);
					dialog.show();
				} 
				else if (strval_status.equals("Check List Done")) 
				{
					AlertDailogDisplay1(getActivity(), "Warning  !","TPM Checklist is Already Done", false);
				}
			}

		});
	}

	/**
	 * On every return to the fragment, for example back from the checklist screen, closes the
	 * progress dialog and the row dialog that the start button left open.
	 */
	@Override
	public void onResume() 
	{
		super.onResume();
		TPM_monthfragment frg = new TPM_monthfragment();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.attach(frg);
		ft.detach(frg);
		ft.commit();

		pd.dismiss();
		dialog.dismiss();
	}

	/**
	 * Loads month names from the server in place of the fixed list, blocking the calling thread in
	 * 100 ms sleeps until Month is filled. The listener it installs replaces the one from
	 * onCreateView. That listener takes the position as the month id and calls GetTPM directly on
	 * the calling thread.
	 */
	public void FillMonth()
	{
		Caller cs =new Caller();
		try
		{
			cs.join();
			cs.MethodName = "FillMonths";
			cs.Str = "FillYearTPM";
			cs.start();

			while(Month == "")
			{
				try
				{
					Thread.sleep(100);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		List<SpinnerObject> lables;
		lables = JsonListNew(Month);	
	
		list_month=lables;
		if(list_month!=null)
		{
			adapter_month=new ArrayAdapter<SpinnerObject>(getActivity(), R.layout.spinner_item, lables);
			adapter_month.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spin_month.setAdapter(adapter_month);
			// Emptied so that the next FillMonth call waits for a fresh reply.
			Month="";
			spin_month.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() 
			{					
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
				{
					mid = arg2;

					if(mid > 0)
					{
						Month_Id = mid;
						Log.e("month id", String.valueOf(Month_Id));
						pd.setMessage("Loading, Please wait...");
						pd.show();
						GetTPM();
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {				
				}
			});
		}
	}

	/**
	 * Sends the month request with the site id and the spinner choices, blocks until Resullt is
	 * filled, then turns the reply into list_equip. It runs from ReadJSON.doInBackground, so the
	 * wait stays off the main thread.
	 */
	public void GetTPM()
	{
		Caller cs =new Caller();
		try
		{
			String siteid = login.get_SideID().toString();
			cs.join();
			cs.Str = "GetMonthTPM";
			// The request takes Month_Id, Status_Id and Year_Id from the spinners.
			cs.Site_Id = Integer.parseInt(siteid);
			cs.Month_Id = Month_Id;
			cs.Status_Id = Status_Id;
			// The year is sent as the chosen text parsed to a number. If parsing fails, the catch
			// below skips the request and Resullt stays empty. JsonListEquip then gets {"Data":},
			// fails to parse it and returns an empty list.
			cs.Year_Id = Integer.parseInt(strval_year);
			cs.start();

			// Waits until the Caller thread stores the response
			while(Resullt == "")
			{
				try
				{
					Thread.sleep(100);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// list_equip is read by ReadJSON.onPostExecute.
		list_equip = JsonListEquip(Resullt);
		// Cleared here, as GetPPM does, so the next queued load waits for its own reply
		Resullt = "";
	}

	/**
	 * Parses the reply into rows and mirrors each row into the local database. The reply is
	 * wrapped as {"Data": ...} so that a bare JSON array can be read with getJSONArray. If a
	 * JSONException is thrown part way, the rows parsed before it are still returned, and an empty
	 * reply gives an empty list.
	 */
	public List<TPMitems> JsonListEquip(String Response) 
	{
		List<TPMitems> List = new ArrayList<TPMitems>();
		String ParseData = "{\"Data\":"+Response+"}";
		try 
		{
			JSONObject jsonobject = new JSONObject(ParseData);
			JSONArray jsonarray = jsonobject.getJSONArray("Data");

			for(int i = 0; i < jsonarray.length(); i++) 
			{
				JSONObject jsonobject1 = jsonarray.getJSONObject(i);
				int id = Integer.parseInt(jsonobject1.getString("ScheduleId").toString());

				int equipId = Integer.parseInt(jsonobject1.getString("EquipmentId").toString());
				String Name = jsonobject1.getString("EquipName").toString();
				// A local status id of 11 wins over the server's ComplaintStatus, so a checklist
				// finished on the device still shows as done.
				int status_id = tpmdb.getStatusId(equipId, id);

				String Status;
				if (status_id == 11) 
				{
					Status = "Check List Done";
				}
				else
				{
					Status = jsonobject1.getString("ComplaintStatus").toString();
				}

				String PDate = jsonobject1.getString("Start").toString();
				int staffId = Integer.parseInt(jsonobject1.getString("StaffId").toString());
				String Assignee = jsonobject1.getString("Assignee").toString();
				int schId = Integer.parseInt(jsonobject1.getString("SchId").toString());
				String Schedulename = jsonobject1.getString("ScheduleName").toString();
				List.add(new TPMitems(id, equipId, Name,Status, PDate, staffId, Assignee, schId, Schedulename));

				String items[] = PDate.split("/");
				String day = items[0];
				String month = items[1];
				String year = items[2];

				Log.e("Date split", day + "/" + month + "/" + year);
				Log.e("Month/year", strmonth+"/"+year);

				// dbID equals the ScheduleId when the row is already stored for this user and
				// month; the row is then updated, otherwise inserted.
				dbID = tpmdb.getScheduleId(equipId, PDate, login.get_UserId(), strmonth);
				Log.e("SId", dbID + " ");

				// Both branches need the date's month part to equal strmonth, the current month. A
				// Start of dd/03/yyyy is saved only while strmonth is "03", though the row is
				// returned either way.
				if(dbID != id && month.equals(strmonth))
				{
					value = tpmdb.insertTPM(id,equipId, Name, login.get_SideID().toString(), Status, login.get_UserId(), PDate, staffId, Assignee, schId, Schedulename, day, month, year);
					if(value)
					{
						Log.e("Success", "Data inserted Successfully");
					}
					else
					{
						Log.e("Failed", "Data insertion failed");
					}
				}
				else if(dbID == id && month.equals(strmonth))
				{
					value = tpmdb.updateTPMData(id, equipId, Name, login.get_SideID().toString(), Status, login.get_UserId(), PDate, staffId, Assignee, schId, Schedulename, day, month, year);
					if(value)
					{
						Log.e("Success", "Data updated Successfully");
					}
					else 
					{
						Log.e("Failed", "Data updation failed");
					}
				}
			}
		}
		catch (JSONException ex)
		{
			Log.e("jsn error", "Month list "+ex.getMessage());
		}
		return List;
	}

	/**
	 * Puts the "Select Month" placeholder with id 0 first, then adds each Mon_Index and Mon_Name
	 * pair. A parse failure leaves only the placeholder and any items read before it.
	 */
	public List<SpinnerObject> JsonListNew(String Response) 
	{
		List<SpinnerObject> List = new ArrayList<SpinnerObject>();
		List.add(new SpinnerObject(0, "Select Month"));
		String ParseData = "{\"Data\":"+Response+"}";
		try 
		{
			JSONObject jsonobject = new JSONObject(ParseData);
			JSONArray jsonarray = jsonobject.getJSONArray("Data");

			for(int i = 0; i < jsonarray.length(); i++) 
			{
				JSONObject jsonobject1 = jsonarray.getJSONObject(i);
				String Name = jsonobject1.getString("Mon_Name").toString();
				int Id = Integer.parseInt(jsonobject1.getString("Mon_Index").toString());
				List.add(new SpinnerObject(Id, Name));
			}
		}
		catch (JSONException ex)
		{
			Log.e("jsn error", "Month list "+ex.getMessage());
		}
		return List;
	}

	/**
	 * Shows a message dialog with the given title and text, the close icon, and an OK button that
	 * dismisses it.
	 */
	private void AlertDailogDisplay(final Context context,String Title, String Message,Boolean Status)
	{
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alertdialogcustom);
		TextView text2=(TextView) dialog.findViewById(R.id.titledialog);
		text2.setText(Title);
		ImageView view1=(ImageView)dialog.findViewById(R.id.dialogline1);
		TextView text=(TextView)dialog.findViewById(R.id.textdialog);
		text.setText(Message);
		ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog);
		image.setImageResource(R.drawable.close1);		
		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{				
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Same dialog, but the icon and title colour depend on Title. "Failure  !" gives the close
	 * icon in red, and "Warning  !" gives the warning icon in yellow. Any other title keeps the
	 * layout's defaults.
	 */
	private void AlertDailogDisplay1(final Context context,String Title, String Message,Boolean Status)
	{
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alertdialogcustom);
		TextView text2=(TextView) dialog.findViewById(R.id.titledialog);
		text2.setText(Title);
		ImageView view1 = (ImageView) dialog.findViewById(R.id.dialogline1);
		TextView text = (TextView) dialog.findViewById(R.id.textdialog);
		text.setText(Message);
		ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog);

		if(Title=="Failure  !")
		{
			image.setImageResource(R.drawable.close1);
			text2.setTextColor(Color.RED);
		}
		else if(Title=="Warning  !")
		{
			image.setImageResource(R.drawable.warning);
			text2.setTextColor(Color.parseColor("#eace40"));
		}

		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{				
				dialog.dismiss();
			}
		});
		dialog.show();
	}	

	/**
	 * Returns true as soon as any network reports CONNECTED. It returns false when the service or
	 * the network list is missing, or when no network is connected.
	 */
	public boolean isConnectingToInternet(Context context)
	{
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null)
		{
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
			{
				for (int i = 0; i < info.length; i++)
				{
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Binds a list of TPMitems to rows showing the equipment description, schedule date, status
	 * and assignee.
	 */
	private class TPMListAdapter extends BaseAdapter 
	{		
		Activity c;				
		List<TPMitems> wlist;
		List<TPMitems> elist;
		public TPMListAdapter(Activity c,int activity_listitems_day,	List<TPMitems> elist) 
		{
			this.c = c;
			this.elist = elist;
			this.wlist = wlist;
		}
		@Override
		public int getCount()
		{
			return elist.size();
		}

		/**
		 * Returns the position itself, not the item; the click handlers read their own list by
		 * position instead.
		 */
		@Override
		public Object getItem(int arg0) 
		{
			return arg0;
		}

		@Override
		public long getItemId(int arg0) 
		{
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ViewHolder vholder;			
			// A recycled row already carries its ViewHolder in the tag, so the view lookups run
			// only when a row is first inflated.
			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.activity_listitems_month, null);
				vholder = new ViewHolder();
				vholder.equipment = (TextView) convertView.findViewById(R.id.txtequip);
				vholder.schedule = (TextView) convertView.findViewById(R.id.txtschedule);
				vholder.status = (TextView) convertView.findViewById(R.id.txtstatus);
				vholder.assignee = (TextView) convertView.findViewById(R.id.txtassignto);
				convertView.setTag(vholder);
			} 
			else 
			{
				vholder = (ViewHolder) convertView.getTag();
			}
			TPMitems pi = new TPMitems();
			pi = elist.get(position);

			vholder.equipment.setText(pi.getDesc().toString());
			vholder.schedule.setText(pi.getSchDate().toString());
			vholder.status.setText(pi.getRmrk().toString());
			vholder.assignee.setText(pi.getAssignee().toString());
			return convertView;
		}
		protected class ViewHolder 
		{
			TextView equipment;
			TextView schedule;
			TextView status;
			TextView assignee;
		}
	}

	/**
	 * Loads from the server off the main thread. onPreExecute shows a progress dialog that cannot
	 * be cancelled, and doInBackground runs the blocking GetTPM. onPostExecute, back on the main
	 * thread, binds list_equip and sets the row click handling.
	 */
	public class ReadJSON extends AsyncTask<String, Void, String> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			pd = new MyProgressDialog(getActivity());
			pd.setMessage("Loading TPM Equipment List ...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... arg0) 
		{	
			GetTPM();
			return "";
		}

		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			pd.dismiss();

			if (list_equip != null) 
			{
				pd.dismiss();
				padapter = new TPMListAdapter(getActivity(), R.layout.activity_listitems_month, list_equip);
				lvmonth_ppm.setAdapter(padapter);
				lvmonth_ppm.invalidateViews();

				// Taps read list_equip, the list just bound. The handling mirrors display's,
				// except that the finish button keeps its default background.
				lvmonth_ppm.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
					{						
						TPMitems pi1 = new TPMitems();
						TPMitems pi =  list_equip.get(position);
						equipid = pi.getEquipid();
						sid = pi.getId();
						staffid = pi.getStaffid();
						// The row's own status; the field keeps the spinner's choice for display().
						String strval_status = pi.getRmrk();
						tpmdate = pi.getSchDate();

						Log.e("Status", strval_status);
						if(!strval_status.equals("Check List Done"))
						{
							dialog = new Dialog(getActivity());
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);						
							dialog.setContentView(R.layout.activity_dialog);

							Button start = (Button) dialog.findViewById(R.id.btnstart);
							Button finish = (Button) dialog.findViewById(R.id.btnfinish);
							start.setOnClickListener(new View.OnClickListener() 
							{								
								@Override
								public void onClick(View v) 
								{
									pd.setMessage("Loading, Please wait...");
									pd.show();
									Intent i = new Intent(getActivity(), TPMCheckListActivity.class);
									i.putExtra("id", equipid);
									i.putExtra("sid", sid);
									i.putExtra("staffid", staffid);
									startActivity(i);
									getActivity().overridePendingTransition(R.anim.fadein, R.anim.slide_out);
								}
							});
							finish.setVisibility(View.GONE);
							finish.setTextColor(Color.parseColor("#737373"));
							dialog.show();
						}
						else if(strval_status.equals("Check List Done"))
						{
							AlertDailogDisplay1(getActivity(), "Warning  !","TPM Checklist is Already Done", false);
						}
					}
				});
				Log.e("Result Mon", Resullt);	
			}	
		}
	}
}
