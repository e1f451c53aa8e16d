/*
 * Builds a large set of public static message and version strings when the class is first
 * initialized, each produced by passing a literal through decodeString, which XORs every character
 * with a repeating five-character key. After all message fields are set, the static block asks an
 * optional Translate service for a replacement of every String-valued field, using the field's own
 * name as the key and its decoded text as the default. The translate overloads then fill {0}-style
 * placeholders in a chosen message with MessageFormat, and loadClass resolves a class by name.
 * Declaration order matters: every String field sits above translator, so each already holds its
 * decoded text when the static block runs.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.Manager;
import com.lantelio.spi.Translate;

import java.lang.reflect.Field;
import java.text.MessageFormat;

/** 
 * Holds the error messages and the version strings.
 */
class ErrorMessages {
	
	
	/**
	 * Set during class initialization, like every field here, in declaration order. The static
	 * block may later replace this value, using "ROOT_VERSION" as the lookup key. CONFIG_VERSION
	 * copies this value two lines down, before any replacement, so once a translator is present
	 * the two can differ.
	 */
	public static String ROOT_VERSION = decodeString("");
	/**
	 * Unlike its neighbours, this literal does not go through decodeString, so the stored text is
	 * exactly the literal. It is still a String field, so the static block still passes it to the
	 * translator under the key "SB_VERSION".
	 */
	public static String SB_VERSION = "";
	/**
	 * Concatenated once, at initialization, from the values the two fields above hold at that
	 * moment, joined by a single space; "A" and "B" would give "A B". It is computed before the
	 * static block, so later translation or reassignment of ROOT_VERSION or SB_VERSION does not
	 * update it. This field is translated on its own, with the concatenation as its default text.
	 */
	public static String CONFIG_VERSION = (ROOT_VERSION + " "+ SB_VERSION);
	
	/**
	 * Each message field from here on follows one pattern: decodeString transforms a literal
	 * character by character, and the result is stored in a public, static, non-final field. The
	 * field must stay non-final because the static block rewrites it through reflection. Field.set
	 * on a static final field throws IllegalAccessException, which would abort initialization of
	 * the whole class.
	 */
	public static String EXCEPTION_REJECTING_CALL = decodeString("");
	public static String OBJECT_EXPORT_BANNED = decodeString("");
	/**
	 * Initializers run strictly in textual order, so a field may use the value of one declared
	 * above it, as CONFIG_VERSION does. A field declared below, read through the class name, would
	 * still be null; read by simple name, the compiler rejects it as a forward reference.
	 */
	public static String OBJECT_EXPORT_CHECKER_ALREADY_INSTALLED = decodeString("");
	public static String NO_SPI_SOCKET_MANAGER = decodeString("");
	public static String NO_SPI_DES = decodeString("");
	public static String NO_SPI_LICENSE = decodeString("");
	public static String NO_SPI_THREAD_MANAGER = decodeString("");
	public static String NO_LICENSE = decodeString("");
	public static String BAD_LICENSE = decodeString("");
	public static String EXPIRED_LICENSE = decodeString("");
	/**
	 * The static block uses this field's value as the prefix of the RuntimeException it throws
	 * when translation fails. getDeclaredFields gives no guaranteed order, so at the moment of a
	 * failure this field may hold either its decoded text or its already translated text.
	 */
	public static String INTERNAL_ERROR_TRANSLATING = decodeString("");
	public static String RPC_LISTENER_STARTED = decodeString("");
	public static String REM_OR_TS = decodeString("");
	
	/**
	 * The initializer may span two lines with no difference in behaviour; these fields are decoded
	 * and later offered to the translator exactly like the single-line ones.
	 */
	public static String LOGGER_THREAD_DESC = 
		decodeString("");
	public static String NATIVE_INIT_THREAD_DESC = 
		decodeString("");
	public static String PONG_THREAD_DESC =
		decodeString("");
	public static String CID_RH_THREAD_DESC =
		decodeString("");
	public static String RH_THREAD_DESC =
		decodeString("");

	/*
	 * Messages keyed by their numeric error code.
	 */

	public static String _5L = decodeString("");
	/**
	 * The numeric part of these names plays no role in the code: translation looks each field up
	 * by its full name. A field can therefore be renamed only together with any translation entry
	 * keyed on the old name.
	 */
	public static String _12L = decodeString("");
	public static String _14L = decodeString("");
	public static String _32L = decodeString("");
	public static String _33L = decodeString("");
	public static String _58L = decodeString("");
	public static String _59L = decodeString("");
	public static String _64L = decodeString("");
	public static String _65L = decodeString("");
	public static String _67L = decodeString("");
	public static String _68L = decodeString("");
	public static String _69L = decodeString("");
	public static String _70L = decodeString("");
	public static String _71L = decodeString("");
	public static String _86L = decodeString("");
	public static String _89L = decodeString("");
	public static String _100L = decodeString("");
	public static String _101L = decodeString("");
	public static String _102L = decodeString("");
	public static String _103L = decodeString("");
	public static String _109L = decodeString("");
	public static String _111L = decodeString("");
	public static String _230L = decodeString("");
	public static String _231L = decodeString("");
	public static String _232L = decodeString("");
	public static String _233L = decodeString("");
	public static String _234L = decodeString("");
	public static String _240L = decodeString("");
	public static String _995L = decodeString("");
	public static String _996L = decodeString("");
	public static String _997L = decodeString("");
	public static String _998L = decodeString("");
	public static String _1001L = decodeString("");
	public static String _1056L = decodeString("");
	public static String _1057L = decodeString("");
	public static String _1058L = decodeString("");
	public static String _1059L = decodeString("");
	public static String _1060L = decodeString("");
	public static String _1061L = decodeString("");
	public static String _1062L = decodeString("");
	public static String _1064L = decodeString("");
	public static String _1067L = decodeString("");
	public static String _1069L = decodeString("");
	public static String _1070L = decodeString("");
	public static String _1114L = decodeString("");
	public static String _1115L = decodeString("");
	public static String _1150L = decodeString("");
	public static String _1151L = decodeString("");
	public static String _1152L = decodeString("");
	public static String _1153L = decodeString("");
	public static String _1154L = decodeString("");
	public static String _2202L = decodeString("");
	public static String _2250L = decodeString("");
	public static String _2401L = decodeString("");
	public static String _2402L = decodeString("");
	public static String _2404L = decodeString("");
	/**
	 * Declared after larger-numbered fields. Declaration order among the String fields has no
	 * effect, because each is decoded by its own initializer and translated independently by name.
	 */
	public static String _1200L = decodeString("");
	public static String _1201L = decodeString("");
	public static String _1203L = decodeString("");
	public static String _1204L = decodeString("");
	public static String _1205L = decodeString("");
	public static String _1206L = decodeString("");
	public static String _1209L = decodeString("");
	public static String _1210L = decodeString("");
	public static String _1211L = decodeString("");
	public static String _1212L = decodeString("");
	public static String _1213L = decodeString("");
	public static String _1214L = decodeString("");
	public static String _1216L = decodeString("");

