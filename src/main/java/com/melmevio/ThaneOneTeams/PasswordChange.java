/*
 * Lets a logged-in user change their password. On Save, the three fields are checked against each
 * other and against the password stored in the local Sqlite_DB. If the device has a connection and
 * every check passes, ReadData shows a progress dialog and runs ChangePwd off the UI thread.
 * ChangePwd starts a Caller thread and polls the static PwdResult until a reply arrives.
 * onPostExecute then shows a success dialog that logs the user out, or a failure dialog, and
 * resets PwdResult. The close button and the back key both go through pressback, which asks for
 * confirmation and picks the next screen from the stored user type.
 */
package com.melmevio.ThaneOneTeams;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevio.ThaneOneTeams.COMPLAINTS.Pending_Facility_Complaint_Tenant;
import com.melmevio.ThaneOneTeams.COMPLAINTS.SubComplaints;
import com.melmevio.ThaneOneTeams.Visitor.QRButton;
import com.melmevio.ThaneOneTeams.Visitor.QRButtonLIst;

@SuppressWarnings("ALL")
public class PasswordChange extends AppCompatActivity implements View.OnClickListener {
	Dialog dialog;
	Button btn_Save;
	/**
	 * Snapshots taken in onClick: the three field values and the stored password that Validation
	 * compares them with. cpwd is the value later sent as the new password.
	 */
	String opwd = "", npwd  =  "" , cpwd = "" , pwd = "" ;
	EditText ed_oldpwd, ed_newpwd, ed_confirmpwd;
	/**
	 * Per-field status set by Validation: 0 means the field is empty, 2 means its comparison
	 * failed, and 1 means it passed.
	 */
	int flag_op = 0 , flag_np = 0 , flag_cp = 0;
	Sqlite_DB login;
	boolean result;
	MyProgressDialog pd;
	public Activity activity;
	RelativeLayout  rl_close;
	/**
	 * Value of the "Type" intent extra, or 0 when the extra is absent.
	 */
	int type = 0;
	int UserDB = 0;
	/**
	 * Shared with the Caller thread started in ChangePwd. It is volatile so the polling loop on
	 * the worker thread sees a new value. Empty means no reply yet, and "0" is treated as failure
	 * in onPostExecute.
	 */
	public static volatile String PwdResult = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passwordchange);
		activity = PasswordChange.this;

		ed_oldpwd = (EditText) findViewById(R.id.ed_oldpwd);
		ed_newpwd = (EditText) findViewById(R.id.ed_newpwd);
		ed_confirmpwd = (EditText) findViewById(R.id.ed_confirmpwd);
		rl_close = (RelativeLayout) findViewById(R.id.rl_close);
		btn_Save = (Button) findViewById(R.id.btn_Save);

		login = new Sqlite_DB(activity);
		dialog = new Dialog(activity);
		pd = new MyProgressDialog(activity);

		type = getIntent().getIntExtra("Type", 0);
		Log.e("Typeval ", " "+type);
		btn_Save.setOnClickListener(this);

		rl_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {pressback();}
		});
	}

	@Override
	public void onClick(View v) {

		opwd = ed_oldpwd.getText().toString();
		npwd = ed_newpwd.getText().toString();
		cpwd = ed_confirmpwd.getText().toString();
		// Read again on every click, so the check always uses the password currently stored
		// locally.
		pwd = login.get_Pwd().trim().toString();

		InputMethodManager in = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		in.hideSoftInputFromWindow(v.getWindowToken(), 0);

		ed_oldpwd.clearFocus();
		ed_newpwd.clearFocus();
		ed_confirmpwd.clearFocus();

		// Validation runs only when a network is connected, so an offline click shows only the
		// connection alert. When connected but invalid, Validation has already shown its own alert
		// and nothing else happens.
		if (onCheckConnectivity(activity) && Validation()) {
			new ReadData().execute();
		} else if (!onCheckConnectivity(activity)) {
			AlertDailogDisplay(activity,"Internet Connection","Please Make sure that Internet Connection is available", false);
		}
	}

	/**
	 * Sets all three flags first, then shows one alert for the first failing check in field order,
	 * so at most one dialog appears per click. Example: old password correct, new password equal
	 * to it, confirm empty gives flag_op=1, flag_np=2, flag_cp=0, and only the "must not be same"
	 * alert shows. Emptiness uses the raw text; comparisons use trimmed values.
	 */
	public boolean Validation() {
		boolean result = false;
		if (ed_oldpwd.getText().toString().equals("")) {flag_op = 0;
		} else {
			if (!opwd.trim().toString().equals(pwd.trim().toString())) {flag_op = 2;
			} else {flag_op = 1;}
		}
		if (ed_newpwd.getText().toString().equals("")) { flag_np = 0;
		} else {
			// Compares against the typed old password, not the stored one.
			if (opwd.trim().toString().equals(npwd.trim().toString())) {flag_np = 2;
			} else {flag_np = 1;}
		}
		if (ed_confirmpwd.getText().toString().equals("")) { flag_cp = 0;
		} else {
			if (!npwd.trim().toString().equals(cpwd.trim().toString())) {flag_cp = 2;
			} else {flag_cp = 1;}
		}
		if (flag_op == 0) {AlertDailogDisplay(activity,"Old Password ?","Please Enter Old Password.", false);}
		else if (flag_op == 2) {AlertDailogDisplay(activity,"Old Password ?","Old Password is incorrect.", false);}
		else if (flag_np == 0) {AlertDailogDisplay(activity,"New Password ?","Please Enter New Password.", false);}
		else if (flag_np == 2) {AlertDailogDisplay(activity,"New Password ?","New Password and Old Password must not be same.", false);}
		else if (flag_cp == 0) {AlertDailogDisplay(activity,"Confirm Password ?","Please Enter Confirm Password.", false);}
		else if (flag_cp == 2) {AlertDailogDisplay(activity,"Confirm Password ?","Confirm Password and New Password must be same.", false);}
		if ((flag_op == 1) && (flag_np == 1) && (flag_cp == 1)) {return true;
		}
		return result;
	}

	/**
	 * Called from doInBackground, so the 200 ms sleep loop blocks the AsyncTask worker thread, not
	 * the UI, until PwdResult changes.
	 */
	public void ChangePwd(){
		Caller clr= new Caller();
		try{
			clr.join();
			// The Caller fields are filled in before start() so the new thread sees the method
			// name, the user code and the confirmed password. After Validation, the confirmed
			// password equals npwd.
			clr.MethodName="ChngPwd"; clr.Str="ChangePwd";clr.UserName=login.get_Usercode().toString(); clr.Password=cpwd;
			clr.start();
			while (PwdResult==""){
				try{ Thread.sleep(200);}catch (Exception ex){ex.getMessage();}
			}
			Log.e("Chngpwd",PwdResult);
		}catch (Exception ex){
			Log.e("Chngpwd Er",ex.toString());
		}
	}

	// private class----------------------------------------------------------------------------------------------------------------------------------------------------------
	private class ReadData extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Each run builds a fresh progress dialog, and onPostExecute dismisses this one.
			pd = new MyProgressDialog(activity);
			pd.setMessage("Loading, Please wait...");
			pd.show();
		}
		protected String doInBackground(String... params) {
			ChangePwd();
			return "";
		}

		protected void onPostExecute(String rslt) {
			super.onPostExecute(rslt);
			pd.dismiss();
			// Any reply other than "0" counts as success. PwdResult is cleared in both branches,
			// so the next ChangePwd waits for a new reply.
			if(!PwdResult.equals("0")){
				AlertDailogDisplay3(activity,"Success !","Password Updated Successfully.", false);
				PwdResult = "";
			}
			else{
				pd.dismiss();
				PwdResult = "";
				AlertDailogDisplay(activity,"Failure","Failure", false);
			}
		}
	}

	/**
	 * Returns true as soon as any network reported by ConnectivityManager is CONNECTED. It returns
	 * false when the service or its list is null, or when none is connected.
	 */
	public boolean onCheckConnectivity(Context mContext) {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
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
	//----------------------------------------------AlertDailogDisplay3-----------------------------------------------------------------------------------------------------------
	private void AlertDailogDisplay3(Context context, String Title, String Message, Boolean Status) {
		// Green success dialog. Its OK button cancels all notifications and deletes the local
		// login row for the stored user id. Only if that delete succeeds does it open
		// LoginActivity and finish this screen.
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alertdialogcustom);
		TextView text2 = (TextView) dialog.findViewById(R.id.titledialog);
		text2.setText(Title);
		text2.setTextColor(getResources().getColor(R.color.green));
		TextView text = (TextView) dialog.findViewById(R.id.textdialog);
		text.setText(Message);
		text.setTextColor(getResources().getColor(R.color.green));
		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NotificationManager notifManager= (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
				notifManager.cancelAll();
				Long userid=login.get_UserId();
				result = login.deleteLogin(userid);
				if (result) {
					Intent i = new Intent(activity, LoginActivity.class);
					// CLEAR_TASK with NEW_TASK removes this activity and every activity below it
					// from the task, so back cannot return to the logged-in screens.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(i);
					overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
					finish();
					Toast.makeText(getApplicationContext(),"Logout Successfully.",Toast.LENGTH_SHORT).show();
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

//----------------------------------------------AlertDailogDisplay--------------------------------------------------------------------------------------

	private void AlertDailogDisplay(Context context, String Title, String Message, Boolean Status) {
		// Warning dialog used for validation, connectivity and failure messages. It reassigns the
		// shared dialog field, so the OK listener dismisses whichever dialog was built last.
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alertdialogcustom);
		TextView text2 = (TextView) dialog.findViewById(R.id.titledialog);
		text2.setText(Title);

		TextView text = (TextView) dialog.findViewById(R.id.textdialog);
		text.setText(Message);

		ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog);
		image.setImageResource(R.drawable.warning);

		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}
	//-------------------On BackPressed----------------------------------------------------------------------------------------------------------------------------------------------
	private void pressback() {
		// Confirmation prompt for leaving the screen. "No" only closes the prompt, and "Yes" opens
		// a screen chosen by user type.
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setTitle("Warning !");
		alertDialog.setMessage("Are you sure, you want to go back?");
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Read when "Yes" is pressed: 4 opens Pending_Facility_Complaint_Tenant, 5 opens
				// QRButton, 6 opens QRButtonLIst, and any other value opens SubComplaints. Each is
				// started with NO_HISTORY and CLEAR_TASK before this activity finishes.
				UserDB =login.getUsertype();
				if (UserDB == 4) {
					Intent i = new Intent(activity, Pending_Facility_Complaint_Tenant.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(i);
					overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
					finish();
				} else if (UserDB == 5) {
					Intent i = new Intent(activity, QRButton.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(i);
					overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
					finish();
				} else if (UserDB == 6) {
					Intent i = new Intent(activity, QRButtonLIst.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(i);
					overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
					finish();
				} else {
					if (UserDB == 4) {
						if(type==2){
							Intent i = new Intent(activity, MyProfile.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(i);
							overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
							finish();
						}
					}
					else{
						Intent i = new Intent(activity, SubComplaints.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(i);
						overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
						finish();
					}

				}
			}
		});
		alertDialog.show();
	}
	@Override
	public void onBackPressed() {
		// Routes the back key through the same confirmation as the close button instead of
		// finishing directly.
		pressback();
		return;
	}

}
