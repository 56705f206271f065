/*
 * Second set of wrappers over CallSoap.call, for block, floor, zone, employee, issue type, meter
 * and complaint operations. It holds no state of its own: every request goes to the address held
 * in CallSoap.URL at the moment of the call. Replies, faults and HTTP errors are handled exactly
 * as in CallSoap.call, so a reply without a Result element gives null.
 */
package com.melmevio.ThaneOneTeams;

/**
 * SOAP client for the web service's block, complaint and meter calls. Each method posts one
 * request named after it through CallSoap.call, to the same CallSoap.URL.
 */
public class CallSoapUser {

    public CallSoapUser() {
    }

    /**
     * The int Site_Id is sent as its decimal text; each method here passes on whatever
     * CallSoap.call throws, with nothing caught.
     */
    public String FillBlock(int Site_Id, String MethodName) throws Exception {
        return CallSoap.call("FillBlock", "Site_Id", Site_Id, "MethodName", MethodName);
    }

    /**
     * Elements go out in the order of the argument list; the Long User_Id becomes an empty element
     * when null, while the two ints always carry a number.
     */
    public String Close_Complaint(int Complaint_Id, String Description, String EstCompTime, String EstCompDate,
                                  String Assigned_To, int Status_Id, Long User_Id) throws Exception {
        return CallSoap.call("Close_Complaint", "Complaint_Id", Complaint_Id, "Description", Description,
                "EstCompTime", EstCompTime, "EstCompDate", EstCompDate, "Assigned_To", Assigned_To,
                "Status_Id", Status_Id, "User_Id", User_Id);
    }

    /**
     * A null SiteId sends an empty <SiteId></SiteId> rather than leaving the element out.
     */
    public String FillEmployees(Long SiteId) throws Exception {
        return CallSoap.call("FillEmployees", "SiteId", SiteId);
    }

    public String FillFloor(String BlockId, String MethodName) throws Exception {
        return CallSoap.call("FillFloor", "BlockId", BlockId, "MethodName", MethodName);
    }

    public String FillZone(String FloorID, String MethodName) throws Exception {
        return CallSoap.call("FillZone", "FloorID", FloorID, "MethodName", MethodName);
    }

    public String FillIssueTypes(String DeptId) throws Exception {
        return CallSoap.call("FillIssueTypes", "DeptId", DeptId);
    }

    /**
     * ReadingValue and MtrDate are passed as given, with only &, < and > escaped by CallSoap.call;
     * no format is checked here.
     */
    public String Insert_Meters(int Id, String MeterName, String ReadingValue, String MtrDate, String MethodName)
            throws Exception {
        return CallSoap.call("Insert_Meters", "Id", Id, "MeterName", MeterName, "ReadingValue", ReadingValue,
                "MtrDate", MtrDate, "MethodName", MethodName);
    }

    public String TFMComplaints_GetNew(int BId, String Status, Long User_Id) throws Exception {
        return CallSoap.call("TFMComplaints_GetNew", "BId", BId, "Status", Status, "User_Id", User_Id);
    }

    /**
     * Fourteen string fields go in one request, so the whole envelope, photo fields included, is
     * built in memory as a single StringBuilder and written in one piece.
     */
    public String TFMComplaints_UpdateStatus_Image(String MethodName, String ComplaintId, String Description,
                                                   String Status, String UserIdNew, String Photo1, String Photo2,
                                                   String Photo3, String Photo4, String Photo5, String TypeId,
                                                   String Signe, String ReassignedId, String IssueTypeId)
            throws Exception {
        return CallSoap.call("TFMComplaints_UpdateStatus_Image", "MethodName", MethodName, "ComplaintId", ComplaintId,
                "Description", Description, "Status", Status, "UserIdNew", UserIdNew, "Photo1", Photo1,
                "Photo2", Photo2, "Photo3", Photo3, "Photo4", Photo4, "Photo5", Photo5, "TypeId", TypeId,
                "Signe", Signe, "ReassignedId", ReassignedId, "IssueTypeId", IssueTypeId);
    }

    /**
     * Twenty fields, each sent even when null, as an empty element, so the service always receives
     * the full set.
     */
    public String Complaint_Insert_Image(String ComplaintId, String BranchId, String Dept_Id, String Issue_Type,
                                         String Description, String UserIdNew, String Assigned_To, String EstCompDate,
                                         String EstCompTime, String ZoneId, String RaisedBy, String SMS, String Email,
                                         String IssueDetails, String Photo1, String Photo2, String Photo3,
                                         String Photo4, String Photo5, String TypeId) throws Exception {
        return CallSoap.call("Complaint_Insert_Image", "ComplaintId", ComplaintId, "BranchId", BranchId,
                "Dept_Id", Dept_Id, "Issue_Type", Issue_Type, "Description", Description, "UserIdNew", UserIdNew,
                "Assigned_To", Assigned_To, "EstCompDate", EstCompDate, "EstCompTime", EstCompTime, "ZoneId", ZoneId,
                "RaisedBy", RaisedBy, "SMS", SMS, "Email", Email, "IssueDetails", IssueDetails, "Photo1", Photo1,
                "Photo2", Photo2, "Photo3", Photo3, "Photo4", Photo4, "Photo5", Photo5, "TypeId", TypeId);
    }

    public String TFMComplaints_GetImage(String ComplaintId) throws Exception {
        return CallSoap.call("TFMComplaints_GetImage", "ComplaintId", ComplaintId);
    }
}