  /**
   * These fields use a different naming style and indentation but are handled the same way:
   * decoded here, then translated by the static block with the full field name, such as
   * "messageString1217", as the key.
   */
  public static String messageString1217=decodeString("");
  public static String messageString1218=decodeString("");
  public static String messageString1219=decodeString("");
  public static String messageString1220=decodeString("");
  public static String messageString1221=decodeString("");
  public static String messageString1222=decodeString("");
  public static String messageString1223=decodeString("");
  public static String messageString1225=decodeString("");
  public static String messageString1226=decodeString("");
  public static String messageString1228=decodeString("");
  public static String messageString1229=decodeString("");
  public static String messageString1230=decodeString("");
  public static String messageString1231=decodeString("");
  public static String messageString1232=decodeString("");
  public static String messageString1233=decodeString("");
  public static String messageString1234=decodeString("");
  public static String messageString1235=decodeString("");
  public static String messageString1236=decodeString("");
  public static String messageString1237=decodeString("");
  public static String messageString1238=decodeString("");
  public static String messageString1239=decodeString("");
  public static String messageString1240=decodeString("");
  public static String messageString1241=decodeString("");
  public static String messageString1242=decodeString("");
  public static String messageString1243=decodeString("");
  public static String messageString1244=decodeString("");
  public static String messageString1245=decodeString("");
  public static String messageString1300=decodeString("");
  public static String messageString1301=decodeString("");
  public static String messageString1302=decodeString("");
  public static String messageString1303=decodeString("");
  public static String messageString1304=decodeString("");
  public static String messageString1305=decodeString("");
  public static String messageString1306=decodeString("");
  public static String messageString1307=decodeString("");
  public static String messageString1308=decodeString("");
  public static String messageString1309=decodeString("");
  public static String messageString1310=decodeString("");
  public static String messageString1311=decodeString("");
  public static String messageString1312=decodeString("");
  public static String messageString1313=decodeString("");
  public static String messageString1314=decodeString("");
  public static String messageString1315=decodeString("");
  public static String messageString1316=decodeString("");
  public static String messageString1317=decodeString("");
  public static String messageString1318=decodeString("");
  public static String messageString1319=decodeString("");
  public static String messageString1320=decodeString("");
  public static String messageString1321=decodeString("");
  public static String messageString1322=decodeString("");
  public static String messageString1323=decodeString("");
  public static String messageString1324=decodeString("");
  public static String messageString1325=decodeString("");
  public static String messageString1326=decodeString("");
  public static String messageString1327=decodeString("");
  public static String messageString1328=decodeString("");
  public static String messageString1329=decodeString("");
  public static String messageString1330=decodeString("");
  public static String messageString1331=decodeString("");
  public static String messageString1332=decodeString("");
  public static String messageString1333=decodeString("");
  public static String messageString1334=decodeString("");
  public static String messageString1335=decodeString("");
  public static String messageString1336=decodeString("");
  public static String messageString1337=decodeString("");
  public static String messageString1338=decodeString("");
  public static String messageString1340=decodeString("");
  public static String messageString1341=decodeString("");
  public static String messageString1342=decodeString("");
  public static String messageString1343=decodeString("");
  public static String messageString1344=decodeString("");
  public static String messageString1345=decodeString("");
  public static String messageString1346=decodeString("");
  public static String messageString1347=decodeString("");
  public static String messageString1348=decodeString("");
    /**
     * Another naming style, with each initializer split across two lines. The key used for
     * translation is the complete field name, for example "stringConstant1349".
     */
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


    /**
     * Same mechanism again. Gaps in the numbering, for example no constant1731 between
     * constant1730 and constant1732, mean nothing to the code, because nothing walks these names
     * numerically.
     */
    public static String constant1730 = decodeString("");
    public static String constant1732 = decodeString("");
    public static String constant1733 = decodeString("");
    public static String constant1734 = decodeString("");
    public static String constant1735 = decodeString("");
    public static String constant1736 = decodeString("");
    public static String constant1737 = decodeString("");
    public static String constant1739 = decodeString("");
    public static String constant1740 = decodeString("");
    public static String constant1741 = decodeString("");
    public static String constant1742 = decodeString("");
    public static String constant1743 = decodeString("");
    public static String constant1744 = decodeString("");
    public static String constant1745 = decodeString("");
    public static String constant1746 = decodeString("");
    public static String constant1747 = decodeString("");
    public static String constant1748 = decodeString("");
    public static String constant1749 = decodeString("");
    public static String constant1750 = decodeString("");
    public static String constant1751 = decodeString("");
    public static String constant1752 = decodeString("");
    public static String constant1753 = decodeString("");
    public static String constant1754 = decodeString("");
    public static String constant1755 = decodeString("");
    public static String constant1756 = decodeString("");
    public static String constant1757 = decodeString("");
    public static String constant1758 = decodeString("");
    public static String constant1759 = decodeString("");
    public static String constant1760 = decodeString("");
    public static String constant1761 = decodeString("");
    public static String constant1762 = decodeString("");
    public static String constant1763 = decodeString("");
    public static String constant1764 = decodeString("");
    public static String constant1765 = decodeString("");
    public static String constant1766 = decodeString("");
    public static String constant1767 = decodeString("");
    public static String constant1768 = decodeString("");
    public static String constant1769 = decodeString("");
    public static String constant1770 = decodeString("");
    public static String constant1771 = decodeString("");
    public static String constant1772 = decodeString("");
    public static String constant1773 = decodeString("");
    public static String constant1774 = decodeString("");
    public static String constant1775 = decodeString("");
    public static String constant1777 = decodeString("");
    public static String constant1778 = decodeString("");
    public static String constant1779 = decodeString("");
    public static String constant1780 = decodeString("");
    public static String constant1781 = decodeString("");
    public static String constant1782 = decodeString("");
    public static String constant1783 = decodeString("");
    public static String constant1784 = decodeString("");
    public static String constant1785 = decodeString("");
    public static String constant1786 = decodeString("");
    public static String constant1787 = decodeString("");
    public static String constant1788 = decodeString("");
    public static String constant1789 = decodeString("");
    public static String constant1790 = decodeString("");
    public static String constant1791 = decodeString("");
    public static String constant1792 = decodeString("");
    public static String constant1793 = decodeString("");
    public static String constant1794 = decodeString("");
    public static String constant1795 = decodeString("");
    public static String constant1796 = decodeString("");
    public static String constant1797 = decodeString("");
    public static String constant1798 = decodeString("");
    public static String constant1799 = decodeString("");
    public static String constant1800 = decodeString("");
    public static String constant1801 = decodeString("");
    public static String constant1802 = decodeString("");
    public static String constant1803 = decodeString("");
    public static String constant1804 = decodeString("");
    public static String constant1805 = decodeString("");
    public static String constant1806 = decodeString("");
    public static String constant1807 = decodeString("");
    public static String constant1808 = decodeString("");
    public static String constant1809 = decodeString("");
    public static String constant1810 = decodeString("");
    public static String constant1811 = decodeString("");
    public static String constant1812 = decodeString("");
    public static String constant1813 = decodeString("");
    public static String constant1814 = decodeString("");
    public static String constant1815 = decodeString("");
    public static String constant1816 = decodeString("");
    public static String constant1817 = decodeString("");
    public static String constant1818 = decodeString("");
    public static String constant1819 = decodeString("");
    public static String constant1820 = decodeString("");
    public static String constant1821 = decodeString("");
    public static String constant1822 = decodeString("");
    public static String constant1823 = decodeString("");
    public static String constant1824 = decodeString("");
    public static String constant1825 = decodeString("");
    public static String constant1826 = decodeString("");
    public static String constant1827 = decodeString("");
    public static String constant1828 = decodeString("");


	/**
	 * The blank lines between these declarations are only layout; each field is decoded and
	 * translated like all the others.
	 */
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

	/**
	 * Names that look hexadecimal are still plain identifiers to the code. The translator receives
	 * the whole name, prefix, letters and trailing L included, and nothing parses a number out of
	 * it.
	 */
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


