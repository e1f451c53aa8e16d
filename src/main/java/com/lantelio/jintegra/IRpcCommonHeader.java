package com.lantelio.jintegra;

/**
 * The DCE 1.1 connection-oriented RPC constants, by index.
 */
interface IRpcCommonHeader
{
    int getValue(int index);
}
