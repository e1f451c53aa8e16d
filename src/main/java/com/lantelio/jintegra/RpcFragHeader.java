package com.lantelio.jintegra;

/**
 * Stands for RpcHeader when isLastFragment reads the constant table.
 */
final class RpcFragHeader implements RpcConstantsReader
{
}
