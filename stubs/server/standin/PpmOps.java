/*
 * Stand-in operations of the PPM area for BackendStandIn.
 */
package standin;

class PpmOps {

    static void register(BackendStandIn s) {
    }
}
