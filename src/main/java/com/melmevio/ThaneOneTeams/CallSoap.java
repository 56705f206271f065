/*
 * Client for one SOAP 1.1 web service reached at the address in URL. Every public method is a thin
 * wrapper that passes its operation name and parameter name/value pairs to call. call builds the
 * envelope by string concatenation, posts it over HttpURLConnection, parses the reply with a
 * namespace-aware DOM parser and returns the text of the operation's Result element. Faults and
 * HTTP errors come back as plain Exceptions, and a reply without a Result element yields null. The
 * only state shared between calls is the static URL, which is read again on every call.
 */
package com.melmevio.ThaneOneTeams;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * SOAP client for the web service. Each method posts one SOAP 1.1 request named after it, with
 * its parameters as the request's elements, and returns the text of the reply's Result element.
 * An HTTP error or a SOAP fault throws.
 */
public class CallSoap {

    /** Service address, taken from the system property service.url. */
    public static String URL = System.getProperty("service.url", "http://127.0.0.1:8085/Service.asmx");

    public CallSoap() {
    }

    /** Posts operation op with the given name/value pairs and returns the text of its op + "Result" element. */
    static String call(String op, Object... args) throws Exception {
        // The operation element declares the default namespace, so the parameter elements appended
        // inside it inherit that namespace without a prefix; for GetPPMCkeckList(5) the operation
        // element holds just <ScheduleId>5</ScheduleId>.
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
                + op + " xmlns=\"http://tempuri.org/\">");
        for (int i = 0; i < args.length; i += 2) {
            // A null value becomes an empty element. Other values go through String.valueOf and
            // have &, < and > escaped, with & replaced first so the entities added afterwards are
            // not escaped again: "a<b&c" becomes "a&lt;b&amp;c".
            String value = args[i + 1] == null ? "" : String.valueOf(args[i + 1])
                    .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            body.append('<').append(args[i]).append('>').append(value).append("</").append(args[i]).append('>');
        }
        body.append("</").append(op).append("></soap:Body></soap:Envelope>");

        HttpURLConnection con = (HttpURLConnection) new URL(URL).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        // SOAP 1.1 routes on this quoted header, which must name the same operation as the element
        // in the body.
        con.setRequestProperty("SOAPAction", "\"http://tempuri.org/" + op + "\"");
        OutputStream out = con.getOutputStream();
        // Encoded as UTF-8 to agree with the XML declaration and the Content-Type charset.
        out.write(body.toString().getBytes("UTF-8"));
        out.close();

