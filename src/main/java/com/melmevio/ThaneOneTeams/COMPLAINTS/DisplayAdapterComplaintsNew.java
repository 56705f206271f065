/*
 * Holds block names and mirrors the adapter methods without extending an adapter class. Each call
 * to getView gives back a row containing a spinner whose prompt is the block name at that
 * position.
 */
package com.melmevio.ThaneOneTeams.COMPLAINTS;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.melmevio.ThaneOneTeams.R;

import java.util.ArrayList;

public class DisplayAdapterComplaintsNew {

	private Context mContext;
	private ArrayList<String> spin_blockname;
	private ArrayList<String> id;

	public DisplayAdapterComplaintsNew(Context c, ArrayList<String> spin_blockname) {
		this.mContext = c;
		this.spin_blockname = spin_blockname;
	}

	public class Holder {

		Spinner spin_block;
	}

	public int getCount() {
		return spin_blockname.size();
	}

	public Object getItem(int position) {
		return spin_blockname.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row reuses its Holder from the tag. Only the spinner's prompt changes per
	 * position, and no items are set on it here.
	 */
	public View getView(final int pos, View child, ViewGroup parent) {
		Holder mHolder;
		if (child == null) {
			LayoutInflater inf = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			child = inf.inflate(R.layout.new_tfmcomplaint, null);
			mHolder = new Holder();
			mHolder.spin_block = (Spinner) child.findViewById(R.id.spin_block);

			child.setTag(mHolder);
		} else
			mHolder = (Holder) child.getTag();

		mHolder.spin_block.setPrompt(spin_blockname.get(pos));

		return child;
	}
}