	// texts for HRESULT codes, decoded when the class loads
	public static String _0X80040170L = decodeString("");

	public static String _0X80040180L = decodeString("");

	public static String _0X80040181L = decodeString("");

	public static String _0X800401A0L = decodeString("");

	public static String _0X800401A1L = decodeString("");

	public static String _0X800401C0L = decodeString("");

	public static String _0X800401C1L = decodeString("");

	public static String _0X800401C2L = decodeString("");

	public static String _0X800401C3L = decodeString("");

	public static String _0X800401C4L = decodeString("");
	
	public static String _0X800401C5L = decodeString("");
	
	public static String _0X800401D0L = decodeString("");
	
	public static String _0X800401D1L = decodeString("");
	
	public static String _0X800401D2L = decodeString("");
	
	public static String _0X800401D3L = decodeString("");
	
	public static String _0X800401D4L = decodeString("");
	
	public static String _0X800401E0L = decodeString("");

	public static String _0X800401E1L = decodeString("");

	public static String _0X800401E2L = decodeString("");

	public static String _0X800401E3L = decodeString("");

	public static String _0X800401E4L = decodeString("");

	public static String _0X800401E5L = decodeString("");

	public static String _0X800401E6L = decodeString("");

	public static String _0X800401E7L = decodeString("");

	public static String _0X800401E8L = decodeString("");

	public static String _0X800401E9L = decodeString("");

	public static String _0X800401EAL = decodeString("");

	public static String _0X800401EBL = decodeString("");

	public static String _0X800401ECL = decodeString("");
	
	public static String _0X800401EDL = decodeString("");
	
	public static String _0X800401EEL = decodeString("");

	public static String _0X800401EFL = decodeString("");

	public static String _0X800401F0L = decodeString("");

	public static String _0X800401F1L = decodeString("");

	public static String _0X800401F2L = decodeString("");

	public static String _0X800401F3L = decodeString("");

	public static String _0X800401F4L = decodeString("");

	public static String _0X800401F5L = decodeString("");

	public static String _0X800401F6L = decodeString("");

	public static String _0X800401F7L = decodeString("");

	public static String _0X800401F8L = decodeString("");

	public static String _0X800401F9L = decodeString("");

	public static String _0X800401FAL = decodeString("");

	public static String _0X800401FBL = decodeString("");

	public static String _0X800401FCL = decodeString("");

	public static String _0X800401FDL = decodeString("");

	public static String _0X800401FEL = decodeString("");

	public static String _0X800401FFL = decodeString("");

	/**
	 * getName returns the identifier exactly as declared, letter case included, and that exact
	 * string is what textOf receives as the key for the field.
	 */
	public static String _0X00040000L = decodeString("");

	public static String _0X00040001L = decodeString("");

	public static String _0X00040002L = decodeString("");

	public static String _0X00040100L = decodeString("");

	public static String _0X00040101L = decodeString("");

	public static String _0X00040102L = decodeString("");

	public static String _0X00040130L = decodeString("");

	public static String _0X00040140L = decodeString("");

	public static String _0X00040170L = decodeString("");

	public static String _0X00040171L = decodeString("");

	public static String _0X00040172L = decodeString("");

	public static String _0X00040180L = decodeString("");

	public static String _0X00040181L = decodeString("");

	public static String _0X00040182L = decodeString("");

	public static String _0X000401A0L = decodeString("");

	public static String _0X000401C0L = decodeString("");

	public static String _0X000401E2L = decodeString("");

	public static String _0X000401E4L = decodeString("");

	public static String _0X000401E5L = decodeString("");

	public static String _0X000401E6L = decodeString("");

	public static String _0X000401E7L = decodeString("");

	public static String _0X80080001L = decodeString("");

	public static String _0X80080002L = decodeString("");

	public static String _0X80080003L = decodeString("");

	public static String _0X80080004L = decodeString("");

	public static String _0X80080005L = decodeString("");

	public static String _0X80080006L = decodeString("");

	public static String _0X80080007L = decodeString("");

	public static String _0X80080008L = decodeString("");

	public static String _0X80080009L = decodeString("");

	public static String _0X80080010L = decodeString("");

	public static String _0X80080011L = decodeString("");

	public static String _0X00080012L = decodeString("");

	public static String _0X80020001L = decodeString("");

	public static String _0X80020003L = decodeString("");

	public static String _0X80020004L = decodeString("");

	public static String _0X80020005L = decodeString("");

	public static String _0X80020006L = decodeString("");

	public static String _0X80020007L = decodeString("");

	public static String _0X80020008L = decodeString("");

	public static String _0X80020009L = decodeString("");

	public static String _0X8002000AL = decodeString("");

	public static String _0X8002000BL = decodeString("");

	public static String _0X8002000CL = decodeString("");

	public static String _0X8002000DL = decodeString("");

	public static String _0X8002000EL = decodeString("");

	public static String _0X8002000FL = decodeString("");

	public static String _0X80020010L = decodeString("");

	public static String _0X80020011L = decodeString("");

	public static String _0X80028016L = decodeString("");

	public static String _0X80028018L = decodeString("");

	public static String _0X80028019L = decodeString("");

	public static String _0X8002801CL = decodeString("");

	public static String _0X8002801DL = decodeString("");

	public static String _0X80028027L = decodeString("");

	public static String _0X80028028L = decodeString("");

	public static String _0X80028029L = decodeString("");

	public static String _0X8002802AL = decodeString("");

	public static String _0X8002802BL = decodeString("");

	public static String _0X8002802CL = decodeString("");

	public static String _0X8002802DL = decodeString("");

	public static String _0X8002802EL = decodeString("");

	public static String _0X8002802FL = decodeString("");

	public static String _0X800288BDL = decodeString("");

	public static String _0X800288C5L = decodeString("");

	public static String _0X800288C6L = decodeString("");

	public static String _0X800288CFL = decodeString("");

	public static String _0X80028CA0L = decodeString("");

	public static String _0X80028CA1L = decodeString("");

	public static String _0X80028CA2L = decodeString("");

	public static String _0X80028CA3L = decodeString("");

	public static String _0X80029C4AL = decodeString("");

	public static String _0X80029C83L = decodeString("");

	public static String _0X80029C84L = decodeString("");

	public static String _0X80010001L = decodeString("");

	public static String _0X80010002L = decodeString("");

	public static String _0X80010003L = decodeString("");

	public static String _0X80010004L = decodeString("");

	public static String _0X80010005L = decodeString("");

	public static String _0X80010006L = decodeString("");
	

	/**
	 * Declared without separating blank lines but otherwise handled like the groups above.
	 */
	public static String _0X80010007L = decodeString("");
	public static String _0X80010008L = decodeString("");
	public static String _0X80010009L = decodeString("");
	public static String _0X8001000AL = decodeString("");
	public static String _0X8001000BL = decodeString("");
	public static String _0X8001000CL = decodeString("");
	public static String _0X8001000DL = decodeString("");
	public static String _0X8001000EL = decodeString("");
	public static String _0X8001000FL = decodeString("");
	public static String _0X80010010L = decodeString("");
	public static String _0X80010011L = decodeString("");
	public static String _0X80010012L = decodeString("");
	
