/*
 * Stand-in operations of the visitor area for BackendStandIn.
 */
package standin;

class VisitorOps {

    static void register(BackendStandIn s) {
    }
}
