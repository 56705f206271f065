/*
 * Stand-in operations of the complaints area for BackendStandIn: the block/floor/zone and
 * department/issue-type lists, raising a request with photos, the request lists and details,
 * feedback, status updates, the site's employees and the status-change poll. Tables: Block,
 * Floor, Zone, Department, IssueType, Complaint, ComplaintPhoto, ComplaintChange (one row per
 * status update) and ChangeReported (which change the poll has reported to which user), plus the
 * User table for names, sites and types.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ComplaintOps {

    static void register(BackendStandIn s) {
        s.operations.put("FillBlock", a -> BackendStandIn.json(s.find("Block", "SiteId", a.get("Site_Id")), "BlockName", "BlockId"));
        s.operations.put("FillFloor", a -> BackendStandIn.json(s.find("Floor", "BlockId", a.get("BlockId")), "FloorName", "FloorId"));
        s.operations.put("FillZone", a -> BackendStandIn.json(s.find("Zone", "FloorId", a.get("FloorID")), "ZoneName", "ZoneId"));
        s.operations.put("FillDepartment", a -> BackendStandIn.json(s.rows("Department"), "DeptName", "DeptId"));
        s.operations.put("FillIssueTypes", a -> BackendStandIn.json(s.find("IssueType", "DeptId", a.get("DeptId")), "Description", "IssuetypeId"));

        // A new pending request of the site, numbered TFM-<1000+id>, with its non-empty photos.
        s.operations.put("Complaint_Insert_Image", a -> {
            Map<String, String> c = new LinkedHashMap<>();
            c.put("SiteId", a.get("BranchId"));
            c.put("ZoneId", a.get("ZoneId"));
            c.put("DeptId", a.get("Dept_Id"));
            c.put("IssueTypeId", a.get("Issue_Type"));
            c.put("Description", a.get("Description"));
            c.put("RaisedBy", a.get("UserIdNew"));
            c.put("Status", "0");
            c.put("RaisedDate", BackendStandIn.date("today"));
            c.put("Rating", "0");
            String id = s.insert("Complaint", "ComplaintId", c);
            c.put("Series", "TFM-" + (1000 + Long.parseLong(id)));
            addPhotos(s, id, a);
            return id;
        });

        // A tenant sees the requests they raised; anyone else the site's (BId 0: the user's site).
        s.operations.put("TFMComplaints_GetNew", a -> {
            Map<String, String> user = user(s, a.get("User_Id"));
            String site = "0".equals(a.get("BId")) && user != null ? user.get("SiteId") : a.get("BId");
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> c : s.find("Complaint", "Status", a.get("Status"))) {
                boolean tenant = user != null && "4".equals(user.get("UserTypeId"));
                if (tenant ? c.get("RaisedBy").equals(a.get("User_Id")) : c.get("SiteId").equals(site)) out.add(view(s, c));
            }
            return BackendStandIn.json(out, "Series", "Description", "ComplaintId", "Status", "AssignedTo", "Locations",
                    "IssueType", "IssueTypeId", "DepartmentId", "DeptName", "RaisedBy", "EstCompletionDate",
                    "EstCompletionTime", "Rating");
        });
        s.operations.put("TFMComplaints_Details", a -> details(s, a.get("ComplaintIdNew")));

        s.operations.put("Complaint_feedback", a -> {
            List<Map<String, String>> found = s.find("Complaint", "ComplaintId", a.get("ComplaintId"));
            if (found.isEmpty()) return "0";
            found.get(0).put("Rating", a.get("Rating"));
            found.get(0).put("FeedBack_Remark", a.get("Remark"));
            return "1";
        });
        s.operations.put("TFMComplaints_GetImage", a -> BackendStandIn.json(s.find("ComplaintPhoto", "ComplaintId", a.get("ComplaintId")), "Photo"));

        // Employees of a site: its users other than tenants (4) and visitor requesters (5).
        s.operations.put("FillEmployees", a -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> u : s.find("User", "SiteId", a.get("SiteId"))) {
                if ("4".equals(u.get("UserTypeId")) || "5".equals(u.get("UserTypeId"))) continue;
                Map<String, String> e = new LinkedHashMap<>();
                e.put("EmpId", u.get("UserId"));
                e.put("EmpName", name(u));
                out.add(e);
            }
            return BackendStandIn.json(out, "EmpId", "EmpName");
        });
        s.operations.put("EmailandMobile_Get", a -> BackendStandIn.json(s.find("User", "UserId", a.get("User_IdNew")), "EmailId", "MobilNo"));

        // Sets status, remark, photos and (ReassignedId other than "0") the assignee, records the
        // change for the poll, and replies the details after it.
        s.operations.put("TFMComplaints_UpdateStatus_Image", a -> {
            List<Map<String, String>> found = s.find("Complaint", "ComplaintId", a.get("ComplaintId"));
            if (found.isEmpty()) return "[]";
            Map<String, String> c = found.get(0);
            c.put("Status", a.get("Status"));
            c.put("Remarks", a.get("Description"));
            c.put("StatusDate", BackendStandIn.date("today"));
            if (a.get("ReassignedId") != null && !"0".equals(a.get("ReassignedId")) && !a.get("ReassignedId").isEmpty()) {
                c.put("AssignedTo", a.get("ReassignedId"));
            }
            addPhotos(s, c.get("ComplaintId"), a);
            Map<String, String> change = new LinkedHashMap<>();
            change.put("ComplaintId", c.get("ComplaintId"));
            change.put("Status", a.get("Status"));
            change.put("ChangedDate", BackendStandIn.date("today"));
            change.put("ChangedBy", a.get("UserIdNew"));
            s.insert("ComplaintChange", "ChangeId", change);
            return details(s, c.get("ComplaintId"));
        });

        // Status changes of the requests the user raised or is assigned to, each reported once.
        s.operations.put("GetNotificationStatus", a -> {
            String userId = a.get("UserIdNew");
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> ch : s.rows("ComplaintChange")) {
                Map<String, String> c = s.find("Complaint", "ComplaintId", ch.get("ComplaintId")).get(0);
                if (!userId.equals(c.get("RaisedBy")) && !userId.equals(c.get("AssignedTo"))) continue;
                boolean reported = false;
                for (Map<String, String> r : s.find("ChangeReported", "ChangeId", ch.get("ChangeId"))) {
                    reported |= userId.equals(r.get("UserId"));
                }
                if (reported) continue;
                Map<String, String> n = new LinkedHashMap<>();
                n.put("CompSeries", c.get("Series"));
                n.put("ChangedDate", ch.get("ChangedDate"));
                n.put("ComplaintId", c.get("ComplaintId"));
                n.put("Status", statusText(ch.get("Status")));
                out.add(n);
                Map<String, String> r = new LinkedHashMap<>();
                r.put("ChangeId", ch.get("ChangeId"));
                r.put("UserId", userId);
                s.insert("ChangeReported", "ReportId", r);
            }
            return BackendStandIn.json(out, "CompSeries", "ChangedDate", "ComplaintId", "Status");
        });
    }

    private static void addPhotos(BackendStandIn s, String complaintId, Map<String, String> a) {
        for (int i = 1; i <= 5; i++) {
            String photo = a.get("Photo" + i);
            if (photo == null || photo.trim().isEmpty()) continue;
            Map<String, String> p = new LinkedHashMap<>();
            p.put("ComplaintId", complaintId);
            p.put("Photo", photo);
            s.insert("ComplaintPhoto", "PhotoId", p);
        }
    }

    private static Map<String, String> user(BackendStandIn s, String userId) {
        List<Map<String, String>> found = s.find("User", "UserId", userId);
        return found.isEmpty() ? null : found.get(0);
    }

    private static String name(Map<String, String> u) {
        return u == null ? null : u.get("FirstName") + " " + u.get("LastName");
    }

    private static String first(BackendStandIn s, String table, String col, String val, String want) {
        List<Map<String, String>> found = s.find(table, col, val);
        return found.isEmpty() ? null : found.get(0).get(want);
    }

    static String statusText(String status) {
        return "5".equals(status) ? "Closed" : "15".equals(status) ? "Cleared" : "Pending";
    }

    /** A request as the lists and details show it: names, status text, location, null where unset. */
    private static Map<String, String> view(BackendStandIn s, Map<String, String> c) {
        Map<String, String> v = new LinkedHashMap<>(c);
        v.put("Status", statusText(c.get("Status")));
        v.put("AssignedTo", name(user(s, c.get("AssignedTo"))));
        v.put("RaisedBy", name(user(s, c.get("RaisedBy"))));
        v.put("DepartmentId", c.get("DeptId"));
        v.put("DeptName", first(s, "Department", "DeptId", c.get("DeptId"), "DeptName"));
        v.put("IssueType", first(s, "IssueType", "IssuetypeId", c.get("IssueTypeId"), "Description"));
        String floor = first(s, "Zone", "ZoneId", c.get("ZoneId"), "FloorId");
        String block = first(s, "Floor", "FloorId", floor, "BlockId");
        v.put("Locations", first(s, "Block", "BlockId", block, "BlockName") + ", "
                + first(s, "Floor", "FloorId", floor, "FloorName") + ", " + first(s, "Zone", "ZoneId", c.get("ZoneId"), "ZoneName"));
        return v;
    }

    private static String details(BackendStandIn s, String complaintId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> c : s.find("Complaint", "ComplaintId", complaintId)) {
            Map<String, String> v = view(s, c);
            v.put("CompNo", c.get("Series"));
            v.put("Assignee", v.get("AssignedTo"));
            v.put("Name", v.get("RaisedBy"));
            v.put("ChangedDate", c.get("RaisedDate"));
            v.put("EstCompTime", c.get("EstCompletionTime"));
            v.put("Deptname", v.get("DeptName"));
            out.add(v);
        }
        return BackendStandIn.json(out, "CompNo", "Description", "ComplaintId", "EstCompTime", "Status", "Assignee", "Name",
                "ChangedDate", "Remarks", "StatusDate", "Deptname", "IssueType", "FeedBack_Remark", "Rating", "Locations");
    }
}
