/*
 * Holds one checklist row: ids for the item, its equipment and its checklist, plus a description,
 * a remark, a scheduled date and a selection flag. Each constructor sets a different subset of
 * these and leaves the rest at Java defaults (0, null, false).
 */
package com.melmevio.ThaneOneTeams.PPM;

public class CheckPPM {

    String descp, rmrk,schdate;

    int id, equipid, clid;

    /**
     * Starts unselected unless a constructor or setSelected says otherwise.
     */
    boolean selected=false;

    public CheckPPM(){

    }

    public CheckPPM(int clid) {
        this.clid = clid;
    }

    public CheckPPM(int id, int equipid, int clid) {
        this.id = id;
        this.equipid = equipid;
        this.clid = clid;
    }

    public CheckPPM(int id, int equipid,int clid, boolean selected, String descp,String rmrk) {
        this.id = id;
        this.equipid=equipid;
        this.clid = clid;
        this.descp = descp;
        this.rmrk = rmrk;
        this.selected=selected;
    }

    /**
     * Leaves all three ids at 0, so they must be set afterwards where they matter.
     */
    public CheckPPM(boolean selected,String descp,String rmrk) {
        this.descp = descp;
        this.rmrk = rmrk;
        this.selected=selected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEquipid() {
        return equipid;
    }

    public void setEquipid(int equipid) {
        this.equipid = equipid;
    }

    public int getClid() {
        return clid;
    }

    public void setClid(int clid) {
        this.clid = clid;
    }

    /**
     * Returns descp; its setter is setDescp, not setDesc.
     */
    public String getDesc() {
        return descp;
    }

    public void setDescp(String desc) {
        this.descp = desc;
    }

    public String getRmrk() {
        return rmrk;
    }

    public void setRmrk(String rmrk) {
        this.rmrk = rmrk;
    }

    /**
     * No constructor sets schdate, so it stays null until setSchDate is called.
     */
    public String getSchDate() {
        return schdate;
    }

    public void setSchDate(String schdate) {
        this.schdate = schdate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
