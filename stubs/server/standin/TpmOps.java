/*
 * Stand-in operations of the TPM area for BackendStandIn.
 */
package standin;

class TpmOps {

    static void register(BackendStandIn s) {
    }
}
