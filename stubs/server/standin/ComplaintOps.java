/*
 * Stand-in operations of the complaints area for BackendStandIn.
 */
package standin;

class ComplaintOps {

    static void register(BackendStandIn s) {
    }
}
