/*
 * Runs one remote request on a background thread and hands its reply string to a screen through
 * that screen's static field. The caller sets Str and the public fields that request reads, then
 * starts the thread. run builds the two SOAP client objects, cs and csu, and sends control to the
 * one method that Str names. That method passes the fields to a client call and stores the reply
 * in one or more static result fields, for example PPM_dayfragment.Resullt or both
 * complaint-update screens at once. Most failures are only printed; a few methods store the
 * exception text or "0" instead, so the waiting screen still gets a value.
 */
package com.melmevio.ThaneOneTeams;

import android.util.Log;

import com.melmevio.ThaneOneTeams.COMPLAINTS.Cleared_Facilty_Complaint;
import com.melmevio.ThaneOneTeams.COMPLAINTS.Closed_Facility_Complaint;
import com.melmevio.ThaneOneTeams.COMPLAINTS.Complaint_Details;
import com.melmevio.ThaneOneTeams.COMPLAINTS.Complaint_Details_Update;
import com.melmevio.ThaneOneTeams.COMPLAINTS.FragmentListview;
import com.melmevio.ThaneOneTeams.COMPLAINTS.GRComplaint_UpdateReassign;
import com.melmevio.ThaneOneTeams.COMPLAINTS.New_FacilityComplaint;
import com.melmevio.ThaneOneTeams.COMPLAINTS.New_FacilityComplaint_Tenant;
import com.melmevio.ThaneOneTeams.COMPLAINTS.SubComplaints;
import com.melmevio.ThaneOneTeams.ENERGY.DisplayActivity;
import com.melmevio.ThaneOneTeams.ENERGY.QRScan;
import com.melmevio.ThaneOneTeams.PPM.PPMCheckListActivity;
import com.melmevio.ThaneOneTeams.PPM.PPM_Assigned;
import com.melmevio.ThaneOneTeams.PPM.PPM_dayfragment;
import com.melmevio.ThaneOneTeams.PPM.PPM_monthfragment;
import com.melmevio.ThaneOneTeams.TPM.TPMCheckListActivity;
import com.melmevio.ThaneOneTeams.TPM.TPM_Assigned;
import com.melmevio.ThaneOneTeams.TPM.TPM_dayfragment;
import com.melmevio.ThaneOneTeams.TPM.TPM_monthfragment;
import com.melmevio.ThaneOneTeams.Visitor.MeetingRoomReq;
import com.melmevio.ThaneOneTeams.Visitor.ViewListOfType;

public class Caller extends Thread
{
    /**
     * First argument of TFMComplaints_GetNew in the three complaint-list requests, with Status and
     * User_Id.
     */
    public int BId;
    public String UserName;
    public String MobileNo;
    public String Status;
    /**
     * Long user key sent by the insert, close and complaint-list requests; the String fields
     * UserId, UserIdNew and User_IdNew are separate inputs for other requests.
     */
    public Long User_Id;
    public Long SiteId;
    public int a;
    /**
     * Both clients are created again on each run, so a method called before run finds them null
     * unless it builds its own client.
     */
    public CallSoap cs;
    public CallSoapUser csu;
    public String BranchId;
    public String FloorID;
    public String ZoneId;
    /**
     * Int site key for the block and PPM/TPM queries; employee lookup reads the Long SiteId and
     * signatures read the String SiteIde.
     */
    public int Site_Id;
    public String To_Date;
    public int Status_Id;
    public String b;
    public String c;
    public int no;

    /**
     * Request key read by run, and again by ComplaintsInsertNew to pick which form receives the
     * reply.
     */
    public String Str;
    /**
     * Passed unchanged as a parameter to several client calls, alongside the other inputs.
     */
    public String MethodName;

    public String ComplaintId;
    public String Description;
    public String Email;
    public String IssueType;
    public String DeptId;
    public String IncTime;
    public String Dated;
    public String Date;
    public String EmpId;
    public String RaisedBy;
    public String EstCompDate;
    public String EstCompTime;
    public String Assigned_To;
    public String Quantity;
    public String Equipment;
    public String State;

    public String UserId;
    public String SMS;
    public String Idd;
    public String MId;

