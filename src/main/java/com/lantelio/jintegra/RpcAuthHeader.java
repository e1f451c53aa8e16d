package com.lantelio.jintegra;

/**
 * Stands for RpcHeader when hasObjectUuidFlag reads the constant table.
 */
final class RpcAuthHeader implements D5F73474_B4DE_4f02_BDEB_ADAB1ABB5A7D
{
}
