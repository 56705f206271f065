/*
 * Carries one child row's data: the constructor fills id, issue type, sub-item name, quantity
 * text, status and mId, while itemname, zoneId and totqty keep Java defaults, so their getters
 * return null and 0.
 */
package com.melmevio.ThaneOneTeams.Visitor;

public class Items  {

    int id, issuetypeId;
    /**
     * quantity is text; the adapter parses it with Integer.parseInt, so it must hold integer text
     * such as "3".
     */
    String subitemname, quantity;
    int statusId,mId,zoneId,totqty;
    String itemname;

    public Items(int id, int issuetypeId, String subitemname, String quantity, int statusId, int mId) {
        this.id = id;
        this.issuetypeId = issuetypeId;
        this.subitemname = subitemname;
        this.quantity = quantity;
        this.statusId = statusId;
        this.mId = mId;
    }

    public String getItemname() {
        return itemname;
    }

    public String getSubitemname() {
        return subitemname;
    }

    public String getQuantity() {
        return quantity;
    }

    public int getStatusId() {
        return statusId;
    }

    public int getIssuetypeId() {
        return issuetypeId;
    }

    public int getZoneId() {
        return zoneId;
    }

    public int getMId() {
        return mId;
    }

    public int getTotqty() {
        return totqty;
    }

    public int getId() {
        return id;
    }

}