    public Short CStatusId;
    public int Complaint_Id;
    public String BlockId;
    public String schId;
    public String equipId;
    public String clId;
    public String Dept_Id;
    public String Issue_Type;
    public String IssueDetails;
    public String Name;
    public String Password;

    public int BranchIdi;
    public Long ComplaintIdNew;
    public String UserIdNew;
    public String User_IdNew;
    /**
     * Five photo values sent in this order by both image-carrying requests, ComplaintsInsertNew
     * and TFMComplaints_UpdateStatus.
     */
    public String Photo1,Photo2,Photo3,Photo4,Photo5;
    public int Month_Id;
    public int Year_Id;
    public String MeterName;

    public String Type1;
    public String ReassignedId;
    public String TypeId;

    public int ScheduleId;
    public String Rating;
    public String Remark;
    public int Id;
    public String SiteIde;
    /**
     * Signature inputs shared by the PPM and TPM signature requests; CreatedBye is also the
     * creator in checklist inserts.
     */
    public String CreatedBye,CreatedDatee,Signe;
    public String chkId;
    public String ReadingValue;
    public String MtrDate;

    public String staffid,SP_Remark;
    /**
     * One checklist row's values, sent with chkId, schId, equipId, clId, CreatedBye and staffid by
     * both checklist inserts.
     */
    public String cname,done,remarks,statusId,cdate,ctime;
    public String IssueTypeId;
    /**
     * Package-private, unlike the other inputs; User_InsertNew sends them as the mobile and email.
     */
    String Email_up, Mobile_up;
    /**
     * Static, so one value is shared by every Caller instance rather than set per request.
     */
    public static String TypeAssignnew;
    public String VisitDate;
    /**
     * Takes no arguments; every input arrives through the public fields after construction.
     */
    public Caller(){
    }


