/*
 * Binds checklist items to rows, each with a checkbox, a description and a remark field. The
 * user's edits are written straight into the CheckPPM objects of the list it was given, and the
 * activity reads them back through getCheckPPM when saving. A checkbox click updates its item at
 * once. A remark reaches its item only when its field loses focus.
 */
package com.melmevio.ThaneOneTeams.PPM;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melmevio.ThaneOneTeams.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PPMRecyclerAdapter extends RecyclerView.Adapter <RecyclerViewHolder>  {
    PPM_SqlDb ppm_db;
    Context context;
    LayoutInflater inflater;
    /**
     * The list passed in is kept as is, not copied, so edits land in the caller's objects.
     */
    List<CheckPPM> plist=new ArrayList<>();
    int id;
    SimpleDateFormat sdftime,sdfdate;
    String strdate,strtime;
    SQLiteDatabase mydb;

    public PPMRecyclerAdapter(Context context,List<CheckPPM> plist,int id){
        ppm_db = new PPM_SqlDb(this.context);
        this.context=context;
        inflater=LayoutInflater.from(context);
        this.plist=plist;
        this.id=id;

        ppm_db = new PPM_SqlDb(context);
        // Local dates and the database handle are prepared here, but the binding code never uses
        // them.
        mydb = ppm_db.getWritableDatabase();

        sdfdate = new SimpleDateFormat("dd/MM/yyyy");
        sdftime = new SimpleDateFormat("hh:mm:ss");
        strdate = sdfdate.format(new Date());
        strtime = sdftime.format(new Date());
    }


    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = inflater.inflate(R.layout.checklist_item, parent, false);
        // create the viewHolder that will be returned
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position){
        final int pos=position;
        CheckPPM cp = plist.get(position);
        holder.chkbox.setChecked(cp.isSelected());
        holder.editdesc.setText(cp.getDesc());



        holder.editremark.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key hides the keyboard and clears focus, which fires the focus listener
                // below and stores the remark.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager in = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    holder.editremark.clearFocus();
                    return true;
                }
                return false;
            }
        });

        holder.editremark.setText(plist.get(position).rmrk);
        holder.editremark.setTag(position);
        holder.editremark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus loss, the typed text is copied into the item captured for this bind.
                // Without this, a remark would never reach the list.
                if (!hasFocus) {
                    int getPos = (Integer) v.getTag();
                    EditText Remark = (EditText) v;
                    cp.rmrk = Remark.getText().toString();
                }
            }
        });

        // The item is tagged so the click handler can find it. Both the tagged item and
        // plist.get(pos) are updated, which is the same object while the list is unchanged.
        holder.chkbox.setTag(plist.get(position));

        holder.chkbox.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                CheckPPM cp = (CheckPPM) cb.getTag();

                cp.setSelected(cb.isChecked());
                plist.get(pos).setSelected(cb.isChecked());
            }
        });
    }

    @Override
    public int getItemCount() {
        return plist.size();
    }

    /**
     * Returns the same list instance the adapter edits, so callers see every tick and stored
     * remark.
     */
    public List<CheckPPM> getCheckPPM(){
        return plist;
    }
}