	public static String _0X80010100L = decodeString("");
	public static String _0X80010101L = decodeString("");
	public static String _0X80010102L = decodeString("");
	public static String _0X80010103L = decodeString("");
	public static String _0X80010104L = decodeString("");
	public static String _0X80010105L = decodeString("");
	public static String _0X80010106L = decodeString("");
	public static String _0X80010107L = decodeString("");
	public static String _0X80010108L = decodeString("");
	public static String _0X80010109L = decodeString("");
	public static String _0X8001010AL = decodeString("");
	public static String _0X8001010BL = decodeString("");
	public static String _0X8001010CL = decodeString("");
	public static String _0X8001010DL = decodeString("");
	public static String _0X8001010EL = decodeString("");
	public static String _0X8001010FL = decodeString("");
	
	public static String _0X80010110L = decodeString("");
	public static String _0X80010111L = decodeString("");
	public static String _0X80010112L = decodeString("");
	public static String _0X80010113L = decodeString("");
	public static String _0X80010114L = decodeString("");
	public static String _0X80010115L = decodeString("");
	public static String _0X80010116L = decodeString("");
	public static String _0X80010117L = decodeString("");
	public static String _0X80010118L = decodeString("");
	public static String _0X80010119L = decodeString("");
	public static String _0X8001011AL = decodeString("");
	public static String _0X8001011BL = decodeString("");
	public static String _0X8001011CL = decodeString("");
	public static String _0X8001011DL = decodeString("");
	
	public static String _0X8001FFFFL = decodeString("");
	
	// Security Error Codes
	public static String _0X80090001L = decodeString("");
	/**
	 * Adding a field here needs only its declaration, because the static block finds fields
	 * through reflection rather than through a hand-kept list.
	 */
	public static String _0X80090002L = decodeString("");
	public static String _0X80090003L = decodeString("");
	public static String _0X80090004L = decodeString("");
	public static String _0X80090005L = decodeString("");
	public static String _0X80090006L = decodeString("");
	public static String _0X80090007L = decodeString("");
	public static String _0X80090008L = decodeString("");
	public static String _0X80090009L = decodeString("");
	public static String _0X8009000AL = decodeString("");
	public static String _0X8009000BL = decodeString("");
	public static String _0X8009000CL = decodeString("");
	public static String _0X8009000DL = decodeString("");
	public static String _0X8009000EL = decodeString("");
	public static String _0X8009000FL = decodeString("");
	public static String _0X80090010L = decodeString("");
	public static String _0X80090011L = decodeString("");
	public static String _0X80090012L = decodeString("");
	public static String _0X80090013L = decodeString("");
	public static String _0X80090014L = decodeString("");
	public static String _0X80090015L = decodeString("");
	public static String _0X80090016L = decodeString("");
	public static String _0X80090017L = decodeString("");
	public static String _0X80090018L = decodeString("");
	public static String _0X80090019L = decodeString("");
	public static String _0X8009001AL = decodeString("");
	public static String _0X8009001BL = decodeString("");
	public static String _0X8009001CL = decodeString("");
	public static String _0X8009001DL = decodeString("");
	public static String _0X8009001EL = decodeString("");
	public static String _0X8009001FL = decodeString("");
	public static String _0X80090020L = decodeString("");
	public static String _0X80090021L = decodeString("");
	
	
	/**
	 * The translation loop sees only the fields declared at run time, so removing one affects it
	 * in no way. Any code that reads the field by name, however, stops compiling.
	 */
	public static String _0X800B0001L = decodeString("");
	public static String _0X800B0002L = decodeString("");
	public static String _0X800B0003L = decodeString("");
	public static String _0X800B0004L = decodeString("");
	public static String _0X800B0005L = decodeString("");
	public static String _0X800B0006L = decodeString("");
	public static String _0X800B0007L = decodeString("");
	public static String _0X800B0008L = decodeString("");
	public static String _0X800B0009L = decodeString("");
	public static String _0X800B000AL = decodeString("");
	public static String _0X800B000BL = decodeString("");
	public static String _0X800B0100L = decodeString("");
	public static String _0X800B0101L = decodeString("");

	public static String _0X800B0102L = decodeString("");

	public static String _0X800B0103L = decodeString("");	

	public static String _0X800B0104L = decodeString("");	

	public static String _0X800B0105L = decodeString("");	

	public static String _0X800B0106L = decodeString("");	

	public static String _0X800B0107L = decodeString("");	

	public static String _0X800B0108L = decodeString("");	

	public static String _0X800B0109L = decodeString("");	

	public static String _0X800B010AL = decodeString("");

	/**
	 * Descriptive names begin here, and as elsewhere the name is the translation key.
	 * ARRAYS_OF_TYPE_NOT_SUPPORTED and ARRAYS_OF_TYPE_NOT_SUPPORTED_ERROR further down are
	 * therefore separate keys, decoded and translated independently even if their texts match.
	 */
	public static String ARRAYS_OF_TYPE_NOT_SUPPORTED = decodeString("");

	public static String ARGUMENT_NOT_COM_OBJECT = decodeString("");

	public static String ARGUMENT_NOT_REMOTE_OBJECT = decodeString("");

	public static String ARRAYS_WITH_MORE_THAN_TWO_DIMENSIONS_NOT_SUPPORTED =  decodeString("");

	public static String ATTEMPT_TO_CONSTRUCT_ARRAY_FROM_NON_ARRAY =  decodeString("");

	public static String ATTEMPT_TO_INVOKE_METHOD_AFTER_ALL_OBJS_RELEASED = decodeString("");

	public static String ATTEMPT_TO_INVOKE_METHOD_BEFORE_VISIBLE = decodeString("");

	public static String ATTEMPT_TO_SEND_A_REF_TO_A_RELEASED_OBJ = decodeString("");

	public static String ATTEMPT_TO_UNSUBSCRIBE_FROM_UNKNOWN_LISTENER = decodeString("");

	public static String CANNOT_SUBSCRIBE_TO_EVENTS = decodeString("");

	public static String CANNOT_USE_NATIVE_CODE_AS_INIT_FAILED = decodeString("");

	public static String CANNOT_GENERATE_UUIDS_USING_IP_ADDRESS = decodeString("");

	public static String ALL_LOCAL_PORTS_ARE_IN_USE = decodeString("");

	public static String ATTEMPT_TO_MARK_CONNECTION_HANDLER = decodeString("");
   
	public static String ATTEMPT_TO_USE_CONNECTION_HANDLER_NOT_IN_USE = decodeString("");

	public static String ATTEMPT_TO_GET_REF_ON_A_RELEASED_OBJ = decodeString("");

	public static String ATTEMPT_TO_INVOKE_RPC_ON_A_RELEASED_OBJ = decodeString("");

	public static String ATTEMPT_TO_QUERY_INTERFACE_ON_A_RELEASED_OBJ =  decodeString("");

	public static String ATTEMPT_TO_INVOKE_METHOD_AFTER_RELEASED = decodeString("");

	public static String ATTEMPT_TO_RELEASE_A_RELEASED_OBJECT = decodeString("");

	public static String ATTEMPT_TO_RELEASE_TOO_MANY_TIMES = decodeString("");

	public static String ATTEMPT_TO_RELEASE_NON_EXISTENT = decodeString("");

	public static String CALL_METHOD_ON_NONEXISTANT_IPID = decodeString("");

	public static String CANNOT_FIND_CONTEXT_FOR_IID = decodeString("");

	public static String CANNOT_FIND_INTERFACE_DESC_FOR_THUNK =  decodeString("");
   
	public static String ATTEMPT_TO_INVOKE_METHOD_ON_PROPERTY = decodeString("");

	public static String ATTEMPT_TO_SET_NATIVE_MODE =  decodeString("");

	public static String ATTEMPT_TO_USE_ACTIVEX_IN_NON_NATIVE_MODE =  decodeString("");

