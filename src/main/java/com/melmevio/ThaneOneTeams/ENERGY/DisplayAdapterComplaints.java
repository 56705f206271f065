/*
 * Shows complaint records in a list from four parallel string lists, one lazyadapter row per
 * index. Rows are inflated only when the list offers none for recycling. Their text views are
 * cached in a Holder stored as the view tag, and each call fills all four fields from index pos.
 */
package com.melmevio.ThaneOneTeams.ENERGY;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmevio.ThaneOneTeams.R;

import java.util.ArrayList;

public class DisplayAdapterComplaints extends BaseAdapter {

    /**
     * ComplaintId decides the row count, so CompNum, Description and Status must hold at least as
     * many entries, or getView throws IndexOutOfBoundsException.
     */
    private ArrayList<String> ComplaintId, CompNum, Description,Status;
    private Context mContext;
    public class Holder
    {
        TextView txt_CompNum;
        TextView txt_Description;
        TextView txt_Complaintid;
        TextView txt_Status;



    }
    public DisplayAdapterComplaints(Context c, ArrayList<String> comp_Id, ArrayList<String> comp_Num,ArrayList<String> descrptn,ArrayList<String> status) {

        mContext = c;
        ComplaintId = comp_Id;
        CompNum = comp_Num;
        Description = descrptn;
        Status = status;

    }

    public int getCount() {
        return ComplaintId.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int pos, View child, ViewGroup parent) {

        Holder mHolder;
        LayoutInflater layoutInflater;
        if (child == null) {
            layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            child = layoutInflater.inflate(R.layout.lazyadapter, null);
            mHolder = new Holder();
            // The values follow the view ids: CompNum is shown in text_Cmp_Id and ComplaintId in
            // text_ComplainId.
            mHolder.txt_CompNum = (TextView) child.findViewById(R.id.text_Cmp_Id);
            mHolder.txt_Description = (TextView) child.findViewById(R.id.text_Desc);
            mHolder.txt_Complaintid = (TextView) child.findViewById(R.id.text_ComplainId);
            mHolder.txt_Status = (TextView) child.findViewById(R.id.txt_Status);

            // Storing the Holder as the tag is what lets the else branch recover it when the row
            // comes back for reuse.
            child.setTag(mHolder);

        } else {

            mHolder = (Holder) child.getTag();
        }

        // All four fields are rewritten on every call, because a recycled row still holds the text
        // of the row it showed before.
        mHolder.txt_CompNum.setText(CompNum.get(pos));
        mHolder.txt_Description.setText(Description.get(pos));
        mHolder.txt_Complaintid.setText(ComplaintId.get(pos));
        mHolder.txt_Status.setText(Status.get(pos));

        return child;
    }
}
