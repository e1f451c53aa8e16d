package com.lantelio.jintegra;

/**
 * Marks the classes that read the RPC protocol constants through InternalInstanciator.
 */
interface RpcConstantsReader
{
}