	public static String ATTEMPT_TO_RELEASE_ALL_TWICE =  decodeString("");
   
	public static String CANNOT_READ_OBJREFS_LOG_MESSAGE = decodeString("");

	public static String CANNOT_FIND_OBJECT_PROXY = decodeString("");

	public static String CANNOT_HANDLE_COM_TYPE = decodeString("");

	public static String CANNOT_DISPLAY_THIS_OBJECT = decodeString("");

	public static String BEFORE_OBJECT_NOT_FOUND = decodeString("");

	public static String CANNOT_HANDLE_MULTI_DIMENTIONAL_ARRAYS =  decodeString("");

	public static String CAN_ONLY_CONVERT_SINGLE_ELEMENT_STR_TO_CHARACTER = decodeString("");

	public static String CANNOT_CREATE_VARIANT_FOR = decodeString("");

	public static String CANNOT_CONVERT_FROM_COM_IDISPATCH_TO_JAVA_BIG_DEC =  decodeString("");

	public static String CANNOT_CONVERT_FROM_COM_IDISPATCH_TO_JAVA_DATE = decodeString("");

	public static String BEFORE_AND_AFTER_OBJECT_CANNOT_BE_SPECIFIED =  decodeString("");

	public static String AFTER_OBJECT_NOT_FOUND =  decodeString("");

	public static String CANNOT_FIND_CLASS_TO_BUILD_RETURNED_ARRAY =  decodeString("");

	public static String CANNOT_HANDLE_GETTING_VARIANT_EXCEPTION = decodeString("");

	public static String CANNOT_HANDLE_GETTING_VARIANT_ERROR = decodeString("");

	public static String CANNOT_FIND_PROXY_EXCEPTION = decodeString("");

	public static String CANNOT_USE_COM_OBJS = decodeString("");

	public static String CANNOT_READ_OBJREFS = decodeString("");

	public static String CANNOT_RECEIVE_CALLS = decodeString("");

	public static String ATTEMPT_TO_CONSTRUCT_VARIANT_ERROR = decodeString("");

	public static String ATTEMPT_TO_CONSTRUCT_VARIANT_EXCEPTION = decodeString("");

	public static String ADVISE_ON_AND_GAVE_EXCEPTION = decodeString("");

	public static String ATTEMPT_TO_INVOKE_UNSUPPORTED_IDISPATCH_METHOD = decodeString("");

	public static String CANNOT_READ_VT = decodeString("");

	public static String ATTEMPT_TO_CONVERT_DISPATCH_TO = decodeString("");

	public static String CANNOT_FIND_PROXY = decodeString("");

	public static String CANNOT_CREATE_INTERNAL_LOG_FILE = decodeString("");

	public static String CANNOT_CREATE_LOG_FILE = decodeString("");

	public static String CANNOT_GET_JVM_VERSION_INFO = decodeString("");

	public static String CANNOT_GET_LOCAL_HOST = decodeString("");

	public static String CANNOT_GET_LOCAL_HOST_ADDRESSES = decodeString("");

	 public static String CANNOT_CONVERT_FROM_COM_VT_TO = decodeString("");

	public static String CANNOT_SEND_WITH = decodeString("");

   
	/**
	 * A separate field from ARRAYS_OF_TYPE_NOT_SUPPORTED with its own key, so changing or
	 * translating one leaves the other as it is.
	 */
	public static String ARRAYS_OF_TYPE_NOT_SUPPORTED_ERROR = decodeString("");

	public static String CANNOT_MAP_MEMID_TO_MEMBER = decodeString("");
    
    public static String CLEAR_CAUSALITY_ID_AFTER_OUTBOUND_REQUEST_TO = decodeString("");
    public static String COM_INTERFACE_NOT_SUPPORTED = decodeString("");
    public static String COM_OBJ_REFERENCE_VIA_IID = decodeString("");
    public static String COM_VERSION_NOT_INITIALIZED = decodeString("");
    public static String COM_VERSION_NOT_INITIALIZED_IN_RPC = decodeString("");
    public static String CONFIG_BANNER = decodeString("");
    public static String CONNECTION_LISTENER_REJECTED_CONNECTION = decodeString("");
    public static String CONNECTION_POINT_CONTAINER_NOT_DEFINED = decodeString("");
    public static String COOKIE_NOT_DEFINED = decodeString("");
    public static String CREATE_INSTANCE_FAILED = decodeString("");
    public static String CREATE_INSTANCE_EXCEPTION = decodeString("");
    public static String CUSTOM_OBJ_REF_RECEIVED_WITH_UNKNOWN_CLSID = decodeString("");
    public static String DCOM_TO_REMOTE_OBJ_DISCONNECTED_IN_SEND = decodeString("");
    public static String DCOM_TO_REMOTE_OBJ_DISCONNECTED_IN_WAIT_FOR_RESPONSE = decodeString("");
    public static String DCOM_TO_REMOTE_OBJ_DISCONNECTED_IN_WAIT_FOR_RESPONSE_2 = decodeString("");
    public static String DELIBERATE_EXCEPTION = decodeString("");
    public static String DELIBERATE_EXCEPTION_TO_PRINT_STACK_TRACE = decodeString("");
    public static String DO_NOT_KNOW_HOW_TO_MARSHAL = decodeString("");
    public static String DOMAIN_USER_PASSWORD_INCORRECT = decodeString("");
    public static String ELEMENT_IN_DATE_ARRAY_IS_NULL = decodeString("");
    public static String ERROR_ACTIVATING = decodeString("");
    public static String ERROR_ATTEMPTING_TO_REM_ADD_REF = decodeString("");
    public static String ERROR_CALLING_INITIALIZE_COM = decodeString("");
    public static String ERROR_CLOSING_ALL_CONNECTIONS = decodeString("");
    public static String ERROR_GETTING_PARAMETERS = decodeString("");
    public static String ERROR_INITIALISING_NATIVE_AUTH_SERVICES = decodeString("");
    public static String ERROR_PERFORMING_INITIAL_COMPLEX_PING = decodeString("");
    public static String ERROR_PERFORMING_SIMPLE_PING = decodeString("");
    public static String ERROR_PERFORMING_SUBSEQUENT_COMPLEX_PING = decodeString("");
    public static String ERROR_READING_CUSTOM_MARSHALLED_IRECORDINFO = decodeString("");
    public static String ERROR_RELEASING_ALL_OBJ_REFS = decodeString("");
    public static String ERROR_RELEASING_BATCHED_OBJ_REFS = decodeString("");
    public static String ERROR_USING_INTROSPECTION_ON = decodeString("");
    public static String EXCEPTION_INVOKING_MEMBER = decodeString("");
    public static String EXCEPTION_RELEASING_NATIVE_OBJ_REF = decodeString("");
    public static String EXCEPTION_START_OXID_RESOLVER = decodeString("");
    public static String EXPECTED_ACCEPTANCE_BUT_GOT = decodeString("");
    public static String EXPECTED_ALTER_CONTEXT_RESP_BUT_GOT = decodeString("");
    public static String EXPECTED_ALTER_CONTEXT_RESP_BUT_GOT_WHEN_CHANGING_CONTEXT = decodeString("");
    public static String EXPECTED_BIND_BUT_GOT = decodeString("");
    public static String EXPECTED_BIND_ACK_BUT_GOT = decodeString("");
    public static String EXPECTED_BIND_ACK_BUT_RECEIVED_PDU = decodeString("");
    public static String EXPECTED_REQUEST_BUT_GOT = decodeString("");
    public static String EXPECTED_RESPONSE_BUT_GOT = decodeString("");
    public static String EXPECTED_RESULT_EQUAL_TO_ONE_BUT_GOT = decodeString("");
    public static String FAILED_TO_CONNECT_TO_HOST = decodeString("");
    public static String FAILED_TO_GET_DRAWING_SURFACE_INFO = decodeString("");
    public static String FAILED_TO_INITIALIZE_NATIVE_CODE_INVOCATION = decodeString("");
    public static String FAILED_TO_INITIALIZE_NATIVE_CODE_LIBRARY = decodeString("");
    public static String FAILED_TO_LOAD_NATIVE_AUTH_LIBRARY = decodeString("");
    public static String FAILED_TO_RELEASE = decodeString("");
    public static String FIELD_NOT_FOUND_IN_STRUCT_CLASS = decodeString("");
    public static String FIND_CONNECTION_POINT_FAILED_ON = decodeString("");
    public static String FORWARD_DECLARED_ALL_TYPES_DEFINED = decodeString("");
    public static String GET_NONEXISTENT_PORT_FROM_STRING_BINDING = decodeString("");
    public static String HOST_NAME_AND_PORT_NUMBER_MISSING = decodeString("");
    public static String HOST_UNRECOGNIZED = decodeString("");
    public static String ICONNECTION_POINT_CONTAINER_FIND_CONNECTION_POINT_FAILED = decodeString("");
    public static String ICONNECTION_POINT_CONTAINER_METHOD_NOT_IMPLEMENTED = decodeString("");
    public static String ICONNECTION_POINT_METHOD_NOT_IMPLEMENTED = decodeString("");
    public static String IDISPATCH_GET_IDS_OF_NAMES_NAMED_PARAMETERS_NOT_SUPPORTED = decodeString("");
    public static String IDISPATCH_GET_IDS_OF_NAMES_UNKNOWN_MEMBER = decodeString("");
    public static String IDISPATCH_INVOKE_ATTEMPT_ON_INVALID_MEMID = decodeString("");
    public static String IDISPATCH_INVOKE_ERROR_IN_RESPONSE = decodeString("");
    public static String IDISPATCH_INVOKE_FOR_AN_EVENT = decodeString("");
    public static String IDISPATCH_INVOKE_GOT_ATTEMPT_TO_INVOKE_MEMBER = decodeString("");
    public static String IDISPATCH_INVOKE_MEMBER_NOT_FOUND = decodeString("");
    public static String IDISPATCH_INVOKE_NO_MEMBER_WITH_ID = decodeString("");
    public static String IENUM_CONNECTION_POINTS_METHOD_NOT_IMPLEMENTED = decodeString("");
    public static String IF_JAVA_VER_1_4_PUT_JRE_BIN_ON_SYS_PATH = decodeString("");
    public static String IOXID_RESOLVER_METHOD_NOT_IMPLEMENTED = decodeString("");

