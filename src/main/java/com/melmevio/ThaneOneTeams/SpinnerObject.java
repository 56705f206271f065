package com.melmevio.ThaneOneTeams;

/**
 * One spinner entry: the server id and the text shown. ArrayAdapter shows toString(), and the
 * forms compare the selected item's text with their placeholders ("Select Block", ...).
 */
public class SpinnerObject {
    private int id;
    private String value;

    public SpinnerObject(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
