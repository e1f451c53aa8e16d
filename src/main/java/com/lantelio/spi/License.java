package com.lantelio.spi;

/**
 * A product licence.
 */
public interface License
{
	boolean check(boolean allowed, StringBuffer str1, StringBuffer str2);
}
