/*
 * Stand-in operations of the TPM area for BackendStandIn: the TPM schedule lists of a site (by day
 * or by month), a schedule's checklist, and the checklist items and signatures the app uploads.
 * Tables: TPMSchedule, TPMChecklist (seed-tpm.xml), TPMChecklistDone, TPMSignature. The list and
 * store rules are PpmOps' own.
 */
package standin;

import java.util.HashMap;
import java.util.Map;

class TpmOps {

    static final Map<String, String> STATUS = new HashMap<>();

    static {
        STATUS.put("1", "Registered");
        STATUS.put("2", "Assigned");
        STATUS.put("4", "Escalated");
        STATUS.put("5", "Work in Parking");
        STATUS.put("6", "Closed");
        STATUS.put("10", "Reassigned");
        STATUS.put("11", "Check List Done");
    }

    static final String[] KEYS = {"ScheduleId", "EquipmentId", "EquipName", "ComplaintStatus", "Start", "StaffId",
            "Assignee", "SchId", "ScheduleName"};

    static void register(BackendStandIn s) {
        s.operations.put("GetTPMDaily", a -> BackendStandIn.json(
                PpmOps.schedules(s, "TPMSchedule", STATUS, a.get("Site_Id"), a.get("Status_Id"), a.get("To_Date"), null, null), KEYS));
        s.operations.put("GetTPMMonthly", a -> BackendStandIn.json(
                PpmOps.schedules(s, "TPMSchedule", STATUS, a.get("Site_Id"), a.get("Status_Id"), null, a.get("Month_Id"), a.get("Year_Id")), KEYS));
        s.operations.put("GetTPMCkeckList", a -> BackendStandIn.json(
                s.find("TPMChecklist", "ScheduleId", a.get("ScheduleId")), "ScheduleId", "CLId", "Part", "CP", "Standard", "Remarks"));
        s.operations.put("Insert_TPMCheckList", a -> PpmOps.insertItem(s, "TPMSchedule", "TPMChecklist", "CLId", "TPMChecklistDone", a));
        s.operations.put("Insert_TPMSignature", a -> PpmOps.insertSign(s, "TPMSignature", a));
    }
}
