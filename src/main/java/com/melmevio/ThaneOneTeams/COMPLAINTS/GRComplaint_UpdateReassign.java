package com.melmevio.ThaneOneTeams.COMPLAINTS;

/**
 * Second target of the update-screen replies: Caller writes every employee list, e-mail/mobile,
 * details/update and image reply here as well as into Complaint_Details_Update. Nothing starts a
 * screen of this name and nothing reads these fields.
 */
public class GRComplaint_UpdateReassign {
    public static String Employe = "";
    public static String Email_Mobile = "";
    public static String ComplaintDetailsResult = "";
    public static String CompImgResult = "";
}
