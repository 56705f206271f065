/*
 * Finds and keeps a row's checkbox, its description, cp and standard text views, and its remark
 * field, so an adapter can bind a check entry without searching the view tree each time. The casts
 * need each id bound to a matching widget type.
 */
package com.melmevio.ThaneOneTeams.TPM;

import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melmevio.ThaneOneTeams.R;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

     CheckBox chkbox;
     TextView editdesc,editcp,editstandard;
     EditText editremark;

    public RecyclerViewHolder(View itemview){
        super(itemview);
        chkbox=(CheckBox)itemview.findViewById(R.id.chkbx);
        editdesc=(TextView) itemview.findViewById(R.id.edtdesc);
        editcp=(TextView)itemview.findViewById(R.id.edtcp);
        editstandard=(TextView)itemview.findViewById(R.id.edtstandard);
        editremark=(EditText)itemview.findViewById(R.id.edtrmrk);
        // Lets remark text longer than the field scroll within it.
        editremark.setMovementMethod(new ScrollingMovementMethod());
    }
}
