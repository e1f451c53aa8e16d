package com.lantelio.jintegra;

/**
 * Stands for RpcHeader when isLastFragment reads the constant table.
 */
final class RpcFragHeader implements D5F73474_B4DE_4f02_BDEB_ADAB1ABB5A7D
{
}
