/*
 * Shows complaints in a list and supports narrowing them by complaint number. The list it draws
 * from is the same list object the caller passed in. A copy taken at construction is kept, and
 * filter and refreshList rebuild the shown list from that copy before redrawing. getView reuses
 * recycled rows through a Holder stored as the view's tag.
 */
package com.melmevio.ThaneOneTeams.COMPLAINTS;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melmevio.ThaneOneTeams.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DisplayAdapterComplaints extends BaseAdapter {

	private Context mContext;
	private List<Complaints> list_complaint = new ArrayList<Complaints>();
	private ArrayList<Complaints> arrayList;

	public DisplayAdapterComplaints(Context c, List<Complaints> list_complaint) {
		this.mContext = c;
		// This keeps the caller's own list object, not a copy, so filter and refreshList also
		// clear and refill the caller's list.
		this.list_complaint = list_complaint;

		// The copy is taken once here, so complaints added to the caller's list later are lost on
		// the next filter or refresh.
		arrayList = new ArrayList<Complaints>();
		arrayList.addAll(list_complaint);
	}

	/**
	 * Caches the row's view lookups so a recycled row skips findViewById.
	 */
	public class Holder {

		TextView txt_CompNum;
		TextView txt_Assign;
		TextView txt_Description;
		TextView txt_Complaintid;
		TextView txt_Status;
		TextView txt_Location;
		TextView txt_duedate;
		RatingBar ratingbar;
		LinearLayout lout_assignto;
		LinearLayout lout_duedate;

	}

	@Override
	public int getCount() {
		return list_complaint.size();
	}

	@Override
	public Object getItem(int position) {
		return list_complaint.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View child, ViewGroup parent) {
		Holder mHolder;
		// A row is inflated and looked up only when no recycled view is offered. Otherwise its
		// Holder comes back from the tag.
		if (child == null) {
			LayoutInflater inf = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			child = inf.inflate(R.layout.lazyadapter, null);
			mHolder = new Holder();
			mHolder.txt_CompNum = (TextView) child.findViewById(R.id.text_Cmp_Id);
			mHolder.txt_Assign = (TextView) child.findViewById(R.id.text_Cmp_Assign);
			mHolder.txt_Description = (TextView) child.findViewById(R.id.text_Desc);
			mHolder.txt_Complaintid = (TextView) child.findViewById(R.id.text_ComplainId);
			mHolder.txt_Status = (TextView) child.findViewById(R.id.txt_Status);
			mHolder.txt_Location = (TextView) child.findViewById(R.id.txt_Location);
			mHolder.txt_duedate = (TextView) child.findViewById(R.id.txt_duedate);
			mHolder.ratingbar = (RatingBar) child.findViewById(R.id.ratingbar);
			mHolder.lout_assignto = (LinearLayout) child.findViewById(R.id.lout_assignto);
			mHolder.lout_duedate = (LinearLayout) child.findViewById(R.id.lout_duedate);
			child.setTag(mHolder);
		} else
			mHolder = (Holder) child.getTag();

		mHolder.txt_CompNum.setText(list_complaint.get(pos).getCompnum());
		// The text "null" hides the assignee section. A null reference would throw here instead.
		if(list_complaint.get(pos).getAssign().equals("null"))
		{
			mHolder.lout_assignto.setVisibility(View.GONE);
		}else{
			mHolder.lout_assignto.setVisibility(View.VISIBLE);
			mHolder.txt_Assign.setText(list_complaint.get(pos).getAssign());
		}
		mHolder.txt_Description.setText(list_complaint.get(pos).getDescription());
		mHolder.txt_Complaintid.setText(list_complaint.get(pos).getComplaintId());
		mHolder.txt_Status.setText(list_complaint.get(pos).getStatus());
		mHolder.txt_Location.setText(list_complaint.get(pos).getLocation());

		mHolder.txt_duedate.setText(list_complaint.get(pos).getCompdate() + " " + list_complaint.get(pos).getComptime());

		// The due date is hidden only when the status is exactly "Closed". Every other status
		// shows it.
		if(list_complaint.get(pos).getStatus().equals("Closed")) {
			mHolder.lout_duedate.setVisibility(View.GONE);
		}else{
			mHolder.lout_duedate.setVisibility(View.VISIBLE);
		}

		int rate =  list_complaint.get(pos).getRating();
		// A rating of 0 hides the bar but keeps its space, because the view is INVISIBLE rather
		// than GONE. A rating of 3 becomes "3" and then 3.0f.
		if(rate == 0){
			mHolder.ratingbar.setVisibility(View.INVISIBLE);
		}else{
			mHolder.ratingbar.setVisibility(View.VISIBLE);
			mHolder.ratingbar.setRating(Float.parseFloat(String.valueOf(list_complaint.get(pos).getRating())));
		}

		return child;
	}

	public void filter(String chartext) {
		// Matching is a case-insensitive substring test on the complaint number. For example, "ab"
		// keeps "AB12" and drops "CD34". An empty text restores every complaint.
		chartext = chartext.toLowerCase(Locale.getDefault());
		list_complaint.clear();
		if (chartext.length() == 0) {
			list_complaint.addAll(arrayList);

		} else {
			for (Complaints cp : arrayList) {
				if (cp.getCompnum()
						.toLowerCase(Locale.getDefault()).contains(chartext)) {
					list_complaint.add(cp);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Drops any filter by refilling the list from the construction-time copy.
	 */
	public void refreshList() {
		list_complaint.clear();
		Log.e("Adapter ", "list size : " + list_complaint.size());
		for (Complaints cmp : arrayList) {
			list_complaint.add(cmp);
		}

		notifyDataSetChanged();
	}
}
