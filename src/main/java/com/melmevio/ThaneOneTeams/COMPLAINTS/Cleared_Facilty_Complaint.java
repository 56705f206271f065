/*
 * Shows a filterable list of complaints that a remote call returns for status code "15", with
 * pull-to-refresh and a tap-through to a detail screen. onCreate wires the views and, if a network
 * is connected, starts ReadJSON. ReadJSON shows a progress dialog, runs displayData off the UI
 * thread, and then binds lst_comp to a DisplayAdapterComplaints on the UI thread. displayData
 * fills request fields on a Caller thread, polls the static ComplaintsResult until it no longer
 * holds the "START" marker, and turns each element of the JSON reply into a Complaints entry. With
 * no connection, a two-button dialog either closes or restarts the activity.
 */
package com.melmevio.ThaneOneTeams.COMPLAINTS;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevio.ThaneOneTeams.Caller;
import com.melmevio.ThaneOneTeams.MyProgressDialog;
import com.melmevio.ThaneOneTeams.R;
import com.melmevio.ThaneOneTeams.Sqlite_DB;
import com.melmevio.ThaneOneTeams.TextFontStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cleared_Facilty_Complaint extends AppCompatActivity{
	 private Toolbar toolbar;
		EditText myFilter;

  
    /**
     * Scratch values overwritten for each JSON element before they are passed to the Complaints
     * constructor.
     */
    String Date,Time;
    Dialog dialog;
    Sqlite_DB login;   
    DisplayAdapterComplaints disadpt;   
    private SwipeRefreshLayout swipeRefreshLayout;
	    /**
	     * Static, so one value is shared by every instance of this activity and by the Caller
	     * thread. It holds "START" while a request is pending, then the raw reply, then "" after
	     * parsing.
	     */
	    public static volatile String ComplaintsResult ="";
	    public static String ParsingDta ="";
	    public static String result ="";
	    private ListView ComplaintsList;

	    /**
	     * Set to the newly created instance in onCreate and never cleared in this class.
	     */
	    public static Activity fa;
  
    /**
     * Parallel lists filled in the same order as the JSON array, so index i in each one refers to
     * the same reply element.
     */
    private ArrayList<String> CompNum = new ArrayList<String>();    
    private ArrayList<String> Description = new ArrayList<String>();    
    private ArrayList<String> ComplaintId = new ArrayList<String>();
    private ArrayList<String> Status = new ArrayList<String>();
    private ArrayList<String> Ratinglst = new ArrayList<String>();

    
    /**
     * Rebuilt by displayData on the background thread and handed to the adapter in onPostExecute.
     * Item clicks read the row the list shows at that position.
     */
    private List<Complaints> lst_comp = new ArrayList<Complaints>();     
    MyProgressDialog pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cleared_tfmcomplaint);
        // Keeps the keyboard closed on entry even though the filter field exists.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);    
    	fa=this; 
    	
        ComplaintsList=(ListView)findViewById(R.id.list_cleared_complaints);
        myFilter = (EditText)findViewById(R.id.myFilter);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Created up front so onPause always has a dialog to dismiss, even when no alert was
        // shown.
        dialog = new Dialog(this);
        login = new Sqlite_DB(this); 
        
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        TextFontStyle title = (TextFontStyle)findViewById(R.id.title);
         
        setSupportActionBar(toolbar);
        title.setText("CLEARED REQUESTS");
        
        if(isConnectingToInternet(this)){
        	new ReadJSON().execute();	
        }
        else{
        	AlertDailogDisplay2(this, "Internet Connection", "Please Make sure that Internet Connection is available" , false);        	
        }    
               
        ComplaintsList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {				
					// Builds the extras from the tapped entry. "duedate" is the date and time
					// joined by one space, for example "2020-01-05" and "10:30" give "2020-01-05
					// 10:30".
					Intent i = new Intent(Cleared_Facilty_Complaint.this, Complaint_Details_Update.class);	    			
					Complaints c = (Complaints) arg0.getItemAtPosition(position);	    			
	    			i.putExtra("ComplaintId", c.getComplaintId().toString());
	    			i.putExtra("title", c.getCompnum().toString());
	    			i.putExtra("status", c.getStatus().toString());
	    			i.putExtra("duedate", c.getCompdate().toString() + " " +  c.getComptime().toString());
					startActivity(i);      	    						
				}
        }); 
        
        myFilter.addTextChangedListener(new TextWatcher() {	   
        	public void beforeTextChanged(CharSequence s, int start, int count, int after){
        	
            }
            
            public void onTextChanged(CharSequence s, int start, int before, int count){
                    
            	
            }
            
            public void afterTextChanged(Editable s){
            	// Lowercases with the default locale before filtering. The null check is needed
            	// because the adapter exists only after a load that returned at least one entry.
            	String text = myFilter.getText().toString().toLowerCase(Locale.getDefault());
            	if (disadpt != null) {
            		disadpt.filter(text);
            	}
            }

        });  
     
        
        ComplaintsList.setOnScrollListener(new AbsListView.OnScrollListener() {
		    @Override
		    public void onScrollStateChanged(AbsListView view, int scrollState) {
		    }

		    @Override
		    public void onScroll(
		            AbsListView listView,
		            int firstVisibleItem,
		            int visibleItemCount,
		            int totalItemCount) {
		        // Uses the top edge of the first visible child. Once the list has scrolled and
		        // that edge is negative, swipe-to-refresh is disabled, so a downward drag scrolls
		        // the list instead. An empty list gives 0, which keeps swipe enabled.
		        int topRowVerticalPosition =
		                (listView == null || listView.getChildCount() == 0) ?
		                        0 :  ComplaintsList.getChildAt(0).getTop();
		        swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
		    }
		});

		
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
		    @Override
		    public void onRefresh() {
		    	shuffle();
		    	// The spinner is stopped at once because ReadJSON shows its own blocking progress
		    	// dialog for the load.
		    	swipeRefreshLayout.setRefreshing(false);           
		    }
		});
        
    }
    
    /**
     * Applies the same network check as onCreate before starting another load, so each refresh
     * makes a new request.
     */
    public void shuffle(){
    	if(isConnectingToInternet(this)){
        	new ReadJSON().execute();
        }
        else{
        	AlertDailogDisplay2(this, "Internet Connection", "Please Make sure that Internet Connection is available" , false);        	
        } 
    	
     }
    
    private void displayData()
	 	{ 
    	 	// A new list for every load: the shown adapter keeps its own list (the old lst_comp)
    	 	// while this worker thread fills the new one.
    	 	lst_comp = new ArrayList<Complaints>();
	 			try
	 			{
	 				Caller CS=new Caller();
	                 
	                // The marker must be set before the thread starts, or the polling loop below
	                // could see a stale value and stop early.
	                ComplaintsResult="START";
	                CS.User_Id=login.get_UserId();
	                CS.MethodName="TFMComplaints_GetNew";	    
					 CS.Str="TFMComplaints_GetNewCoNF";
	                 // Status "15" selects which complaints the remote method returns.
	                 // TypeAssignnew is static on Caller, so its value is shared by every Caller.
	                 CS.Status="15";
	                 Caller.TypeAssignnew = "0";
					
	                CompNum.clear();
	                Description.clear();
	                ComplaintId.clear();
	                CS.join();
	 				CS.start();
	 				// Wait until the caller thread replaces the marker with its result
	 				while(ComplaintsResult== "START")
	 				{
	 					try{
	 						Thread.sleep(10);
	 						}
	 					catch(Exception e){}
	 				}
	 				
	 				// Wraps the raw reply, which is expected to be JSON array text, in an object
	 				// so JSONObject can parse it. For example, [{"Series":"A1",...}] becomes
	 				// {"ComplaintsData":[{"Series":"A1",...}]}.
	 				ParsingDta="{\"ComplaintsData\":" + ComplaintsResult + "}";
	 				
	 				try {

	 					JSONObject jsonObject = new JSONObject(ParsingDta);
	 					JSONArray jsonArray = jsonObject.getJSONArray("ComplaintsData");
	 					Log.e("Clrd CList",String.valueOf(jsonArray.length()));
	 					// getString and getInt throw JSONException when a key is missing. That
	 					// ends the loop early, and entries already added stay in lst_comp.
	 					for (int i = 0; i < jsonArray.length(); i++) {					
	 						JSONObject jsonObject1 = jsonArray.getJSONObject(i);		
	 						String CompNumNew = jsonObject1.getString("Series");
	 						String DescriptionNew = jsonObject1.getString("Description");
	 						String ComplaintIdNew = jsonObject1.getString("ComplaintId");	 						
	 						String StatusNew = jsonObject1.getString("Status");
	 						String Assign = jsonObject1.getString("AssignedTo");
	 						String Location = jsonObject1.getString("Locations");
	 						String Issue = jsonObject1.getString("IssueType");
	 						String EstCompDate = jsonObject1.getString("EstCompletionDate");
	 						String EstCompTime = jsonObject1.getString("EstCompletionTime");
	 						int Rating = jsonObject1.getInt("Rating");

	 						if(EstCompDate == "null" && EstCompTime == "null" )
	 						{
	 							Date = "Not";
	 							Time = "Defined";	
	 						}
	 						else
	 						{
	 							Date = EstCompDate;
	 							Time = EstCompTime;
	 						}

	 						CompNum.add(CompNumNew);
	 						Description.add(DescriptionNew);
	 						ComplaintId.add(ComplaintIdNew);
	 						Status.add(StatusNew);
	 						Ratinglst.add(String.valueOf(Rating));						
	 						lst_comp.add(new Complaints(ComplaintIdNew, CompNumNew, StatusNew, DescriptionNew, Assign, Issue, Location,  Date, Time));	
	 					}

	 				} catch (JSONException e) {
	 					e.printStackTrace();
	 				}
	 				// Reset after parsing. The next load sets the marker again before it starts
	 				// its thread.
	 				ComplaintsResult = "";
	 			}
	 			catch(Exception e)
	 			{

	 			}
	 	}
    
    
    /**
     * The String result is not what carries the data. displayData writes into lst_comp, which
     * onPostExecute then reads on the UI thread.
     */
    public class ReadJSON extends AsyncTask<String, Void, String>{
		 
		 protected void onPreExecute(){		 				 				 	   
		     super.onPreExecute();
		     pd = new MyProgressDialog(Cleared_Facilty_Complaint.this);
	        pd.setMessage("Loading... Please wait...");
	        // Not cancelable, so the user cannot interact until onPostExecute dismisses it.
	        pd.setCancelable(false);
	        pd.show();
		 }
	      
		 @Override
		 protected String doInBackground(String... arg0){	   
				displayData();
		 return "";
		 } 
	     	 
		 @Override
		 protected void onPostExecute(String result){		 
			 super.onPostExecute(result);		
			 pd.dismiss();
			 // When the reply held no entries, the previous adapter and its rows stay on screen.
			 if(lst_comp.size() > 0)
			 {
				 disadpt = new DisplayAdapterComplaints(Cleared_Facilty_Complaint.this, lst_comp);
				 ComplaintsList.setAdapter(disadpt);
				 lst_comp.clear();				 	
				 disadpt.refreshList();
			 }
		 }
    }

    /**
     * Returns true as soon as any network the ConnectivityManager reports is in the CONNECTED
     * state. It returns false when there are none or the service is unavailable.
     */
    public boolean isConnectingToInternet(Context _context) {
        ConnectivityManager connectivity = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
        }
        return false;
    }
    
    private void AlertDailogDisplay2 (Context context,String Title,String Message,Boolean Status){
    	// Replaces the shared dialog field, so onPause dismisses this alert rather than the one
    	// created in onCreate.
    	dialog = new Dialog(context);
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);       
        dialog.setContentView(R.layout.alertdialogcustom2buttons); 
			  
        TextView text2 = (TextView) dialog.findViewById(R.id.titledialog);
        text2.setText(Title);
        
        TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText(Message);
         
        ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog);
        image.setImageResource(R.drawable.warning);
 
        Button dialogButtonOk = (Button) dialog.findViewById(R.id.dialogButtonOK);
        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        dialogButtonCancel.setText("Try Again");
        
        dialogButtonOk.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		dialog.dismiss();             
        	}
        });
		               
        // "Try Again" finishes this activity and starts it again with the same intent, which
        // reruns onCreate and its network check.
        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		 finish();
   			  	 startActivity(getIntent());
        	}
        });
        
        dialog.show();
    }
       
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return super.onCreateOptionsMenu(menu);
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the two items handled here. Any other item is passed to the superclass,
		// and its result is returned.
		boolean CallSuper = true;	
		int id = item.getItemId();
		if (id == R.id.action_back) {
			pressBack();
			
		} else if (id == R.id.action_home) {	
			Intent i = new Intent(this,SubComplaints.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	        startActivity(i);  
	    	finish();      	    		
		} else {
			CallSuper = super.onOptionsItemSelected(item);
		}
		return CallSuper;
	}
    
    /**
     * setFlags replaces any earlier flags with CLEAR_TASK. The custom transition is applied before
     * this activity finishes.
     */
    private void pressBack(){
  	  Intent i=new Intent(this,SubComplaints.class);
		   i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	       startActivity(i);       
	       overridePendingTransition(R.anim.slide_in,R.anim.fadeout); 
	       finish();	      
    }
    
    @Override
    public void onBackPressed() {
    	pressBack();  	
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// Closes whichever dialog the field currently holds, so no window is left attached while
    	// the activity is paused.
    	dialog.dismiss();
    }
       
   
}
