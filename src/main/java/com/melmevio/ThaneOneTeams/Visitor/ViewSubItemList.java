/*
 * Adapter that shows each Items entry as a card with its name and quantity. Views are reused
 * through a Holder stored in the view's tag.
 */
package com.melmevio.ThaneOneTeams.Visitor;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmevio.ThaneOneTeams.R;

import java.util.List;

public class ViewSubItemList extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<Items> list;
    private Context c;
    public ViewSubItemList(Context c, List<Items> list) {
        this.c = c;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the item id.
        return (long) i;

    }
    public class Holder{
        TextView txt_subItem,txt_quantity;
        CardView cv;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewSubItemList.Holder mHolder;
        if (view == null) {
            layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.activity_subitemlist, null);
            mHolder = new ViewSubItemList.Holder();
            mHolder.txt_subItem = (TextView) view.findViewById(R.id.txt_subItem);
            mHolder.txt_quantity = (TextView) view.findViewById(R.id.txt_quantity);
            mHolder.cv = (CardView) view.findViewById(R.id.cv);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewSubItemList.Holder) view.getTag();
        }
        final Items item = list.get(i);
        int qty = Integer.parseInt(item.getQuantity());
        if(qty > 0){
            mHolder.cv.setVisibility(View.VISIBLE);
            mHolder.txt_subItem.setText(item.getSubitemname().toString());
            mHolder.txt_quantity.setText(item.getQuantity().toString());
        }else {
            mHolder.cv.setVisibility(View.GONE);
        }
        return view;
    }
}
