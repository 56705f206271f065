/*
 * Feeds a list of Category objects to an expandable list: each Category becomes a group row
 * showing its serial number, name, date-time and total quantity, and its Items become child rows.
 * A button on each group row records that category's mId in Str_MId and passes it to the hosting
 * ViewListOfType activity through onCloseRequest. Child rows whose quantity is zero or less are
 * hidden.
 */
package com.melmevio.ThaneOneTeams.Visitor;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.melmevio.ThaneOneTeams.R;

import java.util.List;

public class ListItemAdapter extends BaseExpandableListAdapter {

    private Context c;
    private List<Category> list;

    /**
     * Holds the mId of the most recently tapped group button as text; empty until the first tap.
     */
    public String Str_MId = "";

    public ListItemAdapter(Context c, List<Category> list) {
        this.c = c;
        this.list=list;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int listPosition) {
        // Needs setItems to have run on every Category; otherwise getItems returns null and this
        // throws NullPointerException.
        return list.get(listPosition).getItems().size();
    }

    @Override
    public Object getGroup(int listPosition) {
        return list.get(listPosition);
    }

    @Override
    public Object getChild(int listPosition, int expandedListPosition) {
        return list.get(listPosition).getItems().get(expandedListPosition);
    }

    @Override
    public long getGroupId(int listPosition) {
        return listPosition;
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        // Child ids are only the index inside their group, so the first child of every group gets
        // id 0.
        return expandedListPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int listPosition, boolean isExpanded, View view, ViewGroup viewGroup) {

        // A fresh Holder is filled on every call and never stored as a tag, so recycled group
        // views repeat the findViewById lookups.
        final Holder mHolder = new Holder();

        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.activity_itemoflist, null);
        }

        mHolder.txt_srno = (TextView) view.findViewById(R.id.txt_srno);
        mHolder.txt_totqty = (TextView) view.findViewById(R.id.txt_totqty);
        mHolder.txt_mainItem = (TextView) view.findViewById(R.id.txt_mainItem);
        mHolder.txt_datetime = (TextView) view.findViewById(R.id.txt_datetime);
        mHolder.btn_attempt = (Button) view.findViewById(R.id.btn_attempt);


        final Category ct=list.get(listPosition);

        // Position is zero-based, so the first group shows "1 )".
        mHolder.txt_srno.setText((listPosition + 1) + " )");
        mHolder.txt_mainItem.setText(ct.getItemname().toString());
        mHolder.txt_datetime.setText(ct.getDatetime().toString());

        mHolder.txt_totqty.setText(String.valueOf(ct.getTotqty()));

        // The listener is set again on each bind so a recycled row's button captures the Category
        // shown now, not the one it showed before.
        mHolder.btn_attempt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context given to the constructor must be a ViewListOfType, or the cast in
                // this handler throws ClassCastException.
                Str_MId = String.valueOf(ct.getMId());

                Log.e("Adapter", " MID: "+Str_MId+", Position: "+(listPosition+1));

                ((ViewListOfType)c).onCloseRequest(Str_MId);

            }
        });

        return view;
    }

    @Override
    public View getChildView(int listPosition, final int expandedListPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {

        final Items item =(Items) getChild(listPosition, expandedListPosition);

        Holder holder = new Holder();

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.activity_subitemlist, null);

            holder.txt_subItem = (TextView) convertView.findViewById(R.id.txt_subItem);
            holder.txt_quantity = (TextView) convertView.findViewById(R.id.txt_quantity);
            holder.cv = (CardView)convertView.findViewById(R.id.cv);


            convertView.setTag(holder);
        }
        else

        {
            holder = (Holder) convertView.getTag();
        }

        // Throws NumberFormatException if quantity is not integer text. For "3" the card is shown;
        // for "0" it is GONE and takes no space, and its texts are left as they were.
        int qty =Integer.parseInt(item.getQuantity());
        if(qty>0) {
            holder.cv.setVisibility(View.VISIBLE);
            holder.txt_subItem.setText(item.getSubitemname().toString());
            holder.txt_quantity.setText(item.getQuantity().toString());
        }
        else
        {
            holder.cv.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return true;
    }

    public class Holder
    {
        TextView txt_srno, txt_mainItem, txt_datetime, txt_totqty,txt_subItem,txt_quantity;
        Button btn_attempt;
        CardView cv;
    }

}