	/**
	 * Public, static and non-final like all message fields, so any code may reassign these after
	 * initialization. Such an assignment also replaces the translated text, and nothing runs the
	 * translation again.
	 */
	public static String IOXID_RESOLVER_NO_DUAL_STRING_ARRAY = decodeString("");
	public static String IREM_UNKNOWN_IID_NOT_SUPPORTED = decodeString("");
	public static String IREM_UNKNOWN_RECEIVED_ON_UNKNOWN_IPID = decodeString("");
	public static String IREM_UNKNOWN_REQUEST_RECEIVED_ON_UNKNOWN_IPID = decodeString("");
	public static String ISUPPORT_ERROR_INFO_METHOD_NOT_IMPLEMENTED = decodeString("");
	public static String ITYPE_INFO_METHOD_NOT_IMPLEMENTED = decodeString("");
	public static String INCOMPATIBLE_VERSIONS_FOR_DISPATCH = decodeString("");
	public static String INITIALIZE_FAILED = decodeString("");
	public static String INITIALIZING_AUTH_EXCEPTION = decodeString("");
	public static String INSTANCIATE_CLASS_IN_UNREGISTERED_JVM = decodeString("");
	public static String INTERFACE_DESC_EXCEPTION = decodeString("");
	public static String INTERFACE_DESC_ERROR_RESOLVING_TARGET_CLASS = decodeString("");
	public static String INTERFACE_DESC_ERROR_RESOLVING_WRAPPER_CLASS = decodeString("");
	public static String INTERFACE_DESC_INTERNAL_ERROR = decodeString("");
	public static String INTERFACE_IS_NULL = decodeString("");
	public static String INTERFACE_NOT_SUPPORTED = decodeString("");
	public static String INTERNAL_ERROR_ON = decodeString("");
	public static String INTERNAL_VERSION = decodeString("");
	public static String INVALID_LICENSE = decodeString("");
	public static String INVALID_NAME = decodeString("");
	public static String INVALID_RESPONSE_TO_NEGOTIATE_REQUEST = decodeString("");
	public static String INVALID_USE_OF_NULL_AUTH = decodeString("");
	public static String INVOKE = decodeString("");
	public static String INVOKING_METHOD_ON_OBJECT_OF_TYPE = decodeString("");
	public static String IO_EXCEPTION_READING_FROM_SOCKET = decodeString("");
	public static String IS = decodeString("");
	public static String JAVA_CLASS_NOT_SPECIFIED = decodeString("");
	public static String KEY_CANNOT_BE_SPECIFIED = decodeString("");
	public static String LICENSE = decodeString("");
	public static String LOG_IMMEDIATELY_INVALID_LOG_LEVEL = decodeString("");
	public static String MARSHALLER_CANNOT_GET_FIELD = decodeString("");
	public static String MARSHALLER_CANNOT_SET_FIELD = decodeString("");
	public static String MARSHALLER_CANNOT_SET_VALUE = decodeString("");
	public static String METHOD_CANNOT_USE_IN_DCOM_MODE = decodeString("");
	public static String MISMATCH_GETTING_VT = decodeString("");
	public static String MISMATCH_GETTING_VT_VARIANT = decodeString("");
	public static String MULTI_DIMENSIONAL_ARRAYS_NOT_SUPPORTED = decodeString("");
	public static String NATIVE_OBJECT_REF_VIA_IID = decodeString("");
	public static String NBT_SESSION_REQUEST_FAILED = decodeString("");
	public static String NEGOTIATE_REQUEST_FAILED = decodeString("");
	public static String NO_AUTHENTICATION = decodeString("");
	public static String NON_DISPATCH_METHOD_INVOKED = decodeString("");
	public static String NON_REQUEST_PDU_RECEIVED_IN_CONNECTION_SERVER = decodeString("");
	public static String NO_PPCP_IN_RESPONSE = decodeString("");
	public static String NO_PPCP_IN_RESPONSE_TO_ENUM_CONNECTION_POINTS = decodeString("");
	public static String NO_PPCP_IN_RESPONSE_TO_FIND_CONNECTION_POINT = decodeString("");
	public static String NO_PPCP_IN_RESPONSE_TO_FIND_CONNECTION_POINT_TEXT = decodeString("");
	public static String NO_QI_RESULT = decodeString("");
	public static String NO_QI_RESULTS_IN_RESPONSE = decodeString("");
	public static String NO_SUCH_METHOD = decodeString("");
	public static String NO_SUCH_PROPERTY = decodeString("");
	public static String NOT_ENOUGH_DATA_IN_PDU = decodeString("");
	public static String OBJECT_EXPORTER_IPID_IS = decodeString("");
	public static String OBJECT_IS_NOT_REMOTE_OBJECT = decodeString("");
	public static String OBJECT_NOT_FOUND = decodeString("");
	public static String OBJECT_TO_RELEASE_IS_NOT_REMOTE_OBJECT = decodeString("");
	public static String OBJ_REF_MEOW_NOT_FOUND = decodeString("");
	public static String OBJREF_SIG_NOT_FOUND = decodeString("");
	public static String PARAMETER_IS_NULL = decodeString("");
	public static String PARAMETER_MUST_BE_ONE_ELEMENT_ARRAY = decodeString("");
	public static String PARAMETER_MUST_BE_SINGLE_ELEMENT_ARRAY = decodeString("");
	public static String PARAMETER_NOT_A_NUMBER = decodeString("");
	public static String PARAMETER_SHOULD_NOT_BE_NULL = decodeString("");
	public static String PASSING_VARIANTS_BY_REF_NOT_SUPPORTED = decodeString("");
	public static String PASSING_VARIANTS_BY_REF_NOT_SUPPORTED_WITH_VT = decodeString("");
	public static String PDU_FRAGMENT_SMALLER_THAN_STANDARD_RPC_HEADER = decodeString("");
	public static String PDU_HEADER_LARGER_THAN_BODY = decodeString("");
	public static String PING_CHECKER_HAS_DIED = decodeString("");
	public static String PRODUCT_NAME = decodeString("");
	public static String PRODUCT_VERSION_IS = decodeString("");
	public static String PROXY_NOT_FOUND_OR_NOT_CREATED = decodeString("");
	public static String RECEIVED_ORPC_REQUEST_ON_UNKNOWN_IPID = decodeString("");
	public static String RECEIVED_A_REQUEST_WITH_NO_IPID = decodeString("");
	public static String RECEIVED_ATTEMPT_TO_INVOKE_IREM_UNKNOWN_METHOD = decodeString("");
	public static String RECEIVED_ON = decodeString("");
	public static String REDUCED_LOGGING = decodeString("");
	public static String RELEASER_GOT_EXCEPTION = decodeString("");
	public static String REM_OBJECT_EXPORTER_TO_STRING = decodeString("");