        int code = con.getResponseCode();
        // An error status puts its body on the error stream, which is where a SOAP fault arrives;
        // getErrorStream can return null when the server sent no body, and that case is reported
        // with the status line instead.
        InputStream in = code >= 400 ? con.getErrorStream() : con.getInputStream();
        if (in == null) throw new Exception("HTTP " + code + " " + con.getResponseMessage());
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(in);
        // Faults are checked before the status code so that a failing call reports the server's
        // faultstring rather than a bare HTTP 500; the "*" namespace matches the element whatever
        // prefix or namespace the reply uses.
        NodeList fault = doc.getElementsByTagNameNS("*", "faultstring");
        if (fault.getLength() > 0) throw new Exception(fault.item(0).getTextContent());
        // Reached only for an error status whose body parsed but held no fault.
        if (code >= 400) throw new Exception("HTTP " + code + " " + con.getResponseMessage());
        // Only the first element named op + "Result" is used; if the reply has none, the method
        // returns null rather than throwing.
        NodeList result = doc.getElementsByTagNameNS("*", op + "Result");
        // A new String: an empty reply must not be the "" literal that the screens' wait loops compare by identity.
        return result.getLength() == 0 ? null : new String(result.item(0).getTextContent());
    }

    /**
     * Numbers and Longs are sent through String.valueOf, so a User_Id of 42 goes as
     * <User_Id>42</User_Id> and a null User_Id as an empty element.
     */
    public String User_InsertNew(Long User_Id, String Mobile_up, String Email_up) throws Exception {
        return call("User_InsertNew", "User_Id", User_Id, "Mobile_up", Mobile_up, "Email_up", Email_up);
    }

    public String FillDepartment() throws Exception {
        return call("FillDepartment");
    }

    /**
     * The element names are the string literals passed to call, not the Java parameter names, so
     * each literal must stay in step with the service's parameter name when either side changes.
     */
    public String GetPPMDaily(int Site_Id, String To_Date, int Status_Id) throws Exception {
        return call("GetPPMDaily", "Site_Id", Site_Id, "To_Date", To_Date, "Status_Id", Status_Id);
    }

    public String GetPPMCkeckList(int ScheduleId) throws Exception {
        return call("GetPPMCkeckList", "ScheduleId", ScheduleId);
    }

    public String GetTPMCkeckList(int ScheduleId) throws Exception {
        return call("GetTPMCkeckList", "ScheduleId", ScheduleId);
    }

    public String GetTPMDaily(int Site_Id, String To_Date, int Status_Id) throws Exception {
        return call("GetTPMDaily", "Site_Id", Site_Id, "To_Date", To_Date, "Status_Id", Status_Id);
    }

    public String GetPPMMonthly(int Site_Id, int Month_Id, int Year_Id, int Status_Id) throws Exception {
        return call("GetPPMMonthly", "Site_Id", Site_Id, "Month_Id", Month_Id, "Year_Id", Year_Id, "Status_Id", Status_Id);
    }

    public String GetTPMMonthly(int Site_Id, int Month_Id, int Year_Id, int Status_Id) throws Exception {
        return call("GetTPMMonthly", "Site_Id", Site_Id, "Month_Id", Month_Id, "Year_Id", Year_Id, "Status_Id", Status_Id);
    }

    public String Insert_PPMCheckList(String chkId, String schId, String equipId, String clId, String cname, String done,
                                      String remarks, String statusId, String CreatedBye, String cdate, String ctime,
                                      String staffid) throws Exception {
        return call("Insert_PPMCheckList", "chkId", chkId, "schId", schId, "equipId", equipId, "clId", clId, "cname", cname,
                "done", done, "remarks", remarks, "statusId", statusId, "CreatedBye", CreatedBye, "cdate", cdate,
                "ctime", ctime, "staffid", staffid);
    }

    public String Insert_TPMCheckList(String chkId, String schId, String equipId, String clId, String cname, String done,
                                      String remarks, String statusId, String CreatedBye, String cdate, String ctime,
                                      String staffid) throws Exception {
        return call("Insert_TPMCheckList", "chkId", chkId, "schId", schId, "equipId", equipId, "clId", clId, "cname", cname,
                "done", done, "remarks", remarks, "statusId", statusId, "CreatedBye", CreatedBye, "cdate", cdate,
                "ctime", ctime, "staffid", staffid);
    }

    public String Insert_PPMSignature(int Id, String SiteIde, String CreatedBye, String CreatedDatee, String Signe,
                                      String equipId) throws Exception {
        return call("Insert_PPMSignature", "Id", Id, "SiteIde", SiteIde, "CreatedBye", CreatedBye,
                "CreatedDatee", CreatedDatee, "Signe", Signe, "equipId", equipId);
    }

    public String Insert_TPMSignature(int Id, String SiteIde, String CreatedBye, String CreatedDatee, String Signe,
                                      String equipId) throws Exception {
        return call("Insert_TPMSignature", "Id", Id, "SiteIde", SiteIde, "CreatedBye", CreatedBye,
                "CreatedDatee", CreatedDatee, "Signe", Signe, "equipId", equipId);
    }

    public String EmailandMobile_Get(String User_IdNew, String Type1) throws Exception {
        return call("EmailandMobile_Get", "User_IdNew", User_IdNew, "Type1", Type1);
    }

    public String Get_LoginDetails(String UserName, String MobileNo, String MethodName) throws Exception {
        return call("Get_LoginDetails", "UserName", UserName, "MobileNo", MobileNo, "MethodName", MethodName);
    }

    public String TFMComplaints_InsertNew(String ComplaintId, String BranchId, String IssueType, String Description,
                                          String Email, String DeptId, Long User_Id, String MethodName, String EmpId,
                                          String Dated, String IncTime) throws Exception {
        return call("TFMComplaints_InsertNew", "ComplaintId", ComplaintId, "BranchId", BranchId, "IssueType", IssueType,
                "Description", Description, "Email", Email, "DeptId", DeptId, "User_Id", User_Id,
                "MethodName", MethodName, "EmpId", EmpId, "Dated", Dated, "IncTime", IncTime);
    }

    public String TFMComplaints_Details(Long ComplaintIdNew, String MethodName) throws Exception {
        return call("TFMComplaints_Details", "ComplaintIdNew", ComplaintIdNew, "MethodName", MethodName);
    }

    public String FillMeters(int BranchIdi) throws Exception {
        return call("FillMeters", "BranchIdi", BranchIdi);
    }

    public String Complaint_feedback(String ComplaintId, String Rating, String Remark) throws Exception {
        return call("Complaint_feedback", "ComplaintId", ComplaintId, "Rating", Rating, "Remark", Remark);
    }

    public String ChangePassword(String UserName, String Password) throws Exception {
        return call("ChangePassword", "UserName", UserName, "Password", Password);
    }

    public String GetNotificationStatus(String UserIdNew) throws Exception {
        return call("GetNotificationStatus", "UserIdNew", UserIdNew);
    }

    public String Visitor_Entry_Main_Insert(String Idd, String ZoneId, String UserId) throws Exception {
        return call("Visitor_Entry_Main_Insert", "Idd", Idd, "ZoneId", ZoneId, "UserId", UserId);
    }

    public String Visitor_Request_Details_Insert(String Idd, String MId, String IssueTypeId, String Quantity,
                                                 String UserId) throws Exception {
        return call("Visitor_Request_Details_Insert", "Idd", Idd, "MId", MId, "IssueTypeId", IssueTypeId,
                "Quantity", Quantity, "UserId", UserId);
    }

    public String Visitor_Request_Details_GetZone(String ZoneId) throws Exception {
        return call("Visitor_Request_Details_GetZone", "ZoneId", ZoneId);
    }

    public String Visitor_Request_Details_Getdata(String MId) throws Exception {
        return call("Visitor_Request_Details_Getdata", "MId", MId);
    }

    public String Visitor_Request_Close(String MId) throws Exception {
        return call("Visitor_Request_Close", "MId", MId);
    }
}
