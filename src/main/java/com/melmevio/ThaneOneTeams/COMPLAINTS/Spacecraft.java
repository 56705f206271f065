package com.melmevio.ThaneOneTeams.COMPLAINTS;

import android.net.Uri;

/**
 * One photo picked for a complaint: its file name and the file Uri the grid shows and the forms
 * encode when the complaint is sent.
 */
public class Spacecraft {
    private String name;
    private Uri uri;

    public void setName(String name) {
        this.name = name;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