    /**
     * The final block of declarations differs only in indentation; layout has no effect on
     * initialization or translation.
     */
    public static String REMOTE_COM_OBJECT_NOT_SUPPORT_ICONNECTION_POINT_CONTAINER = decodeString("");

    public static String REM_OXID_RESOLVER_TO_STRING = decodeString("");

    public static String REQUEST_HANDLER_THREAD_CREATED_FOR_CID = decodeString("");

    public static String REQUEST_RECEIVED_FOR_UNKNOWN_OXID = decodeString("");

    public static String REQUEST_RECEIVED_ON_UNKNOWN_SET = decodeString("");

    public static String REQUEST_RECEIVED_ON_UNKNOWN_SET_CREATING_IT = decodeString("");

    public static String RESPONSE_FROM_REM_QUERY_INTERFACE_FOR_IID = decodeString("");

    public static String RESPONSE_LENGTH_WAS_NOT_ONE = decodeString("");

    public static String RESPONSE_STATUS_NOT_OK = decodeString("");

    public static String RPC_BIND_ERROR = decodeString("");

    public static String RPC_BIND_PROTOCOL_ERROR = decodeString("");

    public static String RPC_CONNECTION_HANDLER_SEND_FAILED = decodeString("");

    public static String RPC_CONNECTION_HANDLER_WAIT_FOR_RESPONSE_FAILED = decodeString("");

    public static String RPC_CONNECTION_HANDLER_WAIT_FOR_RESPONSE_FAILED_UNEXPECTED = decodeString("");

    public static String RPC_CONNECTION_HANDLER_WAIT_FOR_RESPONSE_2_FAILED = decodeString("");

    public static String RPC_EXPECTED_BIND_BUT_GOT = decodeString("");

    public static String RPC_FAULT_RECEIVED = decodeString("");

    public static String RPC_PROTOCOL_ERROR = decodeString("");

    public static String SANITY_CHECK_ON_AUTH_TYPE_FAILED = decodeString("");

    public static String SECURITY_EXCEPTION_OPENING_SOCKET = decodeString("");

    public static String SECURITY_EXCEPTION_WHILE_TRYING_TO_LISTEN_ON_A_PORT = decodeString("");

    public static String SENDING_ARRAYS_OF_TYPE_NOT_SUPPORTED_ERROR = decodeString("");

    public static String SENDING_ARRAYS_OF_TYPE_NOT_SUPPORTED_EXCEPTION = decodeString("");

    public static String SIZE_EXCEEDED_COM_DECIMALS_MAX_SIZE = decodeString("");

    public static String STRUCTURE_NULL_ON_SECOND_PASS = decodeString("");

    public static String TARGET_NOT_INTERFACE_DESC_TARGET_CLASS = decodeString("");

    public static String TERMINATING_WITH_EXCEPTION = decodeString("");

    public static String THREW_NULL_POINTER_EXCEPTION = decodeString("");

    public static String THREW_NULL_POINTER_EXCEPTION_WAIT_AND_RETRY = decodeString("");

    public static String TKIND_NOT_SUPPORTED = decodeString("");

    public static String TOO_MANY_DIMENSIONS = decodeString("");

    public static String TOO_MANY_SECURITY_BINDINGS = decodeString("");

    public static String TOO_MANY_STRING_BINDINGS = decodeString("");

    public static String TRACK_OBJECTS_IN_CURRENT_THREAD_NOT_CALLED = decodeString("");

    public static String TWO_DIMENSIONAL_ARRAYS_OF_TYPE_NOT_SUPPORTED = decodeString("");

    public static String UNABLE_TO_CREATE_LOG_FILE = decodeString("");

    public static String UNABLE_TO_ESTABLISH_PURE_AUTH = decodeString("");

    public static String UNABLE_TO_ESTABLISH_RPC_CONNECTION = decodeString("");

    public static String UNABLE_TO_ESTABLISH_RPC_CONNECTION_TO_DCOM_SCM = decodeString("");

    public static String UNABLE_TO_RECEIVE_CALLS = decodeString("");

    public static String UNADVISE_ON_AND_GAVE_ERROR = decodeString("");

    public static String UNCLAIMED_POINTER_IDS = decodeString("");

    public static String UNEXPECTED = decodeString("");

    public static String UNEXPECTED_ERROR_AT_STAGE = decodeString("");

    public static String UNEXPECTED_ERROR_INVOKING = decodeString("");

    public static String UNEXPECTED_IO_EXCEPTION_WHILE_HANDLING_A_REQUEST = decodeString("");

    public static String UNEXPECTED_INVOKING = decodeString("");

    public static String UNEXPECTED_MESSAGE_TYPE_IN_SPDU = decodeString("");

    public static String UNEXPECTED_USING = decodeString("");

    public static String UNEXPECTED_USING_AND_CHECK_IF_COMPILED = decodeString("");

    public static String UNHANDLED_ENUM_CONNECTION_POINTS_CALL = decodeString("");

    public static String UNIMPLEMENTED = decodeString("");

    public static String UNIMPLEMENTED_INVOCATION = decodeString("");

    public static String UNKNOWN_ALIGNMENT_FOR = decodeString("");

    public static String UNKNOWN_COM_INTERFACE = decodeString("");

    public static String UNKNOWN_STRUCT_CLASS = decodeString("");

    public static String UNKNOWN_STRUCT_UUID = decodeString("");

