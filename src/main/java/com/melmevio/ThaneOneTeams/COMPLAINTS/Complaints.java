/*
 * Plain data holder for one complaint: id, number, status, description, assignee, issue type,
 * location, date and time, rating, and department and raiser details. All of these are strings
 * except rating. Five constructors fill different subsets, and fields a constructor skips stay
 * null, or 0 for rating. The fields are package-private, so code in this package can read them
 * directly as well as through the getters.
 */
package com.melmevio.ThaneOneTeams.COMPLAINTS;

public class Complaints {
    String complaintId;
    String compnum;
    String status;
    String description;
    String Assign;
    String Locations;
    String compdate;
    String comptime;
    String Issue;
    int rating;
    String DeptId;
    String IssueTypeId;
    String DeptName;
    String RaisedBy;
    String tdate;

    /**
     * Sets only the seven core fields; dates, rating and department data stay unset.
     */
    public Complaints(String compId, String compNum, String compStatus, String compDesc, String Assignee, String Issue, String Locations) {
        this.complaintId = compId;
        this.compnum = compNum;
        this.status = compStatus;
        this.description = compDesc;
        this.Assign = Assignee;
        this.Issue = Issue;
        this.Locations = Locations;
    }

    public Complaints(String compId, String compNum, String compStatus, String compDesc, String Assignee, String Issue, String Locations, String CDate, String CTime) {
        this.complaintId = compId;
        this.compnum = compNum;
        this.status = compStatus;
        this.description = compDesc;
        this.Assign = Assignee;
        this.Issue = Issue;
        this.Locations = Locations;
        this.compdate = CDate;
        this.comptime = CTime;
    }

    /**
     * The only constructor that fills DeptId, IssueTypeId, DeptName and RaisedBy; IssueTYPE is
     * stored in Issue, which getIssue returns.
     */
    public Complaints(String compId, String compNum, String compStatus, String compDesc, String Assignee, String IssueTYPE,
                      String Locations, String CDate, String CTime, int rating, String DeptId, String IssueTypeId, String DeptName, String RaisedBy) {
        this.complaintId = compId;
        this.compnum = compNum;
        this.status = compStatus;
        this.description = compDesc;
        this.Assign = Assignee;
        this.Issue = IssueTYPE;
        this.Locations = Locations;
        this.compdate = CDate;
        this.comptime = CTime;
        this.rating = rating;
        this.DeptId = DeptId;
        this.IssueTypeId = IssueTypeId;
        this.DeptName = DeptName;
        this.RaisedBy = RaisedBy;
    }

    /**
     * The only constructor that sets tdate, read through getTdate; description, assignee and the
     * other fields stay null.
     */
    public Complaints(String compId, String compNum, String compStatus, String statusdate) {
        this.complaintId = compId;
        this.compnum = compNum;
        this.status = compStatus;
        this.tdate = statusdate;
    }

    /**
     * Takes rating fifth, before the assignee, unlike the fourteen-argument form where it comes
     * after the time. Issue is not set here, so getIssue returns null.
     */
    public Complaints(String compId, String compNum, String compStatus, String compDesc,int rating,String Assignee, String Locations, String CDate, String CTime) {
        this.complaintId = compId;
        this.compnum = compNum;
        this.status = compStatus;
        this.rating = rating;
        this.description = compDesc;
        this.Assign = Assignee;
        this.Locations = Locations;
        this.compdate = CDate;
        this.comptime = CTime;
    }

    public String getComplaintId() {
        return complaintId;
    }

    public void setComplaintId(String complaintId) {
        this.complaintId = complaintId;
    }

    public String getCompnum() {
        return compnum;
    }

    public void setCompnum(String compnum) {
        this.compnum = compnum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    public String getDescription() {
        return description;
    }

    /**
     * Assign, Issue, Locations, compdate, comptime and tdate have getters but no setters in this
     * class. Outside this package they change only through a constructor.
     */
    public String getAssign() {
        return Assign;
    }

    public String getIssue() {
        return Issue;
    }
    public String getLocation() {
        return Locations;
    }

    public String getTdate() {
        return tdate;
    }

    public String getCompdate() {
        return compdate;
    }

    public String getComptime() {
        return comptime;
    }


    public void setDescription(String description){
        this.description = description;
    }

    /**
     * Holds 0 when the constructor used takes no rating.
     */
    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
    public String getDeptId() {
        return DeptId;
    }

    public void setDeptId(String deptId) {
        this.DeptId = deptId;
    }
    public String getIssueTypeId() {
        return IssueTypeId;
    }

    public void setIssueTypeId(String issueTypeId) {
        this.IssueTypeId = issueTypeId;
    }
    public String getDeptName() {
        return DeptName;
    }

    public void setDeptName(String DeptName) {
        this.DeptName = DeptName;
    }
    public String getRaisedBy() {
        return RaisedBy;
    }

    public void setRaisedBy(String RaisedBy) {
        this.RaisedBy = RaisedBy;
    }
}
