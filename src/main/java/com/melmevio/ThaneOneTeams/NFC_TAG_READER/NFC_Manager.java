package com.melmevio.ThaneOneTeams.NFC_TAG_READER;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Parcelable;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Foreground dispatch of NFC tags to the activity that owns it. A tag's NDEF text record is handed
 * to the TagReadListener; when a text is waiting to be written, the next tag is written with it
 * instead and the write or write-error listener is told.
 */
public class NFC_Manager {

    Activity activity;
    NfcAdapter nfcAdapter;
    PendingIntent pendingIntent;

    TagReadListener onTagReadListener;
    TagWriteListener onTagWriteListener;
    TagWriteErrorListener onTagWriteErrorListener;

    // Text waiting for the next tag, null when nothing is to be written
    String writeText = null;

    public NFC_Manager(Activity activity) {
        this.activity = activity;
    }

    public void onActivityCreate() {
        // null when the device has no NFC
        nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        // Tags come back to the same activity instance through onNewIntent
        pendingIntent = PendingIntent.getActivity(activity, 0,
                new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }

    public void onActivityResume() {
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(activity, pendingIntent, null, null);
        }
    }

    public void onActivityPause() {
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(activity);
        }
    }

    public void onActivityNewIntent(Intent intent) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        if (writeText != null && tag != null) {
            writeTag(tag, writeText);
        } else {
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (rawMsgs != null && rawMsgs.length > 0) {
                String text = readText((NdefMessage) rawMsgs[0]);
                Log.e("NFC tag read", "" + text);
                if (text != null) {
                    onTagReadListener.onTagRead(text);
                }
            }
        }
    }

    // Queues a text to be written to the next tag
    public void writeText(String text) {
        writeText = text;
    }

    // Text of the first well-known text record, or null
    private String readText(NdefMessage message) {
        for (NdefRecord record : message.getRecords()) {
            if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
                byte[] payload = record.getPayload();
                // Status byte: bit 7 set for UTF-16, bits 0-5 the language code length
                String encoding = ((payload[0] & 0x80) == 0) ? "UTF-8" : "UTF-16";
                int languageLength = payload[0] & 0x3F;
                return new String(payload, 1 + languageLength, payload.length - 1 - languageLength, Charset.forName(encoding));
            }
        }
        return null;
    }

    private void writeTag(Tag tag, String text) {
        byte[] language = "en".getBytes(Charset.forName("US-ASCII"));
        byte[] textBytes = text.getBytes(Charset.forName("UTF-8"));
        byte[] payload = new byte[1 + language.length + textBytes.length];
        payload[0] = (byte) language.length;
        System.arraycopy(language, 0, payload, 1, language.length);
        System.arraycopy(textBytes, 0, payload, 1 + language.length, textBytes.length);
        NdefMessage message = new NdefMessage(new NdefRecord[]{
                new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload)});

        try {
            Ndef ndef = Ndef.get(tag);
            if (ndef != null) {
                ndef.connect();
                ndef.writeNdefMessage(message);
                ndef.close();
            } else {
                // A blank tag is formatted with the message
                NdefFormatable formatable = NdefFormatable.get(tag);
                if (formatable == null) {
                    throw new Exception("Tag does not support NDEF");
                }
                formatable.connect();
                formatable.format(message);
                formatable.close();
            }
            writeText = null;
            onTagWriteListener.onTagWritten();
        } catch (Exception e) {
            Log.e("NFC tag write", "" + e.getMessage());
            onTagWriteErrorListener.onTagWriteError(e);
        }
    }

    public void setOnTagReadListener(TagReadListener listener) {
        onTagReadListener = listener;
    }

    public void setOnTagWriteListener(TagWriteListener listener) {
        onTagWriteListener = listener;
    }

    public void setOnTagWriteErrorListener(TagWriteErrorListener listener) {
        onTagWriteErrorListener = listener;
    }

    public interface TagReadListener {
        void onTagRead(String tagRead);
    }

    public interface TagWriteListener {
        void onTagWritten();
    }

    public interface TagWriteErrorListener {
        void onTagWriteError(Exception exception);
    }
}