    /**
     * Dispatches on Str; a key that matches no branch makes the thread create its clients and end
     * without sending anything.
     */
    public void run()
    {
        try
        {
            cs =new CallSoap();
            csu =new CallSoapUser();
            // Matching uses == against literals; Java interns string literals, so a caller that
            // assigns the same literal, such as Str = "GetPPMDaily", selects that branch.
            if(Str=="FillBlocksNew")
            {
                FillBlocksNew();
            }
            else if(Str == "GetPPMDaily")
            {
                GetPPMDaily();
            }
            else if(Str == "GetPPMCkeckList")
            {
                GetPPMCkeckList();
            }
            else if(Str == "GetTPMCkeckList")
            {
                GetTPMCkeckList();
            }
            else if(Str == "GetTPMDaily")
            {
                GetTPMDaily();
            }
            else if(Str == "GetAMCDaily")
            {

            }
            else if(Str == "GetMonthPPM")
            {
                GetMonthPPM();
            }
            else if(Str == "GetMonthTPM")
            {
                GetMonthTPM();
            }
            else if(Str == "GetMonthAMC")
            {

            }
            else if(Str == "Insert_PPMCheckList")
            {
                Insert_PPMCheckList();
            }
            else if(Str == "Insert_TPMCheckList")
            {
                Insert_TPMCheckList();
            }
            else if(Str == "Insert_PPMSignature")
            {
                Insert_PPMSignature();
            }
            else if(Str == "Insert_TPMSignature")
            {
                Insert_TPMSignature();
            }
            else if(Str == "AMC_Visit")
            {

            }
            else if(Str=="User_InsertNew")
            {
                User_InsertNew();
            }
            else if(Str=="TFMComplaints_GetNewSub")
            {
                TFMComplaints_GetNewSub();
            }
            else if(Str=="TFMComplaints_GetNewCoNF")
            {
                TFMComplaints_GetNewCoNF();
            }
            else if(Str=="TFMComplaints_GetNewPNF")
            {
                TFMComplaints_GetNewPNF();
            }
            else if(Str=="ComplaintsInsertNew")
            {
                ComplaintsInsertNew();
            }
            else if(Str=="Close_Complaint")
            {
                Close_Complaint();
            }

            else if(Str == "FillDepartmentN")
            {
                // Key "FillDepartmentN" runs FillDepartment; the other keys in this run do not all
                // match their method names, so check the branch before renaming.
                FillDepartment();
            }
            else if(Str == "FillEmployeesN")
            {
                FillEmployeesN();
            }
            else if(Str=="FillFloorsNew")
            {
                FillFloorsNew();
            }
            else if(Str=="FillZonesNew")
            {
                FillZonesNew();
            }
            else if(Str=="EmailandMobile_Get")
            {
                EmailandMobile_Get();
            }
            else if(Str=="FillMeters")
            {
                FillMeters();
            }
            else if(Str=="LoginDetails")
            {
                // Key "LoginDetails" runs Get_LoginDetails, which replaces cs with its own client.
                Get_LoginDetails();
            }
            else if(Str =="FillIssueTypes")
            {
                FillIssueTypes();
            }
            else if(Str == "TFMComplaints_InsertNew")
            {
                TFMComplaints_InsertNew();
            }
            else if(Str == "TFMComplaints_DetailsC")
            {
                TFMComplaints_DetailsC();
            }
            else if(Str == "ComplaintFeedback")
            {
                // Key "ComplaintFeedback" runs Complaint_feedback.
                Complaint_feedback();
            }
            else if(Str == "TFMComplaints_UpdateStatus")
            {
                TFMComplaints_UpdateStatus();
            }
            else if(Str == "TFMComplaints_Details")
            {
                TFMComplaints_Details();
            }
            else if(Str == "InsertData_Meters")
            {
                InsertData_Meters();

            }
            else if(Str == "ChangePwd")
            {
                ChangePwd();
            }
            else if(Str == "GetNotificationStatus")
            {
                // Key "GetNotificationStatus" runs GetNotification.
                GetNotification();
            }
            else if(Str=="ViewCompImage")
            {
                // Key "ViewCompImage" runs GetComplaintImage.
                GetComplaintImage();
            }
            else if(Str=="ComplaintsInsertNewTenant")
            {
                // The tenant key shares ComplaintsInsertNew, which reads Str again to send the
                // reply to the tenant form.
                ComplaintsInsertNew();
            }
            else if(Str=="Visitor_Entry_Mail_Insert")
            {
                // Key "Visitor_Entry_Mail_Insert" runs Visitor_Request_Main_Insert.
                Visitor_Request_Main_Insert();
            }
            else if(Str=="Visitor_Request_Details_Insert")
            {
                Visitor_Request_Details_Insert();
            }
            else  if(Str=="Visitor_Request_GetZone")
            {
                Visitor_Request_GetZone();
            }
            else  if(Str=="Visitor_Request_Details_Getdata")
            {
                Visitor_Request_Details_Getdata();
            }
            else  if(Str=="Visitor_Request_Details_Close")
            {
                Visitor_Request_Details_Close();
            }
        }
        catch(Exception ex)
        {
            // Reached only by failures outside the per-method handlers, such as creating a client,
            // since each method catches its own exceptions.
            ex.printStackTrace();
        }

    }

