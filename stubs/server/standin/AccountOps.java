/*
 * Stand-in operations of the account area (login, password change) for BackendStandIn, working
 * on its User table.
 */
package standin;

import java.util.List;
import java.util.Map;

class AccountOps {

    static void register(BackendStandIn s) {
        // UserName is the typed user code, MobileNo the typed password. An empty list when they match no user.
        s.operations.put("Get_LoginDetails", a -> {
            List<Map<String, String>> users = s.find("User", "UserCode", a.get("UserName"));
            users.removeIf(u -> !u.get("Password").equals(a.get("MobileNo")));
            return BackendStandIn.json(users, "UserId", "MobilNo", "FirstName",
                    "LastName", "UserCode", "EmailId", "LoginStatus", "UserTypeId");
        });
        // UserName is the stored UserCode. Stores the new password and ends a forced change.
        s.operations.put("ChangePassword", a -> {
            List<Map<String, String>> users = s.find("User", "UserCode", a.get("UserName"));
            if (users.isEmpty()) return "0";
            users.get(0).put("Password", a.get("Password"));
            users.get(0).put("LoginStatus", "0");
            return "1";
        });
    }
}