    public static String UNREFERENCED_NOTIFIER_CHECKER_HAS_DIED = decodeString("");

    public static String UNREFERENCED_NOTIFIER_GOT_EXCEPTION = decodeString("");

    public static String VARIANT_NOT_SUPPORTED = decodeString("");

    public static String VARIANT_NOT_SUPPORTED_FOR_PARAMETER = decodeString("");

    public static String WRAPPER_AROUND = decodeString("");

    /**
     * Last String field above translator. A new message must also go above translator and the
     * static block. A String field declared after the block would still be null when the loop
     * reads it, so it would be skipped and keep its untranslated decoded text once its own
     * initializer runs.
     */
    public static String EXECUTOR_UNEXPECTED_ERROR = decodeString("");

    /**
     * Looked up once, during class initialization. If the lookup gives null, the static block
     * leaves every message as decoded. A returned object that is not a Translate makes the cast
     * throw ClassCastException inside class initialization. Because this field is itself not a
     * String, the translation loop skips it.
     */
    private static Translate translator = (Translate) Manager.get(ErrorMessages.class, Translate.class);

    static {
        // Runs after every field initializer above it, so each String field already holds its
        // decoded text here. Without a translator the whole block is skipped and the decoded texts
        // stay in place.
        if (translator != null) {
            try {
                // getDeclaredFields returns every field of this class, whatever its type or
                // access, in no guaranteed order. The loop therefore also meets translator,
                // holderClass and translatorClass and must filter by value.
                Field[] fields = ErrorMessages.class.getDeclaredFields();
                // replace each message with its translated text
                for (int i = 0; i < fields.length; i++) {
                    // The identifier itself is the key, so renaming a field quietly changes which
                    // translation it receives.
                    String key = fields[i].getName();
                    // get(null) works only because every field here is static; an instance field
                    // would make it throw NullPointerException, which the catch turns into a
                    // RuntimeException. Private fields can be read because the call is made from
                    // inside this class.
                    Object value = fields[i].get(null);
                    // Filters by runtime value, not declared type. The Class fields and translator
                    // are skipped, and so is any String field whose value is null, since
                    // instanceof is false for null.
                    if (value instanceof String) {
                        String s = (String) value;
                        // The translator receives the field name and the field's current text as
                        // the default, and whatever it returns replaces the field's value for all
                        // later readers. This assignment is the reason the message fields must not
                        // be final.
                        fields[i].set(null, translator.textOf(key, s));
                    }
                }
            } catch (Exception e) {
                // Any exception from reading, translating or writing a field ends the loop at
                // once, possibly after some fields were already replaced. Thrown from a static
                // initializer, this RuntimeException reaches the first user of the class wrapped
                // in ExceptionInInitializerError, and later uses then fail with
                // NoClassDefFoundError. Errors raised in the loop are not caught here.
                throw new RuntimeException(INTERNAL_ERROR_TRANSLATING + e);
            }
        }
    }

    // falls back to an empty argument if formatting fails
    public static String translate(String tmplt, Object param1) {
        // MessageFormat replaces {0} with param1: translate("{0} failed", "bind") gives "bind
        // failed". A single apostrophe in a template starts a quoted section, so "can't open {0}"
        // comes out as "cant open {0}" with no substitution. A literal apostrophe must be written
        // as two.
        try {
            // A Number or Date argument is formatted with the default locale's formats, so a Long
            // 12345 typically shows as "12,345" in an English locale. Other objects are formatted
            // through toString, and a null argument becomes the text "null".
            return MessageFormat.format(tmplt, param1);
        } catch (Exception e) {
            // The retry uses an empty string as the argument. It succeeds for a plain {0} when the
            // first attempt failed because of the argument, for instance when param1's toString
            // threw. If the template cannot be parsed, or a number or date subformat rejects a
            // String, this call throws the same way and the exception reaches the caller.
            return MessageFormat.format(tmplt, "");
        }
    }

    /**
     * The boolean is boxed, so MessageFormat prints it through toString: translate("enabled: {0}",
     * true) gives "enabled: true". Unlike the single-Object overload, a formatting failure here is
     * not caught.
     */
    public static String translate(String tmplt, boolean param1) {
        return MessageFormat.format(tmplt, new Boolean(param1));
    }

    /**
     * The int is boxed to an Integer, which MessageFormat treats as a Number and formats with
     * locale grouping. With an English default locale, translate("port {0}", 1234) gives "port
     * 1,234"; a template that needs the bare digits must use a subformat such as {0,number,#}.
     */
    public static String translate(String tmplt, int param1) {
        return MessageFormat.format(tmplt, new Integer(param1));
    }

    /**
     * Fills {0} and {1} in that order: translate("{0} of {1}", 3, 10) gives "3 of 10".
     * MessageFormat picks arguments by index, so placeholders may appear in any order or repeat in
     * the template.
     */
    public static String translate(String tmplt, int param1, int param2) {
        return MessageFormat.format(tmplt, new Integer(param1), new Integer(param2));
    }

    /**
     * Chosen over the int pair whenever either argument is not an int, as in translate(t, "a", 2),
     * where the int is boxed. No fallback is tried, so a malformed template throws
     * IllegalArgumentException to the caller.
     */
    public static String translate(String tmplt, Object param1, Object param2) {
        return MessageFormat.format(tmplt, param1, param2);
    }

    /**
     * Java overload resolution sends any array of references here rather than to the single-Object
     * overload, so a String[] fills {0}, {1} and so on from its elements. A literal null also
     * lands here, so a single null argument must be cast to Object to reach the first overload. A
     * placeholder whose index is past the array's end stays in the output as written, such as
     * "{2}" with a two-element array.
     */
    public static String translate(String tmplt, Object[] params) {
        return MessageFormat.format(tmplt, params);
    }

    static Class holderClass;
    static Class translatorClass;

    /**
     * Resolves a class by name with Class.forName, which uses this class's own loader and runs the
     * named class's static initialization if it has not run yet.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnfe) {
            // Turning the checked ClassNotFoundException into NoClassDefFoundError lets callers
            // use this method without a throws clause or try block. Only the message string
            // carries over; the ClassNotFoundException itself is not attached as the cause.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    // XOR with a repeating five-character key
    private static String decodeString(String source) {
        // Works on a copy of the input characters, so the argument string is left untouched. A
        // null source would throw NullPointerException here, and inside a field initializer that
        // would fail initialization of the whole class.
        char[] ca = source.toCharArray();
        // Each character is transformed independently, keyed only by its position, so the output
        // length always equals the input length.
        for (int i = 0, n = ca.length; i < n; ++i) {
            char c = ca[i];
            char key;
            // The key repeats every five positions: position 0 uses the first case, position 4 the
            // default case, and position 5 the first case again. For example, position 12 gives 12
            // % 5 = 2 and takes the third case.
            switch (i % 5) {
                case 0:
                    key = '-';
                    break;
                case 1:
                    key = 'j';
                    break;
                case 2:
                    key = '(';
                    break;
                case 3:
                    key = '&';
                    break;
                default:
                    key = 'J';
                    break;
            }
            // XOR is its own inverse, so applying decodeString to its own result gives back the
            // input text, and the same routine serves both directions. Both operands are 16-bit
            // chars widened to int, and XOR cannot set bits above bit 15, so the cast back to char
            // loses nothing.
            ca[i] = (char) (c ^ key);
        }
        // Builds a new String from the transformed array and keeps no state between calls. That is
        // why field initializers can call it before translator has been assigned.
        return new String(ca);
    }
}
