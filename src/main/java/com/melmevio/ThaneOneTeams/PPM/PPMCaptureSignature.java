/*
 * Screen where the assigned staff member signs a PPM job. A Signature view fills the layout's
 * frame. On save the pad is rendered to Base64 PNG text and stored through PPM_SqlDb: by
 * updateSign when a row for this staff id and user already exists, by insertSign otherwise. The
 * status id passed in then picks the next screen, which opens from the OK button of a
 * non-cancellable success dialog.
 */
package com.melmevio.ThaneOneTeams.PPM;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevio.ThaneOneTeams.R;
import com.melmevio.ThaneOneTeams.Sqlite_DB;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Signature of the PPM work, drawn on a pad and stored as Base64 PNG text in SIGNATURE_PPM. After
 * the checklist (status 11) it goes on to the visit entry, after the visit (status 6) back to the
 * PPM list.
 */
public class PPMCaptureSignature extends AppCompatActivity {

    FrameLayout lout_sign;
    Button btn_clear, btn_save;
    Signature mSignature;
    PPM_SqlDb ppmdb;
    Sqlite_DB login;
    /**
     * All four ids come from the launching intent's extras; a missing key leaves 0.
     */
    int equipid = 0, schid = 0, staffid = 0, statusid = 0;
    String assignee = "", strdate = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_signature);

        lout_sign = (FrameLayout) findViewById(R.id.lout_sign);
        btn_clear = (Button) findViewById(R.id.btn_clear);
        btn_save = (Button) findViewById(R.id.btn_save);

        ppmdb = new PPM_SqlDb(this);
        login = new Sqlite_DB(this);

        // Fixed when the screen is created, so a screen left open past midnight stores the earlier
        // date.
        strdate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

        // The screen must be started with extras; without any, getExtras returns null and the next
        // line throws.
        Bundle b = getIntent().getExtras();
        equipid = b.getInt("id");
        schid = b.getInt("sid");
        staffid = b.getInt("staffid");
        assignee = b.getString("assignee");
        statusid = b.getInt("statusid");
        Log.e("EId, SId, STId, Status", equipid + ", " + schid + ", " + staffid + ", " + statusid + ", Assignee: " + assignee);

        mSignature = new Signature(this);
        lout_sign.addView(mSignature, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignature.clear();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // signed turns true on the first touch-down, so even a single tap counts as a
                // signature, and clear resets it.
                if (!mSignature.signed) {
                    AlertDailogDisplay(PPMCaptureSignature.this, "Warning  !", "Please Sign", null);
                } else {
                    String sign = mSignature.getSignature();

                    // updateSign rewrites the rows of this staff id and user, so it is used when such
                    // a row is already stored
                    Cursor c = ppmdb.getWritableDatabase().rawQuery("SELECT count(*) FROM SIGNATURE_PPM WHERE STAFF_ID=? AND CBy=?",
                            new String[]{String.valueOf(staffid), String.valueOf(login.get_UserId())});
                    // A cursor with no row is treated as no stored signature.
                    boolean exists = c.moveToFirst() && c.getInt(0) > 0;
                    c.close();

                    boolean value;
                    if (exists) {
                        value = ppmdb.updateSign(login.get_SideID(), login.get_UserId(), strdate, sign, staffid, equipid, statusid);
                    } else {
                        value = ppmdb.insertSign(login.get_SideID(), login.get_UserId(), strdate, sign, staffid, equipid, statusid);
                    }

                    if (value) {
                        Intent i;
                        // Only status 11 leads to the visit screen, which receives the equipment,
                        // schedule and staff ids and the assignee but not the status; every other
                        // status returns to the assigned list.
                        if (statusid == 11) {
                            // Checklist signed: the visit entry follows
                            i = new Intent(PPMCaptureSignature.this, PPM_Visit.class);
                            i.putExtra("id", equipid);
                            i.putExtra("sid", schid);
                            i.putExtra("staffid", staffid);
                            i.putExtra("assignee", assignee);
                        } else {
                            i = new Intent(PPMCaptureSignature.this, PPM_Assigned.class);
                        }
                        // Navigation waits for OK in the success dialog; a failed save shows a
                        // warning and keeps the pad so the user can try again.
                        AlertDailogDisplay(PPMCaptureSignature.this, "Success  !", "Signature Saved Successfully", i);
                    } else {
                        AlertDailogDisplay(PPMCaptureSignature.this, "Failure  !", "Signature not saved", null);
                    }
                }
            }
        });
    }

    /**
     * With a next screen: success dialog whose OK opens it and leaves the screen; with null: warning
     * that only closes. TPMCaptureSignature shows its dialogs here too.
     */
    public static void AlertDailogDisplay(final Activity activity, String Title, String Message, final Intent next) {

        // A non-null next screen selects the success style and makes the dialog non-cancellable,
        // so Back or an outside tap cannot skip the navigation.
        final Boolean Status = next != null;
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(!Status);
        dialog.setContentView(R.layout.alertdialogcustom);

        TextView text2 = (TextView) dialog.findViewById(R.id.titledialog);
        text2.setText(Title);

        TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText(Message);

        ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog);
        if (Status) {
            image.setImageResource(R.drawable.success1);
            text2.setTextColor(Color.GREEN);
        } else {
            image.setImageResource(R.drawable.warning);
            text2.setTextColor(Color.RED);
        }

        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (Status) {
                    // The dialog is dismissed before the activity finishes, so its window is not
                    // left attached to a closed screen.
                    activity.startActivity(next);
                    activity.overridePendingTransition(R.anim.fadein, R.anim.slide_out);
                    activity.finish();
                }
            }
        });
        dialog.show();
    }

    /**
     * Plain signature pad: draws the finger's path in black on white.
     */
    public static class Signature extends View {

        Paint paint = new Paint();
        /**
         * One Path collects every stroke; each touch-down starts a new subpath with moveTo, so
         * earlier strokes stay until clear.
         */
        Path path = new Path();
        public boolean signed = false;

        public Signature(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(5f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(event.getX(), event.getY());
                    signed = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // ACTION_UP also adds a segment so the last point of a stroke is drawn;
                    // invalidate then redraws the whole path.
                    path.lineTo(event.getX(), event.getY());
                    break;
                default:
                    // Other actions, such as a cancel, are not consumed and leave the path
                    // unchanged.
                    return false;
            }
            invalidate();
            return true;
        }

        public void clear() {
            path.reset();
            signed = false;
            invalidate();
        }

        // The pad as a PNG image in Base64 text
        public String getSignature() {
            // Uses the view's current size, so the pad must be laid out; createBitmap throws for a
            // zero width or height.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // draw paints the white background set in the constructor before onDraw adds the path,
            // so the PNG has a white, not transparent, ground.
            draw(canvas);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            // Base64.DEFAULT wraps the text with a line break every 76 characters.
            return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        }
    }
}
