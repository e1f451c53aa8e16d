package com.lantelio.jintegra;

/**
 * Stands for Rpc when its static code reads the request header length from the constant table.
 */
final class RpcHeaderFactory implements RpcConstantsReader
{
}
