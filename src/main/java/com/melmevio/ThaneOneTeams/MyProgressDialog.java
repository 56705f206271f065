package com.melmevio.ThaneOneTeams;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog extends ProgressDialog {
	
	/**
	 * Constructor of the object, uses the NewDialog style.
	 * @param context
	 */
	public MyProgressDialog(Context context) {
		// Every instance gets the NewDialog style.
		super(context, R.style.NewDialog);
		
		
	}
}
