package com.lantelio.jintegra;

/**
 * The context of a registered JVM's root objects: their leases never expire.
 */
final class Jvm
{
}
