package com.melmevio.ThaneOneTeams.NFC_TAG_READER;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevio.ThaneOneTeams.R;

/**
 * Writes a text to the next NFC tag through the NFC_Manager: asks the user to hold a tag to the
 * device and shows whether the write succeeded.
 */
public class WriteTAgHelper implements NFC_Manager.TagWriteListener, NFC_Manager.TagWriteErrorListener {

    Activity activity;
    NFC_Manager nfcManager;
    Dialog dialog;

    public WriteTAgHelper(Activity activity, NFC_Manager nfcManager) {
        this.activity = activity;
        this.nfcManager = nfcManager;
    }

    public void writeText(String text) {
        nfcManager.writeText(text);
        AlertDailogDisplay("Write Tag", "Please hold the NFC tag near the device", R.drawable.warning, Color.BLACK);
    }

    @Override
    public void onTagWritten() {
        AlertDailogDisplay("Success  !", "Tag Written Successfully", R.drawable.success1, Color.GREEN);
    }

    @Override
    public void onTagWriteError(Exception exception) {
        AlertDailogDisplay("Failure  !", "Tag not written: " + exception.getMessage(), R.drawable.close1, Color.RED);
    }

    // Replaces the dialog shown before, so the outcome takes the place of the request to hold a tag
    private void AlertDailogDisplay(String Title, String Message, int image, int color) {

        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);

        TextView text2 = (TextView) dialog.findViewById(R.id.titledialog);
        text2.setText(Title);
        text2.setTextColor(color);

        TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText(Message);

        ImageView img = (ImageView) dialog.findViewById(R.id.imagedialog);
        img.setImageResource(image);

        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
