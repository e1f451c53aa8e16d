package com.lantelio.jintegra;

/**
 * Stands for RpcHeader when hasObjectUuidFlag reads the constant table.
 */
final class RpcAuthHeader implements RpcConstantsReader
{
}
