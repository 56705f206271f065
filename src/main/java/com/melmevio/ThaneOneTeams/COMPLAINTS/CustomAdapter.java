/*
 * Adapts the list of picked photos to a grid, inflating one cell per entry and loading each cell's
 * image from that entry's Uri. getPhoto returns the very list the grid shows, so whatever sends
 * the photos reads exactly what is on screen.
 */
package com.melmevio.ThaneOneTeams.COMPLAINTS;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melmevio.ThaneOneTeams.R;

import java.util.ArrayList;

/**
 * Grid of the photos picked for a complaint, one activity_griditem cell per photo. getPhoto hands
 * the same list back to the form that sends them.
 */
public class CustomAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Held by reference, not copied; a new selection needs a new adapter.
     */
    private ArrayList<Spacecraft> spacecrafts;

    public CustomAdapter(Activity activity, ArrayList<Spacecraft> spacecrafts) {
        this.activity = activity;
        this.spacecrafts = spacecrafts;
    }

    public class Holder {
        ImageView gridimage;
    }

    @Override
    public int getCount() {
        return spacecrafts.size();
    }

    @Override
    public Object getItem(int position) {
        return spacecrafts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; entries carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mHolder;
        // Inflates a cell only when none is recycled; on reuse, the Holder kept in the tag saves
        // the findViewById.
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.activity_griditem, parent, false);
            mHolder = new Holder();
            mHolder.gridimage = (ImageView) convertView.findViewById(R.id.gridimage);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        mHolder.gridimage.setImageURI(spacecrafts.get(position).getUri());
        return convertView;
    }

    public ArrayList<Spacecraft> getPhoto() {
        return spacecrafts;
    }
}
