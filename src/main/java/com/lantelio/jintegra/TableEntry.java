package com.lantelio.jintegra;

/**
 * One entry of a JHashtable bucket chain.
 */
class TableEntry
{
  Object key;
  Object value;
  TableEntry next;
}
