/*
 * A TextView that, when inflated from XML, reads the customFont attribute as an asset path and
 * applies that typeface; the one-argument constructor applies none.
 */
package com.melmevio.ThaneOneTeams;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextFontStyle extends TextView {

	public TextFontStyle(Context context) {
		super(context);
	}
	public TextFontStyle(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomFont(context, attrs);
	}
	public TextFontStyle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCustomFont(context, attrs);
	}
	
	private void setCustomFont(Context ctx, AttributeSet attrs){
		TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.TextFontStyle);
		String customFont = ta.getString(R.styleable.TextFontStyle_customFont);
		setCustomFont(ctx, customFont);
		// recycle returns the TypedArray to the system, so it must come after getString has copied
		// the value out.
		ta.recycle();
	}

	/**
	 * Any exception from loading, such as a missing asset, returns false and leaves the current
	 * typeface in place.
	 */
	public boolean setCustomFont(Context ctx, String asset){
		Typeface typeface = null;
		try{
			typeface = Typeface.createFromAsset(ctx.getAssets(), asset);
		} catch (Exception e) {
			return false;
		}
		setTypeface(typeface);
		return true;
	}	

}
