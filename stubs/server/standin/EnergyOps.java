/*
 * Stand-in operations of the energy area for BackendStandIn.
 */
package standin;

class EnergyOps {

    static void register(BackendStandIn s) {
    }
}
