/*
 * Caches one list row's checkbox, description text and remark field, so an adapter can rebind them
 * without repeated lookups; the casts need those ids bound to matching widget types.
 */
package com.melmevio.ThaneOneTeams.PPM;

import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melmevio.ThaneOneTeams.R;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

     CheckBox chkbox;
     TextView editdesc;
     EditText editremark;

    public RecyclerViewHolder(View itemview){
        super(itemview);
        chkbox=(CheckBox)itemview.findViewById(R.id.chkbx);
        editdesc=(TextView) itemview.findViewById(R.id.edtdesc);
        editremark=(EditText)itemview.findViewById(R.id.edtrmrk);
        // Lets remark text longer than the field scroll inside it.
        editremark.setMovementMethod(new ScrollingMovementMethod());
    }
}