    public  void User_InsertNew()
    {
        try
        {
            // Sends the package-private mobile and email fields; no screen field receives the
            // reply.
            cs.User_InsertNew(User_Id,Mobile_up,Email_up);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void FillBlocksNew()
    {
        try
        {
            // First step of the site, block, floor and zone chain: Site_Id gives blocks, the
            // chosen BlockId gives floors, and the chosen FloorID gives zones.
            New_FacilityComplaint.Block = csu.FillBlock(Site_Id,MethodName);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void Close_Complaint()
    {
        try
        {
            // Sends Status_Id and the Long User_Id, and stores the reply for Complaint_Details.
            Complaint_Details.CloseComplaints = csu.Close_Complaint(Complaint_Id,Description,EstCompTime,EstCompDate,Assigned_To,Status_Id,User_Id);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void FillDepartment()
    {
        try
        {
            String dept1 = cs.FillDepartment();
            // A single department request fills both the staff and the tenant complaint forms.
            New_FacilityComplaint.Dept = dept1;
            New_FacilityComplaint_Tenant.Dept = dept1;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void FillEmployeesN()
    {
        try
        {
            // Uses the Long SiteId, not Site_Id; the reply goes to both complaint update screens.
            String emp1 = csu.FillEmployees(SiteId);
            Complaint_Details_Update.Employe = emp1;
            GRComplaint_UpdateReassign.Employe = emp1;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void FillFloorsNew()
    {
        try
        {
            // Needs BlockId from a block chosen in the FillBlocksNew reply.
            New_FacilityComplaint.Floors = csu.FillFloor(BlockId,MethodName);
        }
        catch(Exception ex)
        {

            ex.printStackTrace();
        }
    }

    public void FillZonesNew()
    {
        try
        {
            // Needs FloorID from a floor chosen in the FillFloorsNew reply.
            New_FacilityComplaint.Zone = csu.FillZone(FloorID,MethodName);
        }
        catch (Exception ex)
        {

            ex.printStackTrace();
        }
    }

      public void GetPPMDaily()
    {

        try
        {
            // Daily PPM list for one site, date and status; the reply is stored before it is
            // logged.
            String res = cs.GetPPMDaily(Site_Id,To_Date,Status_Id);
            PPM_dayfragment.Resullt = res;
            Log.e("result",res);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }

    public void GetPPMCkeckList()
    {
        try
        {
            // Checklist of one PPM schedule, keyed by the int ScheduleId.
            String res = cs.GetPPMCkeckList(ScheduleId);
            PPMCheckListActivity.Checklist = res;
            Log.e("result",res);
        }
        catch (Exception ex){
            // The error ends the screen's wait; it parses to no rows.
            PPMCheckListActivity.Checklist = ex.toString();
            ex.printStackTrace();
        }
    }

    public void GetTPMCkeckList()
    {
        try
        {
            String res = cs.GetTPMCkeckList(ScheduleId);
            TPMCheckListActivity.Checklist = res;
            Log.e("result",res);
        }
        catch (Exception ex){
            // The error ends the screen's wait; it parses to no rows.
            TPMCheckListActivity.Checklist = ex.toString();
            ex.printStackTrace();
        }
    }
    public void GetTPMDaily()
    {
        try
        {
            // TPM counterpart of GetPPMDaily with the same three inputs.
            String res = cs.GetTPMDaily(Site_Id,To_Date,Status_Id);
            TPM_dayfragment.Resullt = res;
            Log.e("result",res);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
    public void GetMonthPPM()
    {
        try
        {
            // Monthly PPM list keyed by site, Month_Id, Year_Id and status.
            String res = cs.GetPPMMonthly(Site_Id,Month_Id,Year_Id,Status_Id);
            PPM_monthfragment.Resullt = res;
            Log.e("result",res);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
    public void GetMonthTPM()
    {
        try
        {
            // TPM counterpart of GetMonthPPM.
            String res = cs.GetTPMMonthly(Site_Id,Month_Id,Year_Id,Status_Id);
            TPM_monthfragment.Resullt = res;
            Log.e("result",res);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void Insert_PPMCheckList()
    {
        try
        {

            // Twelve values in a fixed order match the client's parameters; the reply goes to
            // PPM_Assigned.
            String res =  cs.Insert_PPMCheckList(chkId,schId,equipId,clId,cname,done,remarks,statusId,CreatedBye,cdate,ctime,staffid);
            PPM_Assigned.PPM_Checklist_Result = res;
            Log.e("Clr_PCResult",res);

        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void Insert_TPMCheckList()
    {

        try
        {

            // Same twelve values as the PPM insert, with the reply sent to TPM_Assigned.
            String res =  cs.Insert_TPMCheckList(chkId,schId,equipId,clId,cname,done,remarks,statusId,CreatedBye,cdate,ctime,staffid);
            TPM_Assigned.TPM_Checklist_Result = res;
            Log.d("Clr TCResult",res);

        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public  void Insert_PPMSignature()
    {
        try
        {
            // Builds its own client, so this request works even when the method is called without
            // run.
            cs = new CallSoap();
            String res = cs.Insert_PPMSignature(Id,SiteIde,CreatedBye,CreatedDatee,Signe,equipId);
            PPM_Assigned.PPM_Sign_Result = res;
            Log.d("CLR_PSResult",res);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public  void Insert_TPMSignature()
    {
        try {

            cs = new CallSoap();
            // Like the PPM signature, it uses a fresh client, and its reply goes to TPM_Assigned.
            String res = cs.Insert_TPMSignature(Id,SiteIde,CreatedBye,CreatedDatee,Signe,equipId);
            TPM_Assigned.TPM_Sign_Result = res;
            Log.d("Clr_TSResult",res);

        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void EmailandMobile_Get()
    {
        try
        {
            // Looks up contact details for User_IdNew of kind Type1, then sends the reply to both
            // update screens.
            String  result = cs.EmailandMobile_Get(User_IdNew,Type1);
            Complaint_Details_Update.Email_Mobile = result;
            GRComplaint_UpdateReassign.Email_Mobile = result;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    public void FillIssueTypes()
    {
        try
        {

            // Issue types for the department in DeptId, given to both complaint forms.
            String IsuTpe1 = csu.FillIssueTypes(DeptId);
            New_FacilityComplaint.IssueTypes = IsuTpe1;
            New_FacilityComplaint_Tenant.IssueTypes = IsuTpe1;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    public void InsertData_Meters()
    {
        try
        {
            // One meter reading; the reply is given to both the display and QR-scan screens.
            String meter = csu.Insert_Meters(Id,MeterName,ReadingValue,MtrDate,MethodName);

            if(meter.equals( "2"))
            {
                meter = "2";
            }
            else if(meter.equals("-1"))
            {
                meter = "-1";
            }

            DisplayActivity.rslt =meter;
            QRScan.rslt = meter;
            Log.e("logtag","Main_Meters"+meter);
        }
        catch (Exception ex)
        {
            // A failure still gives both screens a value, the exception text, instead of leaving
            // their results unset.
            DisplayActivity.rslt = ex.toString();
            QRScan.rslt = ex.toString();
        }
    }

    public void Get_LoginDetails()
    {
        try
        {
            cs = new CallSoap();
            // Uses a fresh client; a failure stores the exception text as the login result.
            LoginActivity.LoginResult = cs.Get_LoginDetails(UserName,MobileNo,MethodName);

        }
        catch (Exception ex)
        {
            LoginActivity.LoginResult = ex.toString();
        }
    }


    public  void TFMComplaints_InsertNew()
    {
        try
        {
            // Eleven inputs in the client's order; the reply goes to the staff complaint form.
            New_FacilityComplaint.ResultNew = cs.TFMComplaints_InsertNew(ComplaintId, BranchId, IssueType, Description, Email, DeptId, User_Id, MethodName, EmpId, Dated,IncTime);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void TFMComplaints_GetNewPNF()
    {
        try
        {
            // One of three callers of the same list query with BId, Status and User_Id; they
            // differ only in where the reply goes.
            FragmentListview.ComplaintsResult = csu.TFMComplaints_GetNew(BId, Status, User_Id);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void TFMComplaints_GetNewSub()
    {
        try
        {
            String result = csu.TFMComplaints_GetNew(BId, Status, User_Id);
            // An empty list reply becomes a count of zero: "[]" stores "0", and any other reply is
            // stored unchanged.
            if("[]".equals(result))
            {
                SubComplaints.Counts = "0";
            }
            else
            {
                SubComplaints.Counts = result;
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    public void TFMComplaints_GetNewCoNF()
    {
        try
        {
            String result = csu.TFMComplaints_GetNew(BId, Status, User_Id);
            // One reply feeds both the closed and the cleared complaint screens.
            Closed_Facility_Complaint.ComplaintsResult = result;
            Cleared_Facilty_Complaint.ComplaintsResult = result;


        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void TFMComplaints_UpdateStatus()
    {
        try
        {

            // Fourteen inputs in the client's order, including the five photos, signature,
            // reassignee and issue type; the reply goes to both update screens.
            String result = csu.TFMComplaints_UpdateStatus_Image(MethodName,ComplaintId, Description, Status, UserIdNew,Photo1,Photo2,Photo3,Photo4,Photo5,TypeId,Signe,ReassignedId,IssueTypeId);
            Complaint_Details_Update.ComplaintDetailsResult = result;
            GRComplaint_UpdateReassign.ComplaintDetailsResult = result;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void TFMComplaints_Details()
    {
        try
        {
            // Uses the Long ComplaintIdNew; the reply goes to both update screens, while
            // TFMComplaints_DetailsC sends the same call to Complaint_Details.
            String result = cs.TFMComplaints_Details(ComplaintIdNew,MethodName);

            Complaint_Details_Update.ComplaintDetailsResult = result;
            GRComplaint_UpdateReassign.ComplaintDetailsResult = result;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public  void TFMComplaints_DetailsC()
    {
        try
        {
            // Same details call as TFMComplaints_Details, stored only for Complaint_Details.
            Complaint_Details.ComplaintDetailsResult = cs.TFMComplaints_Details(ComplaintIdNew,MethodName);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void ComplaintsInsertNew()
    {
        try
        {
            // Twenty inputs, with the five photos and TypeId last, match the client's parameter
            // order.
            String complaint1 =csu.Complaint_Insert_Image(ComplaintId,BranchId,Dept_Id,Issue_Type,Description,UserIdNew,
                    Assigned_To,EstCompDate,EstCompTime,ZoneId,RaisedBy,SMS
                    ,Email,IssueDetails,Photo1,Photo2,Photo3,Photo4,Photo5,TypeId);




             // Str still holds the key run matched, so this picks the staff or the tenant form;
             // any other key drops the reply.
             if(Str == "ComplaintsInsertNew")
             {
                 New_FacilityComplaint.ResultNew = complaint1;
             }
            else if(Str == "ComplaintsInsertNewTenant")
             {
                 New_FacilityComplaint_Tenant.ResultNew = complaint1;
             }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void FillMeters()
    {
        try
        {
            // Uses the int BranchIdi, not the String BranchId.
            String meters = cs.FillMeters(BranchIdi);
            DisplayActivity.rslt = meters;
            Log.e("log_tag","FillMeters" + meters);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // As in InsertData_Meters, a failure ends the screen's wait with the exception text.
            DisplayActivity.rslt = ex.toString();
        }
    }

    public void Complaint_feedback()
    {
        try
        {

            // Sends rating and remark for ComplaintId; a failure leaves Feedbk_Result unchanged.
            Complaint_Details.Feedbk_Result = cs.Complaint_feedback(ComplaintId, Rating, Remark);
        }
        catch (Exception ex)
        {

            ex.printStackTrace();
        }
    }

    public void ChangePwd()
    {
        try
        {
            PasswordChange.PwdResult = cs.ChangePassword(UserName, Password);
        }
        catch (Exception ex)
        {
            // On failure the screen receives "0" instead of the exception text.
            PasswordChange.PwdResult = "0";
            ex.printStackTrace();
        }
    }

    public  void GetNotification()
    {
        try
        {
            // Notification status for UserIdNew; a failure stores the exception text for
            // MyAlarmService.
            MyAlarmService.NotificationResult = cs.GetNotificationStatus(UserIdNew);
        }
        catch (Exception ex)
        {
            MyAlarmService.NotificationResult = ex.toString();
            ex.printStackTrace();
        }
    }

    public  void GetComplaintImage()
    {
        try
        {
            // Images of ComplaintId, given to both update screens.
            String result = csu.TFMComplaints_GetImage(ComplaintId);
            Complaint_Details_Update.CompImgResult = result;
            GRComplaint_UpdateReassign.CompImgResult = result;

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public  void Visitor_Request_Main_Insert()
    {
        try
        {
            // Creates the main visitor entry from Idd, ZoneId and UserId.
            MeetingRoomReq.MainEntryResult = cs.Visitor_Entry_Main_Insert(Idd,ZoneId,UserId);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public  void  Visitor_Request_Details_Insert()
    {
        try
        {
            // Adds one detail line, with item IssueTypeId and amount Quantity, under Idd and MId.
            MeetingRoomReq.ResultNew = cs.Visitor_Request_Details_Insert(Idd,MId,IssueTypeId,Quantity,UserId);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void Visitor_Request_GetZone()
    {
        try
        {
            // Zone list for ViewListOfType, keyed by ZoneId.
            ViewListOfType.ZoneResult = cs.Visitor_Request_Details_GetZone(ZoneId);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void Visitor_Request_Details_Getdata()
    {
        try
        {
            // Detail lines of the request MId.
            ViewListOfType.SubItemResult = cs.Visitor_Request_Details_Getdata(MId);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public  void  Visitor_Request_Details_Close()
    {
        try
        {
            // Closes the request MId and stores the reply for ViewListOfType.
            ViewListOfType.MainCloseResult = cs.Visitor_Request_Close(MId);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
