/*
 * Stand-in operations of the PPM area for BackendStandIn: the PPM schedule lists of a site (by day
 * or by month), a schedule's checklist, and the checklist items and signatures the app uploads.
 * Tables: PPMSchedule, PPMChecklist (seed-ppm.xml), PPMChecklistDone, PPMSignature.
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PpmOps {

    static final Map<String, String> STATUS = new HashMap<>();

    static {
        STATUS.put("1", "Registered");
        STATUS.put("2", "Assigned");
        STATUS.put("10", "ReAssigned");
        STATUS.put("6", "Closed");
        STATUS.put("11", "Check List Done");
    }

    static final String[] KEYS = {"ComplaintId", "ScheduleId", "EquipmentId", "EquipName", "ComplaintStatus", "Start",
            "StaffId", "Assignee", "SchId", "ScheduleName", "BlockName", "FloorName", "ZoneName", "Series"};

    static void register(BackendStandIn s) {
        // Status_Id 0 = every status. To_Date is dd/MM/yyyy.
        s.operations.put("GetPPMDaily", a -> BackendStandIn.json(
                schedules(s, "PPMSchedule", STATUS, a.get("Site_Id"), a.get("Status_Id"), a.get("To_Date"), null, null), KEYS));
        s.operations.put("GetPPMMonthly", a -> BackendStandIn.json(
                schedules(s, "PPMSchedule", STATUS, a.get("Site_Id"), a.get("Status_Id"), null, a.get("Month_Id"), a.get("Year_Id")), KEYS));
        s.operations.put("GetPPMCkeckList", a -> BackendStandIn.json(
                s.find("PPMChecklist", "ScheduleId", a.get("ScheduleId")), "ScheduleId", "ChecklistId", "Checklist", "Remarks"));
        // The new item's id; "0" when that checklist item of the schedule is already stored.
        s.operations.put("Insert_PPMCheckList", a -> insertItem(s, "PPMSchedule", "PPMChecklist", "ChecklistId", "PPMChecklistDone", a));
        s.operations.put("Insert_PPMSignature", a -> insertSign(s, "PPMSignature", a));
    }

    /** The site's schedules on that day (dd/MM/yyyy) or in that month and year, in that status (0 all), with the status name. */
    static List<Map<String, String>> schedules(BackendStandIn s, String table, Map<String, String> names, String site,
                                               String status, String day, String month, String year) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : s.find(table, "SiteId", site)) {
            String[] d = row.get("Start").split("/");
            if (!"0".equals(status) && !row.get("StatusId").equals(status)) continue;
            if (day != null && !row.get("Start").equals(day)) continue;
            if (month != null && (Integer.parseInt(d[1]) != Integer.parseInt(month) || !d[2].equals(year))) continue;
            Map<String, String> r = new HashMap<>(row);
            r.put("ComplaintStatus", names.get(row.get("StatusId")));
            out.add(r);
        }
        return out;
    }

    /** Stores a done checklist item; when every item of its schedule is stored, the schedule becomes Check List Done (11). */
    static String insertItem(BackendStandIn s, String schedules, String checklist, String itemCol, String doneTable, Map<String, String> a) {
        for (Map<String, String> row : s.find(doneTable, "schId", a.get("schId"))) {
            if (row.get("clId").equals(a.get("clId"))) return "0";
        }
        String id = s.insert(doneTable, "Id", new HashMap<>(a));
        boolean all = true;
        for (Map<String, String> item : s.find(checklist, "ScheduleId", a.get("schId"))) {
            boolean stored = false;
            for (Map<String, String> row : s.find(doneTable, "schId", a.get("schId"))) {
                stored |= row.get("clId").equals(item.get(itemCol));
            }
            all &= stored;
        }
        if (all) {
            for (Map<String, String> row : s.find(schedules, "ScheduleId", a.get("schId"))) row.put("StatusId", "11");
        }
        return id;
    }

    /** Stores a signature (its arguments as sent) and replies its new id. */
    static String insertSign(BackendStandIn s, String table, Map<String, String> a) {
        return s.insert(table, "SignId", new HashMap<>(a));
    }
}
