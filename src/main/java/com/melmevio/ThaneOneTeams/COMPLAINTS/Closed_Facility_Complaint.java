/*
 * Lists complaints that a remote call returns for status code "5" under the title "CLOSED
 * REQUESTS", with a text filter, pull-to-refresh and tap-through to Complaint_Details_Update
 * marked with type "Close". Loading follows a fixed order: onCreate or a refresh checks the
 * network, ReadJSON shows a progress dialog and calls displayData in the background, and
 * onPostExecute binds the result. displayData sets request fields on a Caller thread and polls the
 * static ComplaintsResult until the "START" marker is replaced. It then parses the reply into
 * Complaints entries that carry the numeric rating.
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

public class Closed_Facility_Complaint extends AppCompatActivity{
	 private Toolbar toolbar;
		EditText myFilter;

  
    /**
     * Per-element scratch values that receive the estimated completion date and time before each
     * Complaints entry is built.
     */
    String Date,Time;
    Dialog dialog;
    Sqlite_DB login;   
    DisplayAdapterComplaints disadpt;   
    private SwipeRefreshLayout swipeRefreshLayout;
	    /**
	     * Shared through the class, not the instance. "START" means a request is in flight, the
	     * reply text replaces it, and it is set to "" once parsing ends.
	     */
	    public static volatile String ComplaintsResult ="";
	    public static String ParsingDta ="";
	    public static String result ="";
	    private ListView ComplaintsList;

	    /**
	     * Assigned the current instance in onCreate.
	     */
	    public static Activity fa;
  
    /**
     * Parallel lists with one element per reply entry, all appended in array order.
     */
    private ArrayList<String> CompNum = new ArrayList<String>();    
    private ArrayList<String> Description = new ArrayList<String>();    
    private ArrayList<String> ComplaintId = new ArrayList<String>();
    private ArrayList<String> Status = new ArrayList<String>();
    private ArrayList<String> Ratinglst = new ArrayList<String>();

    
    /**
     * The list source for the adapter; the click handler reads the row the list shows. displayData
     * fills it off the UI thread, and onPostExecute consumes it.
     */
    private List<Complaints> lst_comp = new ArrayList<Complaints>();     
    MyProgressDialog pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cleared_tfmcomplaint);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);    
    	fa=this; 
    	    	
        ComplaintsList=(ListView)findViewById(R.id.list_cleared_complaints);
        myFilter = (EditText)findViewById(R.id.myFilter);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Ensures onPause has a dialog instance to dismiss even when no alert was ever built.
        dialog = new Dialog(this);
        login = new Sqlite_DB(this); 
        
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        TextFontStyle title = (TextFontStyle)findViewById(R.id.title);
         
        setSupportActionBar(toolbar);
        title.setText("CLOSED REQUESTS");
        
        if(isConnectingToInternet(this)){
        	new ReadJSON().execute();	
        }
        else{
        	AlertDailogDisplay2(this, "Internet Connection", "Please Make sure that Internet Connection is available" , false);        	
        }
        
        ComplaintsList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {				
					Intent i = new Intent(Closed_Facility_Complaint.this, Complaint_Details_Update.class);	    			
					Complaints c = (Complaints) arg0.getItemAtPosition(position);	    			
	    			i.putExtra("ComplaintId", c.getComplaintId().toString());
	    			i.putExtra("title", c.getCompnum().toString());
	    			i.putExtra("status", c.getStatus().toString());
					// The "type" extra is set only on this screen, marking the opened details as
					// coming from the closed list.
					i.putExtra("type", "Close");
	    			// Joins date and time with a single space, for example "2020-01-05" and
	    			// "10:30" become "2020-01-05 10:30".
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
            	// The filter receives lowercased text on every edit. It is skipped until the first
            	// load that produced entries has created the adapter.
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
		        // A negative top for the first child means the list is scrolled down, so
		        // pull-to-refresh is turned off. With no children the value is 0 and refresh stays
		        // enabled.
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
		    	// The swipe spinner is cleared immediately, and the ReadJSON progress dialog shows
		    	// the load instead.
		    	swipeRefreshLayout.setRefreshing(false);           
		    }
		});
        
    }
    
    /**
     * Called on refresh, it repeats the connectivity check and then either starts a new ReadJSON
     * or shows the alert.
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
	                 
	                // Set before start so the wait loop cannot exit on a leftover value.
	                ComplaintsResult="START";
	                CS.User_Id=login.get_UserId();
	                CS.MethodName="TFMComplaints_GetNew";	    
					 CS.Str="TFMComplaints_GetNewCoNF";
	                 // "5" is the status code sent for this screen. The same method name and Str
	                 // are used together with it.
	                 CS.Status="5";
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
	 				
	 				// Gives the reply array a key so it can be parsed as an object. For example,
	 				// [] becomes {"ComplaintsData":[]}, which yields zero entries and leaves the
	 				// current list unchanged.
	 				ParsingDta="{\"ComplaintsData\":" + ComplaintsResult + "}";
	 				
	 				try {

	 					JSONObject jsonObject = new JSONObject(ParsingDta);
	 					JSONArray jsonArray = jsonObject.getJSONArray("ComplaintsData");
	 					Log.e("Clrd CList",String.valueOf(jsonArray.length()));
	 					// A missing key or a non-integer "Rating" throws JSONException, which
	 					// stops at that element and keeps the entries built before it.
	 					for (int i = 0; i < jsonArray.length(); i++) {					
	 						JSONObject jsonObject1 = jsonArray.getJSONObject(i);		
	 						String CompNumNew = jsonObject1.getString("Series");
	 						String DescriptionNew = jsonObject1.getString("Description");
	 						String ComplaintIdNew = jsonObject1.getString("ComplaintId");	 						
	 						String StatusNew = jsonObject1.getString("Status");
	 						String Assign = jsonObject1.getString("AssignedTo");
	 						String Location = jsonObject1.getString("Locations");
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
	 						// This constructor takes the rating as an int, and no issue type is
	 						// read for this screen.
	 						lst_comp.add(new Complaints(ComplaintIdNew, CompNumNew, StatusNew, DescriptionNew, Rating, Assign, Location,  Date, Time));	
	 					}

	 				} catch (JSONException e) {
	 					e.printStackTrace();
	 				}
	 				// Cleared after use. The next displayData call writes the marker again.
	 				ComplaintsResult = "";
	 			}
	 			catch(Exception e)
	 			{

	 			}
	 	}
    
    
    /**
     * Carries no data through its return value. displayData fills lst_comp, and onPostExecute
     * reads it on the UI thread.
     */
    public class ReadJSON extends AsyncTask<String, Void, String>{
		 
		 protected void onPreExecute(){		 				 				 	   
		     super.onPreExecute();
		     pd = new MyProgressDialog(Closed_Facility_Complaint.this);
	        pd.setMessage("Loading... Please wait...");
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
			 // An empty result leaves the earlier adapter, if any, in place.
			 if(lst_comp.size() > 0)
			 {
				 disadpt = new DisplayAdapterComplaints(Closed_Facility_Complaint.this, lst_comp);
				 ComplaintsList.setAdapter(disadpt);
				 lst_comp.clear();				 	
				 disadpt.refreshList();
			 }
		 }
    }
    

    /**
     * Scans every network the ConnectivityManager reports and stops at the first one in the
     * CONNECTED state. If none qualifies, or the service is null, it returns false.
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
    	// Overwrites the dialog field, so later dismiss calls act on this alert.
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
		               
        // Relaunches the activity with its original intent, which repeats the network check and
        // the load.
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
		// True means the item was handled here. Any other item's result comes from the superclass.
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
     * Goes to SubComplaints with only CLEAR_TASK set, plays the slide-in and fade-out transition,
     * then finishes.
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
    	// Dismisses whichever dialog the field holds at the moment of pausing.
    	dialog.dismiss();
    }    
   
}
