/*
 * Holds one TPM record: ids for the record, equipment, staff and schedule, plus text for the
 * description, remark, assignee, schedule date and schedule name. Each constructor fills a
 * different subset, and fields it skips keep Java defaults, 0 or null. TPM_Assigned's sync loop
 * reads only getId and getEquipid from the list returned by getEquipName.
 */
package com.melmevio.ThaneOneTeams.TPM;

public class TPMitems {
   int id,equipid,staffid,schId;
   String descp,rmrk,assignee,schdate,schname;

    public TPMitems( ){

    }
    /**
     * All text fields and schId stay unset, as null and 0.
     */
    public TPMitems(int id,int equipideq,int staffideq){
        this.id=id;
        this.equipid=equipideq;
        this.staffid= staffideq;
    }
    public TPMitems(String descp, String remark,String assign){
        this.descp=descp;
        this.rmrk=remark;
        this.assignee=assign;
    }
    public TPMitems(String descp, String remark,String schduledate, String assign){
        this.descp=descp;
        this.rmrk=remark;
        this.schdate=schduledate;
        this.assignee=assign;
    }
    /**
     * The int argument is stored in schId, not id, so getId returns 0 for objects built this way.
     */
    public TPMitems(String descp,String assign,int id,String name,String schduledate){
        this.descp=descp;
        this.schId=id;
        this.schname=name;
        this.schdate=schduledate;
        this.assignee=assign;
       }
    /**
     * The argument order differs from the order of assignment: staffId comes fourth, after desc.
     */
    public TPMitems(int Id,int equipId,String desc,int staffId,String assign,int schId,String schName,String schdate){
        this.id=Id;
        this.equipid=equipId;
        this.descp=desc;
        this.schId=schId;
        this.schname=schName;
        this.schdate=schdate;
        this.staffid=staffId;
        this.assignee=assign;
       }
    /**
     * This is the only constructor that fills every field.
     */
    public TPMitems(int Id,int equipId,String desc,String remark,String schduledate,int staffId,String assign,int schId,String schduleName){
        this.id=Id;
        this.equipid=equipId;
        this.descp=desc;
        this.rmrk=remark;
        this.schdate=schduledate;
        this.assignee=assign;
        this.schId=schId;
        this.schname=schduleName;
        this.staffid=staffId;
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
    /**
     * The getter is getDesc while its setter is setDescp; both act on descp.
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
    public int getStaffid() {
        return staffid;
    }

    public void setStaffid(int id) {
        this.staffid = id;
    }
    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String asign) {
        this.assignee = asign;
    }
    public String getSchDate() {
        return schdate;
    }

    public void setSchDate(String schdate) {
        this.schdate = schdate;
    }
    public int getSchId() {
        return schId;
    }

    public void setSchId(int schId) {
        this.schId = schId;
    }
    public String getSchname() {
        return schname;
    }

    public void setSchname(String name) {
        this.schname = name;
    }

}
