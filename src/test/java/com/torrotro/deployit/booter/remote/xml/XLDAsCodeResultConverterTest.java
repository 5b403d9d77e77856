/*
 * Round-trips an XLDAsCodeResult through the XStream of a DeployitCommunicator built from a
 * default BooterConfig. One test writes a result and reads it back; the other reads hand-written
 * XML with an unknown element and missing fields.
 */
package com.torrotro.deployit.booter.remote.xml;

import com.thoughtworks.xstream.XStream;
import com.torrotro.deployit.booter.remote.BooterConfig;
import com.torrotro.deployit.booter.remote.DeployitCommunicator;
import com.torrotro.deployit.engine.api.dto.XLDAsCodeResult;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class XLDAsCodeResultConverterTest {
    private final XStream xstream = new DeployitCommunicator(new BooterConfig()).getXStream();

    @Test
    void writesAndReadsBack() {
        XLDAsCodeResult result = new XLDAsCodeResult();
        result.setSuccess(true);
        result.setMessage("done");
        result.setContent("a: b");
        String xml = xstream.toXML(result);
        assertTrue(xml.startsWith("<xld-as-code-result>"), xml);
        // The error field was never set, so no error element may be written; it must still read
        // back as null.
        assertFalse(xml.contains("error"), xml);

        XLDAsCodeResult read = (XLDAsCodeResult) xstream.fromXML(xml);
        assertTrue(read.isSuccess());
        assertEquals("done", read.getMessage());
        assertEquals("a: b", read.getContent());
        assertNull(read.getError());
    }

    @Test
    void skipsUnknownElementsAndLeavesAbsentOnesNull() {
        // Fields appear in a different order and the unknown "newer" element has a child, so
        // reading must skip whole unknown subtrees and not depend on order.
        XLDAsCodeResult read = (XLDAsCodeResult) xstream.fromXML(
                "<xld-as-code-result><newer><x>1</x></newer><error>bad</error><success>false</success></xld-as-code-result>");
        assertFalse(read.isSuccess());
        assertEquals("bad", read.getError());
        assertNull(read.getMessage());
        assertNull(read.getContent());
    }
}
