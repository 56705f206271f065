/*
 * Holds one check entry's ids, part, cp, standard and remark text, plus a done flag that
 * isSelected and setSelected read and write. Fields are accessed directly, with no checks.
 */
package com.melmevio.ThaneOneTeams.TPM;

public class CheckTPM {
    /**
     * equipid is never set by any constructor or setter, so it stays 0.
     */
    int id,clid,equipid;
    String part,cp,rmrk,standard;
    /**
     * Starts true, so entries built by the first two constructors count as selected until
     * setSelected(false).
     */
    boolean done = true;

    public CheckTPM(){

    }
    /**
     * Only clid is set; the strings stay null and done stays true.
     */
    public CheckTPM(int clid){
        this.clid=clid;
    }

    public CheckTPM(int id, int clid,  String part, String cp, String standard,boolean done, String remark){
        this.id=id;
        this.clid=clid;
        this.part=part;
        this.rmrk=remark;
        this.cp=cp;
        this.done=done;
        this.standard=standard;
    }

    /**
     * Leaves id and clid at 0, to be filled later through setId and setClid if needed.
     */
    public CheckTPM(String part, String cp, String standard,boolean done, String remark){
        this.part=part;
        this.rmrk=remark;
        this.cp=cp;
        this.done=done;
        this.standard=standard;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getClid() {
        return clid;
    }
    public void setClid(int clid) {
        this.clid = clid;
    }
    public String getPart() {
        return part;
    }
    public void setPart(String desc) {this.part = desc;}
    public String getCP() {
        return cp;
    }

    public void setCP(String desc) {
        this.cp = desc;
    }

    public String getStandard() {
        return standard;
    }
    public void setStandard(String standard) {
        this.standard = standard;
    }
    public String getRmrk(){
        return rmrk;
    }
    public void setRmrk(String rmrk){
        this.rmrk=rmrk;
    }
    public boolean isSelected() {
        return done;
    }

    public void setSelected(boolean selected) {
        done = selected;
    }
}
