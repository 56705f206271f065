package com.melmevio.ThaneOneTeams.TPM;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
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

/**
 * Shows the checklist rows. Checkbox and remark edits are written into the CheckTPM objects of the
 * list passed in, and getCheckTPM returns that same list for saving.
 */
public class TPMRecyclerAdapter  extends RecyclerView.Adapter<RecyclerViewHolder> {
    List<CheckTPM> tlist=new ArrayList<>();
    LayoutInflater inflater;
    Context context;
    /**
     * context is still null when this initializer runs. The constructor creates the database
     * helper again with the real context.
     */
    TPM_SqlDb tpm_db= new TPM_SqlDb(context);
    int id;
    SparseBooleanArray mChecked;
    SimpleDateFormat sdfdate, sdftime;
    String strdate, strtime;
    SQLiteDatabase mydb;

    public TPMRecyclerAdapter(Context context, List<CheckTPM> tlist, int id) {
        this.context=context;
        inflater= LayoutInflater.from(context);
        this.tlist=tlist;
        this.id=id;

        tpm_db= new TPM_SqlDb(context);
        mydb=tpm_db.getWritableDatabase();
        sdfdate = new SimpleDateFormat("dd/MM/yyyy");
        sdftime = new SimpleDateFormat("hh:mm:ss");
        strdate = sdfdate.format(new Date());
        strtime = sdftime.format(new Date());
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.checktpmlist, parent, false);
        return new RecyclerViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {

        final int pos = position;
        final int i = getItemCount() - 1;


        final CheckTPM cp = tlist.get(position);

        // Focus is cleared before the texts are set because a recycled view may still hold focus
        // from another row: its old listener then stores that row's own edit, not this row's text.
        holder.editremark.clearFocus();

        holder.editdesc.setText(cp.getPart());
        holder.editcp.setText(cp.getCP());
        holder.editstandard.setText(cp.getStandard());
        holder.editremark.setText(cp.getRmrk());

        holder. editremark.setTag(tlist.get(position));

        holder. editremark.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager in = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    holder.editremark.clearFocus();

                    handled = true;
                }
                return handled;
            }
        });

        holder. editremark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The remark is stored only when the field loses focus. Text still being edited is
                // not in the item until focus moves or Done is pressed.
                if (hasFocus == false){

                    int vid = v.getId();

                    EditText remark = (EditText) v;

                    cp.rmrk = remark.getText().toString();

                }
            }
        });

        holder. chkbox.setTag(tlist.get(position));
        holder. chkbox.setChecked(tlist.get(position).isSelected());


        holder. chkbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                CheckBox cb = (CheckBox) v;
                CheckTPM cp = (CheckTPM) cb.getTag();

                // The item is updated through the tag and again by the bound position. Both refer
                // to the same list element unless the list changes after binding.
                cp.setSelected(cb.isChecked());
                tlist.get(pos).setSelected(cb.isChecked());


            }
        });

    }


    @Override
    public int getItemCount() {
        return tlist.size();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<CheckTPM> getCheckTPM() {
        return tlist;
    }

}
