/*
 * Feeds meter readings from parallel string lists into an Android list, one listcell row per
 * index, so entry i of each list together forms row i. getView inflates a row only when the list
 * offers no view to recycle. It caches that row's text views in a Holder attached as the view's
 * tag, then fills all five fields for the requested position.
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

public class DisplayAdapter extends BaseAdapter {

    /**
     * The lists are kept by reference. mtrname sets the row count, so the other lists need at
     * least as many entries, or getView throws IndexOutOfBoundsException for the missing index.
     */
    private ArrayList<String> id, mtrname, prereading, reading, date, imgloctn;
    private Context mContext;
    /**
     * Holds a row's text views so a recycled row skips the findViewById lookups.
     */
    public class Holder
    {
        TextView txt_mtrname;
        TextView txt_prereading;
        TextView txt_curreading;
        TextView txt_date;
        TextView txt_img_loctn;

    }
    public DisplayAdapter(Context c, ArrayList<String> mtr_name, ArrayList<String> pre_Reading,ArrayList<String> Reading,ArrayList<String> mtr_date ,ArrayList<String> img_loctn) {

        mContext = c;
        prereading = pre_Reading;
        mtrname = mtr_name;
        reading = Reading;
        date = mtr_date;
        imgloctn = img_loctn;
    }

    public int getCount() {
        return mtrname.size();
    }

    public Object getItem(int position) {
        // Returns the meter name string at that position, the same list that sets the count.
        return mtrname.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int pos, View child, ViewGroup parent) {

        Holder mHolder;
        LayoutInflater layoutInflater;
        // A null child means no recycled row is available, so a new one is inflated and its Holder
        // built. Otherwise the Holder stored in the tag is reused.
        if (child == null) {
            layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            child = layoutInflater.inflate(R.layout.listcell, null);
            mHolder = new Holder();
            mHolder.txt_mtrname = (TextView) child.findViewById(R.id.txt_mtrname);
            mHolder.txt_prereading = (TextView) child.findViewById(R.id.txt_prereading);
            mHolder.txt_curreading = (TextView) child.findViewById(R.id.txt_curreading);
            mHolder.txt_date = (TextView) child.findViewById(R.id.txt_date);
            mHolder.txt_img_loctn = (TextView) child.findViewById(R.id.txt_img_location);
            child.setTag(mHolder);

        } else {

            mHolder = (Holder) child.getTag();
        }

        // Every field is set on each call, because a recycled row still shows the text of the
        // position it displayed before.
        mHolder.txt_mtrname.setText(mtrname.get(pos));
        mHolder.txt_prereading.setText(prereading.get(pos));
        mHolder.txt_curreading.setText(reading.get(pos));
        mHolder.txt_date.setText(date.get(pos));
        mHolder.txt_img_loctn.setText(imgloctn.get(pos));

        return child;
    }
}
