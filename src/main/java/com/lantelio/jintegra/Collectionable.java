package com.lantelio.jintegra;

/**
 * What a collection offers a COM client through the VB Collection interface; item counts from 1.
 */
interface Collectionable
{
  int count();

  Object item(int index);

  Object _NewEnum();
}
