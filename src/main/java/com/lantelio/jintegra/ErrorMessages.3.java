package com.lantelio.jintegra;

// Static string constants, each set by decoding a string.
class ErrorMessages {
    static Class cachedClass;
    public static String stringConstant1349 =
            decodeString("");
    public static String stringConstant1350 =
            decodeString("");
    public static String stringConstant1351 =
            decodeString("");
    public static String stringConstant1352 =
            decodeString("");
    public static String stringConstant1353 =
            decodeString("");
    public static String stringConstant1354 =
            decodeString("");
    public static String stringConstant1355 =
            decodeString("");
    public static String stringConstant1356 =
            decodeString("");
    public static String stringConstant1357 =
            decodeString("");
    public static String stringConstant1358 =
            decodeString("");
    public static String stringConstant1359 =
            decodeString("");
    public static String stringConstant1360 =
            decodeString("");
    public static String stringConstant1361 =
            decodeString("");
    public static String stringConstant1362 =
            decodeString("");
    public static String stringConstant1363 =
            decodeString("");
    public static String stringConstant1364 =
            decodeString("");
    public static String stringConstant1365 =
            decodeString("");
    public static String stringConstant1366 =
            decodeString("");
    public static String stringConstant1367 =
            decodeString("");
    public static String stringConstant1368 =
            decodeString("");
    public static String stringConstant1369 =
            decodeString("");
    public static String stringConstant1370 =
            decodeString("");
    public static String stringConstant1371 =
            decodeString("");
    public static String stringConstant1372 =
            decodeString("");
    public static String stringConstant1373 =
            decodeString("");
    public static String stringConstant1374 =
            decodeString("");
    public static String stringConstant1375 =
            decodeString("");
    public static String stringConstant1376 =
            decodeString("");
    public static String stringConstant1377 =
            decodeString("");
    public static String stringConstant1378 =
            decodeString("");
    public static String stringConstant1379 =
            decodeString("");
    public static String stringConstant1380 =
            decodeString("");
    public static String stringConstant1381 =
            decodeString("");
    public static String stringConstant1382 =
            decodeString("");
    public static String stringConstant1383 =
            decodeString("");
    public static String stringConstant1384 =
            decodeString("");
    public static String stringConstant1385 =
            decodeString("");
    public static String stringConstant1386 =
            decodeString("");
    public static String stringConstant1387 =
            decodeString("");
    public static String stringConstant1388 =
            decodeString("");
    public static String stringConstant1389 =
            decodeString("");
    public static String stringConstant1390 =
            decodeString("");
    public static String stringConstant1391 =
            decodeString("");
    public static String stringConstant1392 =
            decodeString("");
    public static String stringConstant1393 =
            decodeString("");
    public static String stringConstant1394 =
            decodeString("");
    public static String stringConstant1395 =
            decodeString("");
    public static String stringConstant1459 =
            decodeString("");
    public static String stringConstant1460 =
            decodeString("");
    public static String stringConstant1700 =
            decodeString("");
    public static String stringConstant1701 =
            decodeString("");
    public static String stringConstant1702 =
            decodeString("");
    public static String stringConstant1703 =
            decodeString("");
    public static String stringConstant1704 =
            decodeString("");
    public static String stringConstant1705 =
            decodeString("");
    public static String stringConstant1706 =
            decodeString("");
    public static String stringConstant1707 =
            decodeString("");
    public static String stringConstant1708 =
            decodeString("");
    public static String stringConstant1709 =
            decodeString("");
    public static String stringConstant1710 =
            decodeString("");
    public static String stringConstant1711 =
            decodeString("");
    public static String stringConstant1712 =
            decodeString("");
    public static String stringConstant1713 =
            decodeString("");
    public static String stringConstant1714 =
            decodeString("");
    public static String stringConstant1715 =
            decodeString("");
    public static String stringConstant1716 =
            decodeString("");
    public static String stringConstant1717 =
            decodeString("");
    public static String stringConstant1718 =
            decodeString("");
    public static String stringConstant1719 =
            decodeString("");
    public static String stringConstant1720 =
            decodeString("");
    public static String stringConstant1721 =
            decodeString("");
    public static String stringConstant1722 =
            decodeString("");
    public static String stringConstant1723 =
            decodeString("");
    public static String stringConstant1724 =
            decodeString("");
    public static String stringConstant1725 =
            decodeString("");
    public static String stringConstant1726 =
            decodeString("");
    public static String stringConstant1727 =
            decodeString("");
    public static String stringConstant1728 =
            decodeString("");
}
