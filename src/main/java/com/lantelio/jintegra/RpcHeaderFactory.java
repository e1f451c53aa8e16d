package com.lantelio.jintegra;

/**
 * Stands for Rpc when its static code reads the request header length from the constant table.
 */
final class RpcHeaderFactory implements D5F73474_B4DE_4f02_BDEB_ADAB1ABB5A7D
{
}
