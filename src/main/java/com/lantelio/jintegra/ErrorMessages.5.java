package com.lantelio.jintegra;

class ErrorMessages {

	static Class cachedClass;

	public static String _1829L=decodeString("");

	public static String _1830L=decodeString("");

	public static String _1831L=decodeString("");

	public static String _1832L=decodeString("");

	public static String _1898L=decodeString("");

	public static String _1899L=decodeString("");

	public static String _1900L=decodeString("");

	public static String _1901L=decodeString("");

	public static String _1902L=decodeString("");

	public static String _1903L=decodeString("");

	public static String _1904L=decodeString("");

	public static String _1905L=decodeString("");

	public static String _1906L=decodeString("");

	public static String _1907L=decodeString("");

	public static String _1908L=decodeString("");

	public static String _1909L=decodeString("");

	public static String _1910L=decodeString("");

	public static String _1911L=decodeString("");

	public static String _1912L=decodeString("");

	public static String _1913L=decodeString("");

	public static String _6118L=decodeString("");

	public static String _0X8000FFFFL=decodeString("");

	public static String _0X80004001L=decodeString("");

	public static String _0X8007000EL=decodeString("");

	public static String _0X80070057L=decodeString("");

	public static String _0X80004002L=decodeString("");

	public static String _0X80004003L=decodeString("");

	public static String _0X80070006L=decodeString("");

	public static String _0X80004004L=decodeString("");

	public static String _0X80004005L=decodeString("");

	public static String _0X80070005L=decodeString("");

	public static String _0X80000001L=decodeString("");

	public static String _0X80000002L=decodeString("");

	public static String _0X80000003L=decodeString("");

	public static String _0X80000004L=decodeString("");

	public static String _0X80000005L=decodeString("");

	public static String _0X80000006L=decodeString("");

	public static String _0X80000007L=decodeString("");

	public static String _0X80000008L=decodeString("");

	public static String _0X80000009L=decodeString("");

	public static String _0X8000000AL=decodeString("");

	public static String _0X80004006L=decodeString("");

	public static String _0X80004007L=decodeString("");

	public static String _0X80004008L=decodeString("");

	public static String _0X80004009L=decodeString("");

	public static String _0X8000400AL=decodeString("");

	public static String _0X8000400BL=decodeString("");

	public static String _0X8000400CL=decodeString("");

	public static String _0X8000400DL=decodeString("");

	public static String _0X8000400EL=decodeString("");

	public static String _0X8000400FL=decodeString("");

	public static String _0X80004010L=decodeString("");

	public static String _0X80004011L=decodeString("");

	public static String _0X80004012L=decodeString("");

	public static String _0X80004013L=decodeString("");

	public static String _0X80004014L=decodeString("");

	public static String _0X80004015L=decodeString("");

	public static String _0X80004016L=decodeString("");

	public static String _0X80004017L=decodeString("");

	public static String _0X80004018L=decodeString("");

	public static String _0X80004019L=decodeString("");

	public static String _0X8000401AL=decodeString("");

	public static String _0X8000401BL=decodeString("");

	public static String _0X8000401CL=decodeString("");

	public static String _0X8000401DL=decodeString("");

	public static String _0X8000401EL=decodeString("");

	public static String _0X8000401FL=decodeString("");

	public static String _0X80004020L=decodeString("");

	public static String _0X80004021L=decodeString("");

	public static String _0X80040000L=decodeString("");

	public static String _0X80040001L=decodeString("");

	public static String _0X80040002L=decodeString("");

	public static String _0X80040003L=decodeString("");

	public static String _0X80040004L=decodeString("");

	public static String _0X80040005L=decodeString("");

	public static String _0X80040006L=decodeString("");

	public static String _0X80040007L=decodeString("");

	public static String _0X80040008L=decodeString("");

	public static String _0X80040009L=decodeString("");

	public static String _0X8004000AL=decodeString("");

	public static String _0X8004000BL=decodeString("");

	public static String _0X8004000CL=decodeString("");

	public static String _0X8004000DL=decodeString("");

	public static String _0X8004000EL=decodeString("");

	public static String _0X8004000FL=decodeString("");

	public static String _0X80040010L=decodeString("");

	public static String _0X80040011L=decodeString("");

	public static String _0X80040012L=decodeString("");

	public static String _0X80040064L=decodeString("");

	public static String _0X80040065L=decodeString("");

	public static String _0X80040066L=decodeString("");

	public static String _0X80040067L=decodeString("");

	public static String _0X80040068L=decodeString("");

	public static String _0X80040069L=decodeString("");

	public static String _0X8004006AL=decodeString("");

	public static String _0X8004006BL=decodeString("");

	public static String _0X8004006CL=decodeString("");

	public static String _0X8004006DL=decodeString("");

	public static String _0X80040110L=decodeString("");

	public static String _0X80040111L=decodeString("");

	public static String _0X80040140L=decodeString("");

	public static String _0X80040150L=decodeString("");

	public static String _0X80040151L=decodeString("");

	public static String _0X80040152L=decodeString("");

	public static String _0X80040153L=decodeString("");

	public static String _0X80040154L=decodeString("");

	public static String _0X80040155L=decodeString("");

}
