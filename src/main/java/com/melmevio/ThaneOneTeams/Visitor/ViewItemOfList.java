/*
 * An AppCompatActivity subclass that adds no fields or methods of its own.
 */
package com.melmevio.ThaneOneTeams.Visitor;

import android.support.v7.app.AppCompatActivity;

public class ViewItemOfList extends AppCompatActivity {
}
