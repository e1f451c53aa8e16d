package com.lantelio.jintegra;

/**
 * Hands the RPC constant table to the protocol classes.
 */
final class InternalInstanciator
{
    // Indices 0-8: packet types request, response, fault, bind, bind_ack, bind_nak,
    // alter_context, alter_context_resp, rpc_auth_3; 9-20 unused; 21: common header length;
    // 22, 23: rpc_vers, rpc_vers_minor; 24-27: PFC_FIRST_FRAG, PFC_LAST_FRAG, both, PFC_OBJECT_UUID
    private static final int[] VALUES = {
        0, 2, 3, 11, 12, 13, 14, 15, 16,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        16, 5, 0, 0x01, 0x02, 0x03, 0x80
    };

    private static final IRpcCommonHeader TABLE = new IRpcCommonHeader()
    {
        public int getValue(int index)
        {
            return VALUES[index];
        }
    };

    static Object getObj(Object requester)
    {
        return TABLE;
    }
}
