/*
 * Holds one item record as plain fields: ids for the item, equipment, staff, component, schedule
 * and image, plus description, remark, assignee, schedule name and date, location strings and raw
 * image bytes. Each constructor fills only its own subset of fields, and every field it skips
 * keeps the Java default of 0 or null. Callers must therefore read only what the chosen
 * constructor set or a setter later filled. Getters and setters read and write the fields
 * directly, with no checks.
 */
package com.melmevio.ThaneOneTeams.PPM;

public class PPMitems {
    /**
     * No constructor sets imgsize; it stays 0 until setImgsize is called.
     */
    int id,equipid,staffId,compid,schId,imgsize,imgid;
    String descp, rmrk,assignee,schdate,schname,imgname,block,floor,zone,series;
    /**
     * The array is kept and returned by reference, so later changes a caller makes to it show up
     * in this object.
     */
    byte [] img;

    /**
     * Leaves every field at its default: ints 0, strings and img null.
     */
    public PPMitems(){

    }
    public PPMitems(int id, int equipid, int staffId, String assignee){
        this.id=id;
        this.equipid=equipid;
        this.staffId=staffId;
        this.assignee=assignee;
    }
    /**
     * Image-only form: every id except imgid stays 0, so getId and getEquipid return 0 here.
     */
    public PPMitems(String imgname, byte[] img,int imgid){
        this.imgname=imgname;
        this.img=img;
        this.imgid=imgid;
    }
    /**
     * The name, status and date parameters are stored in descp, rmrk and schdate and read back
     * through getDesc, getRmrk and getSchDate; schId and schname stay unset.
     */
    public PPMitems(int id,int equipid, int compid, String name, String status, String date, String assignee,int staffid,String block, String floor, String zone, String series){
        this.id=id;
        this.equipid=equipid;
        this.compid=compid;
        this.descp=name;
        this.rmrk=status;
        this.schdate=date;
        this.assignee=assignee;
        this.staffId=staffid;
        this.block=block;
        this.floor=floor;
        this.zone=zone;
        this.series=series;
    }
    /**
     * Takes staffId before assignee and sets no rmrk, location fields or image; cdate becomes the
     * schedule date.
     */
    public PPMitems(int id, int equipid, int compid, String name,int staffId,String assignee,int schID,String schname,String cdate){
        this.id=id;
        this.equipid=equipid;
        this.compid=compid;
        this.descp=name;
        this.schId=schID;
        this.schname=schname;
        this.schdate=cdate;
        this.staffId=staffId;
        this.assignee=assignee;
    }
    /**
     * Same fields as the twelve-argument constructor plus schId and schname, but staffid comes
     * before assignee; their differing types stop a swapped call from compiling.
     */
    public PPMitems(int id,int equipid,  int compid, String name, String status, String date, int staffid,String assignee,int schId, String schname,String block, String floor, String zone, String series){
        this.id=id;
        this.equipid=equipid;
        this.descp=name;
        this.compid=compid;
        this.rmrk=status;
        this.schdate=date;
        this.staffId=staffid;
        this.assignee=assignee;
        this.schId=schId;
        this.schname=schname;
        this.block=block;
        this.floor=floor;
        this.zone=zone;
        this.series=series;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    /**
     * compid has no setter, so only the three constructors that take it can set it.
     */
    public int getCompid() {
        return compid;
    }

    public int getImgid() {
        return imgid;
    }

    public void setImgid(int imgid) {
        this.imgid = imgid;
    }

    public int getEquipid() {
        return equipid;
    }
    public void setEquipid(int equipid) {
        this.equipid = equipid;
    }
    /**
     * Returns descp, the field that the constructors fill from their name parameter.
     */
    public String getDesc() {
        return descp;
    }
    public void setDescp(String desc) {
        this.descp = desc;
    }
    public int getStaffId(){
        return staffId;
    }
    public void setStaffId(int staffId){
        this.staffId=staffId;
    }
    public String getAssignee(){
        return assignee;
    }
    public void setAssignee(String assignee){
        this.assignee=assignee;
    }
    public String getRmrk(){
        return rmrk;
    }
    public void setRmrk(String rmrk){
        this.rmrk=rmrk;
    }
    public String getSchDate(){
        return schdate;
    }
    public void setSchDate(String schdate){
        this.schdate=schdate;
    }
    public int getSchId(){
        return schId;
    }
    public void setSchId(int schId){
        this.schId=schId;
    }
    public String getSchname(){
        return schname;
    }
    public void setSchname(String schname){
        this.schname=schname;
    }
    public String getImgname(){
        return imgname;
    }
    public void setImgname(String imgname){
        this.imgname=imgname;
    }
    public int getImgsize(){
        return imgsize;
    }
    public void setImgsize(int imgsize){
        this.imgsize=imgsize;
    }
    public byte [] getImg(){
        return img;
    }
    public void setImg(byte [] img){
        this.img=img;
    }

    /**
     * block, floor, zone and series have getters only and are set only by the twelve- and
     * fourteen-argument constructors.
     */
    public String getBlock() {
        return block;
    }

    public String getFloor() {
        return floor;
    }

    public String getZone() {
        return zone;
    }

    public String getSeries() {
        return series;
    }
}
