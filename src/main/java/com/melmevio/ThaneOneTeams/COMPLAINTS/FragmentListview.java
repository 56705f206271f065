/*
 * Shows one tab of complaints, chosen by the "pos" argument, as a filterable list and opens a
 * details screen for a tapped row. onCreateView and pull-to-refresh start ReadJSON when a network
 * is connected, and otherwise show a warning dialog. ReadJSON shows a progress dialog, runs
 * displayData off the UI thread and then hands the parsed rows to a DisplayAdapterComplaints.
 * displayData starts a Caller, waits for it to write the static ComplaintsResult and parses that
 * JSON array into lst_comp. After a pause or stop, onResume swaps in a fresh copy of the fragment
 * so the list is fetched again.
 */
package com.melmevio.ThaneOneTeams.COMPLAINTS;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentListview extends Fragment {
    ListView clist;
    DisplayAdapterComplaints disadpt;
    /**
     * Filled alongside lst_comp, one entry per parsed row; within this class only lst_comp reaches
     * the adapter.
     */
    private ArrayList<String> CompNum = new ArrayList<String>();
    private ArrayList<String> Description = new ArrayList<String>();
    private ArrayList<String> ComplaintId = new ArrayList<String>();
    private ArrayList<String> Status = new ArrayList<String>();
    private ArrayList<String> AssingedTo = new ArrayList<String>();
    private ArrayList<String> Issuetype = new ArrayList<String>();
    private List<Complaints> lst_comp = new ArrayList<Complaints>();
    /**
     * Set to "START" by displayData and then replaced by the Caller it starts, while displayData
     * polls it from the background thread; volatile so that poll sees the other thread's write. It
     * is reset to "" once parsing ends.
     */
    public static volatile String ComplaintsResult = "";
    /**
     * The server reply wrapped as {"ComplaintsData": reply}, so a bare JSON array can be read by
     * key.
     */
    public static String ParsingDta = "";
    /**
     * Number of entries in the last parsed array, including any whose fields failed to parse.
     */
    public static int count = 0;
    Sqlite_DB login;
    Dialog dialog;
    private MyProgressDialog pd;
    String Date,Time,IssueTypeIdlist;
    View v;
    /**
     * Tab value from the "pos" argument; sent to the server as the status filter and copied into
     * the replacement fragment in onResume.
     */
    int val = 0;
    EditText myFilter;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parernt,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.activitylistview, parernt, false);
        clist = (ListView) v.findViewById(R.id.list_pending_complaints);
        myFilter = (EditText) v.findViewById(R.id.myFilter);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        login = new Sqlite_DB(getActivity());
        dialog = new Dialog(getActivity());

        Bundle b1 = getArguments();
        val = b1.getInt("pos");
        Log.e("tabvalue", String.valueOf(val));


        // The first load happens here; later loads come from swipe-to-refresh via shuffle or from
        // the replacement fragment created in onResume.
        if (isConnectingToInternet(getActivity())) {
            new ReadJSON().execute();
        } else {
            AlertDailogDisplay2(getActivity(),"Internet Connection","Please Make sure that Internet Connection is available.",false);
        }

        clist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The row the list shows at that position, also when a reload that found none left
                // the earlier rows in place (lst_comp is then a new, empty list).
                Complaints c2 = (Complaints) parent.getItemAtPosition(position);
                // Closed complaints open the read-only Complaint_Details with type "Closed"; every
                // other status opens Complaint_Details_Update with type "assign". Both get the
                // same extras, with duedate joining date and time by a space, e.g. "Not Defined"
                // when no estimate was given.
                if (c2.getStatus().toString().equals("Closed")) {
                    Intent i = new Intent(getActivity(), Complaint_Details.class);
                    i.putExtra("ComplaintId",c2.getComplaintId().toString());
                    i.putExtra("title", c2.getCompnum().toString());
                    i.putExtra("status", c2.getStatus().toString());
                    i.putExtra("DeptID", c2.getDeptId().toString());
                    i.putExtra("IssueTypeId", c2.getIssueTypeId().toString());
                    i.putExtra("type", "Closed");
                    i.putExtra("RaisedBy", c2.getRaisedBy().toString());
                    i.putExtra("DeptName", c2.getDeptName().toString());
                    i.putExtra("duedate", c2.getCompdate().toString()+" "+c2.getComptime().toString());
                    startActivity(i);

                } else {
                          Intent i = new Intent(getActivity(), Complaint_Details_Update.class);
                        i.putExtra("ComplaintId",c2.getComplaintId().toString());
                        i.putExtra("title", c2.getCompnum().toString());
                        i.putExtra("status", c2.getStatus().toString());
                        i.putExtra("DeptID", c2.getDeptId().toString());
                        i.putExtra("IssueTypeId", c2.getIssueTypeId().toString());
                        i.putExtra("type", "assign");
                        i.putExtra("RaisedBy",c2.getRaisedBy().toString());
                        i.putExtra("DeptName", c2.getDeptName().toString());
                        i.putExtra("duedate", c2.getCompdate().toString()+" "+c2.getComptime().toString());
                        startActivity(i);

                }
            }
        });

        myFilter.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            public void afterTextChanged(Editable arg0) {
                // clear focus and hide cursor from EditText
                String text = myFilter.getText().toString().toLowerCase(Locale.getDefault());
                myFilter.clearFocus();
                myFilter.setCursorVisible(false);
                // The adapter only exists after a load that returned at least one row, so typing
                // before that does nothing.
                if (disadpt != null) {
                    disadpt.filter(text);
                }
            }
        });


        // for scroll
        clist.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Top of the first visible row, or 0 for an empty list. Pull-to-refresh is enabled
                // only when this is 0 or more, so a list scrolled down by, say, 40 pixels (top
                // -40) scrolls up instead of refreshing.
                int topRowVerticalPosition = (listView == null || listView.getChildCount() == 0) ?
                        0 : clist.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        swipeRefreshLayout .setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The spinner is stopped at once; ReadJSON's own progress dialog shows the
                        // loading instead.
                        shuffle();
                        swipeRefreshLayout.setRefreshing(false);

                    }
                }
        );


        return v;
    }


    /**
     * Same connectivity check and load as in onCreateView.
     */
    public void shuffle(){
        if (isConnectingToInternet(getActivity())) {
            new ReadJSON().execute();
        } else {
            AlertDailogDisplay2(getActivity(),"Internet Connection","Please Make sure that Internet Connection is available.",false);
        }
    }



    //   for connecting to server AND GETTING DATA
    private void displayData() {
        try {
            // The site id must parse as an int; otherwise NumberFormatException reaches the outer
            // catch, is only logged, and no rows are loaded.
            String siteid = login.get_SideID().toString();
            String stat_id = String.valueOf(val);
            com.melmevio.ThaneOneTeams.Caller CS = new com.melmevio.ThaneOneTeams.Caller();
            ComplaintsResult = "START";
            CS.BId = Integer.parseInt(siteid);
            CS.User_Id = login.get_UserId();
            CS.MethodName = "TFMComplaints_GetNew";
            CS.Str = "TFMComplaints_GetNewPNF";
            // The tab value chooses which complaints the server returns.
            CS.Status = String.valueOf(stat_id);

                // Cleared before each fetch so rows from the previous load are not appended to.
                CompNum.clear();
                Description.clear();
                ComplaintId.clear();
                AssingedTo.clear();
                Issuetype.clear();
                // A new list: the shown adapter keeps its own (the old lst_comp) until onPostExecute.
                lst_comp = new ArrayList<Complaints>();

                // Nothing goes on to parse until ComplaintsResult stops being "START", polled
                // every 10 ms; this blocks the AsyncTask's background thread, not the UI.
                CS.join();
                CS.start();
                while (ComplaintsResult == "START") {
                    try {
                        Thread.sleep(10);
                    } catch (Exception ex) {
                    }
                }
                // A reply that is not a JSON array makes getJSONArray throw, leaving lst_comp
                // empty.
                ParsingDta = "{\"ComplaintsData\":" + ComplaintsResult + "}";
            Log.e("List Comp", ComplaintsResult);
                /*Parsing JSON*/

                try {
                    JSONObject jsonObject = new JSONObject(ParsingDta);
                    JSONArray jsonArray = jsonObject.getJSONArray("ComplaintsData");
                    count = jsonArray.length();

                    // A missing field or a non-numeric Rating throws JSONException; the catch sits
                    // outside the loop, so rows before the bad one stay in lst_comp and later rows
                    // are skipped.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String CompNumNew = jsonObject1.getString("Series");
                        String DescriptionNew = jsonObject1.getString("Description");
                        String ComplaintIdNew = jsonObject1.getString("ComplaintId");
                        String StatusNew = jsonObject1.getString("Status");
                        String Assign = jsonObject1.getString("AssignedTo");
                        String Issue = jsonObject1.getString("IssueType");
                        String IssueTypeId = jsonObject1.getString("IssueTypeId");
                        String Locations = jsonObject1.getString("Locations");
                        String EstCompDate = jsonObject1.getString("EstCompletionDate");
                        String EstCompTime = jsonObject1.getString("EstCompletionTime");
                        String DeptId = jsonObject1.getString("DepartmentId");
                        String DeptName = jsonObject1.getString("DeptName");
                        String RaisedBy = jsonObject1.getString("RaisedBy");
                        int Rating = jsonObject1.getInt("Rating");
                        // Only when both estimates come back as the text "null" does the row show
                        // "Not" and "Defined"; if only one is "null", both values pass through
                        // unchanged. Date and Time are fields reused for every row and set in both
                        // branches.
                        if ("null".equals(EstCompDate) && "null".equals(EstCompTime)){
                            Date = "Not";
                            Time = "Defined";
                        }else{
                            Date = EstCompDate;
                            Time = EstCompTime;

                        }

                        CompNum.add(CompNumNew);
                        Description.add(DescriptionNew);
                        ComplaintId.add(ComplaintIdNew);
                        Status.add(StatusNew);
                        AssingedTo.add(Assign);
                        Issuetype.add(Issue);
                        lst_comp.add(new Complaints(ComplaintIdNew,CompNumNew,StatusNew,DescriptionNew,Assign,Issue,Locations, Date, Time,Rating,DeptId,IssueTypeId,DeptName,RaisedBy));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Marks the shared result idle for the next fetch.
                ComplaintsResult = "";

        } catch (Exception ex) {
            // Any other failure is only logged; onPostExecute then finds no new rows and the
            // earlier list stays on screen.
            Log.e("Exception", "FragmentListview " + ex.getMessage());
        }
    }

    /**
     * True as soon as any network the ConnectivityManager reports is in the CONNECTED state; false
     * if none is, or if there is no manager or network list.
     */
    public boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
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

    private void AlertDailogDisplay2(Context context,String Title,String Message,Boolean Status) {
        // A new Dialog replaces the field each time, so the OK handler dismisses the dialog most
        // recently shown.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom2buttons);
        TextView text2= (TextView) dialog.findViewById(R.id.titledialog);
        text2.setText(Title);
        TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText(Message);
        ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog);
        image.setImageResource(R.drawable.warning);

        Button dialogButtonOk = (Button) dialog.findViewById(R.id.dialogButtonOK);
        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        // The second button is relabelled and recreates the whole activity from its own intent,
        // which rebuilds this fragment and retries the load.
        dialogButtonCancel.setText("Try Again");
        // if button is clicked, close the custom dialog
        dialogButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restart the current activity
                getActivity().finish();
                startActivity(getActivity().getIntent());
            }
        });

        dialog.show();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around displayData, so the progress
     * dialog is dismissed only after the background fetch and parse have finished.
     */
    public class ReadJSON extends AsyncTask<String,Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new MyProgressDialog(getActivity());
            pd.setMessage("Loading, Please wait...");
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.show();
        }
        @Override
        protected String doInBackground(String...url){
            displayData();
            return "";
        }
        @Override
        protected void onPostExecute(String result){
            super.onPostExecute(result);
            pd.dismiss();
            Log.e("List Size ", " " +lst_comp.size());
            // With zero rows no adapter is set, so the previous rows, if any, stay visible and
            // clickable. Otherwise a new adapter is built from lst_comp, the list is cleared, and
            // refreshList is called, in that order.
            if(lst_comp.size() > 0){
                disadpt = new DisplayAdapterComplaints(getActivity(),lst_comp);
                clist.setAdapter(disadpt);
                lst_comp.clear();
                disadpt.refreshList();
            }
        }
    }

    /**
     * False for a newly created fragment, so its first onResume does not replace it; set true by
     * onPause and onStop, so any later resume does.
     */
    private boolean shouldRefreshOnResume = false;

    public void onResume () {
        super.onResume ();
        Log.e("onResume", " "+shouldRefreshOnResume+", Val: "+val);
        // Instead of reloading in place, a fresh fragment with the same "pos" tab value replaces
        // this one in container_body, and it fetches again in onCreateView. Not while the host
        // shows its scanner in place of the layout that holds container_body.
        if (shouldRefreshOnResume && getActivity().findViewById(R.id.container_body) != null) {
            // Refresh content here
            Fragment fragment = new FragmentListview();
            Bundle b = new Bundle();
            b.putInt("pos", val);
            fragment.setArguments(b);

            if (fragment != null) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.container_body, fragment);
                ft.commit();
            }


        }
    }

    public void onStop () {
        super.onStop ();
        // Set here as well as in onPause; either one alone arms the replacement for the next
        // onResume.
        shouldRefreshOnResume = true;
        Log.e("onStop"," "+shouldRefreshOnResume);
    }

    public void onPause () {
        super.onPause ();
        shouldRefreshOnResume = true;
        Log.e("onPause"," "+shouldRefreshOnResume);
    }



}
