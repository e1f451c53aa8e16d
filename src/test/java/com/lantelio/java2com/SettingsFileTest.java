/*
 * Parses a small settings XML text with XmlElement and checks the element tree, attributes and
 * text it builds. It then passes the root to NameMapping and checks the sections and name tables
 * taken from it. The second test covers two failure paths: a closing tag that does not match its
 * opening tag, and a root with too few child sections for NameMapping.
 */
package com.lantelio.java2com;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

class SettingsFileTest {
    /**
     * The root has five child elements; the XML declaration is not one of them. The memberNames
     * section holds a single empty member element.
     */
    static final String SETTINGS = "<?xml version=\"1.0\"?>\n"
            + "<settings version=\"2\">\n"
            + "  <classes><class name=\"a.B\"/></classes>\n"
            + "  <output dir=\"out\">generated</output>\n"
            + "  <options/>\n"
            + "  <classNames></classNames>\n"
            + "  <memberNames><member/></memberNames>\n"
            + "</settings>\n";

    static XmlElement read(String text) throws IOException {
        return new XmlElement(new PushbackReader(new StringReader(text), 2));
    }

    @Test
    void readsTheSettingsAndBuildsTheNameTables() throws IOException {
        XmlElement root = read(SETTINGS);
        assertEquals("settings", root.tagName);
        assertEquals("2", root.attributes.get("version"));
        assertEquals(5, root.children.size());
        // Children are kept in document order, so index 0 is classes and index 1 is output.
        XmlElement classes = (XmlElement) root.children.elementAt(0);
        XmlElement cls = (XmlElement) classes.children.elementAt(0);
        assertEquals("class", cls.tagName);
        assertEquals("a.B", cls.attributes.get("name"));
        XmlElement output = (XmlElement) root.children.elementAt(1);
        assertEquals("out", output.attributes.get("dir"));
        assertEquals("generated", output.text);

        NameMapping mapping = new NameMapping(root);
        // memberNamesElement is the fifth child (index 4). Because no sixth child exists,
        // sixthElement stays null.
        assertSame(root.children.elementAt(4), mapping.memberNamesElement);
        assertNull(mapping.sixthElement);
        assertTrue(mapping.classNames.isEmpty());
        assertEquals(1, mapping.memberNames.size());
        // The one empty member still yields one table entry, an array of three strings.
        assertEquals(3, ((String[]) mapping.memberNames.elements().nextElement()).length);
    }

    @Test
    void aMismatchedClosingTagOrTooFewSectionsFail() throws IOException {
        assertThrows(RuntimeException.class, () -> read("<a><b></c></a>"));
        XmlElement root = read("<settings><a/><b/><c/><d/></settings>");
        // With only four children there is no index 4 for NameMapping to read, so it fails with
        // ArrayIndexOutOfBoundsException.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new NameMapping(root));
    }
}
