/*
 * Stand-in operations of the visitor area for BackendStandIn: requests for a zone (VisitorRequest,
 * StatusId 0 open, 1 closed) with their item lines (VisitorRequestLine), the zones of the site
 * (Zone, seeded with the complaints area) and the items that can be asked for (VisitorItem).
 */
package standin;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class VisitorOps {

    static void register(BackendStandIn s) {
        // Opens a request for a known zone and replies its id (MID); "0" for an unknown zone.
        s.operations.put("Visitor_Entry_Main_Insert", a -> {
            if (s.find("Zone", "ZoneId", a.get("ZoneId")).isEmpty()) return "0";
            Map<String, String> row = new LinkedHashMap<>();
            row.put("ZoneId", a.get("ZoneId"));
            row.put("UserId", a.get("UserId"));
            row.put("CreatedDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")));
            row.put("StatusId", "0");
            return s.insert("VisitorRequest", "MID", row);
        });
        // Stores an item line of a request and replies its id; "0" for an unknown request or item,
        // or a quantity that is not a whole number.
        s.operations.put("Visitor_Request_Details_Insert", a -> {
            if (s.find("VisitorRequest", "MID", a.get("MId")).isEmpty()
                    || s.find("VisitorItem", "IssueTypeId", a.get("IssueTypeId")).isEmpty()
                    || !a.get("Quantity").matches("\\d+")) return "0";
            Map<String, String> row = new LinkedHashMap<>();
            row.put("MId", a.get("MId"));
            row.put("IssueTypeId", a.get("IssueTypeId"));
            row.put("Quantity", String.valueOf(Integer.parseInt(a.get("Quantity"))));
            row.put("UserId", a.get("UserId"));
            row.put("StatusId", "0");
            return s.insert("VisitorRequestLine", "Id", row);
        });
        // The zone's open requests with the sum of their quantities.
        s.operations.put("Visitor_Request_Details_GetZone", a -> {
            List<Map<String, String>> open = new ArrayList<>();
            for (Map<String, String> r : s.find("VisitorRequest", "ZoneId", a.get("ZoneId"))) {
                if (!"0".equals(r.get("StatusId"))) continue;
                int total = 0;
                for (Map<String, String> l : s.find("VisitorRequestLine", "MId", r.get("MID"))) total += Integer.parseInt(l.get("Quantity"));
                Map<String, String> row = new LinkedHashMap<>(r);
                row.put("TotQty", String.valueOf(total));
                row.put("ZoneName", s.find("Zone", "ZoneId", r.get("ZoneId")).get(0).get("ZoneName"));
                open.add(row);
            }
            return BackendStandIn.json(open, "MID", "ZoneId", "TotQty", "ZoneName", "CreatedDate");
        });
        // The request's lines with their item names.
        s.operations.put("Visitor_Request_Details_Getdata", a -> {
            List<Map<String, String>> lines = new ArrayList<>();
            for (Map<String, String> l : s.find("VisitorRequestLine", "MId", a.get("MId"))) {
                Map<String, String> row = new LinkedHashMap<>(l);
                row.put("IssueType", s.find("VisitorItem", "IssueTypeId", l.get("IssueTypeId")).get(0).get("IssueType"));
                lines.add(row);
            }
            return BackendStandIn.json(lines, "IssueTypeId", "IssueType", "Quantity", "StatusId", "Id");
        });
        // Closes an open request and replies "1"; "0" for one unknown or already closed.
        s.operations.put("Visitor_Request_Close", a -> {
            List<Map<String, String>> found = s.find("VisitorRequest", "MID", a.get("MId"));
            if (found.isEmpty() || !"0".equals(found.get(0).get("StatusId"))) return "0";
            found.get(0).put("StatusId", "1");
            for (Map<String, String> l : s.find("VisitorRequestLine", "MId", a.get("MId"))) l.put("StatusId", "1");
            return "1";
        });
    }
}
