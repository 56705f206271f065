/*
 * Stand-in operations of the energy area for BackendStandIn: the meters of a branch (table Meter,
 * with each meter's last stored reading and its date) and the readings the app sends (MeterReading).
 */
package standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class EnergyOps {

    static void register(BackendStandIn s) {
        s.operations.put("FillMeters", a -> BackendStandIn.json(s.find("Meter", "BranchId", a.get("BranchIdi")),
                "MeterId", "MeterName"));
        // Replies "code,previous reading": 2 stored, -1 not today or today's reading already stored,
        // 0 a value missing or the meter unknown, 1 below the previous reading.
        s.operations.put("Insert_Meters", a -> {
            List<Map<String, String>> meters = s.find("Meter", "MeterName", a.get("MeterName"));
            if (meters.isEmpty()) return "0,0";
            Map<String, String> meter = meters.get(0);
            String prev = meter.get("LastReading");
            double value;
            try {
                value = Double.parseDouble(a.get("ReadingValue"));
            } catch (RuntimeException e) {
                return "0," + prev;
            }
            String today = BackendStandIn.date("today");
            if (!today.equals(a.get("MtrDate")) || today.equals(meter.get("LastDate"))) return "-1," + prev;
            if (value < Double.parseDouble(prev)) return "1," + prev;
            Map<String, String> row = new LinkedHashMap<>();
            row.put("MeterId", meter.get("MeterId"));
            row.put("ReadingValue", a.get("ReadingValue"));
            row.put("MtrDate", a.get("MtrDate"));
            row.put("UserId", a.get("Id"));
            s.insert("MeterReading", "ReadingId", row);
            meter.put("LastReading", a.get("ReadingValue"));
            meter.put("LastDate", today);
            return "2," + prev;
        });
    }
}
