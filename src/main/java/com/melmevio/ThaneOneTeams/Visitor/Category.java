/*
 * Holds one group row's data for the expandable list: the identifiers, item name, total quantity
 * and date-time text set at construction, plus a child Items list attached later through setItems.
 */
package com.melmevio.ThaneOneTeams.Visitor;

import java.util.List;

public class Category {

    int mId;int zoneId;
    String itemname;
    int totqty;
    String datetime;

    /**
     * Null until setItems runs; the adapter calls size() on it, so attach it before the adapter
     * reads this Category.
     */
    List<Items> Items;

    public Category(int mId,int zoneId,String itemname,int totqty,String datetime) {
        this.mId = mId;
        this.zoneId = zoneId;
        this.itemname = itemname;
        this.totqty = totqty;
        this.datetime = datetime;
    }

    public String getItemname() {
        return itemname;
    }

    public String getDatetime() {
        return datetime;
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

    public List<Items> getItems() {
        return Items;
    }

    public void setItems(List<Items> Items) {
        this.Items = Items;
    }
}
