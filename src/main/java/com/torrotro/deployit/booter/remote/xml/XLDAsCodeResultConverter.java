/*
 * Converts an XLDAsCodeResult to and from XML child elements for XStream, under the tag name given
 * in the provider annotation. Marshalling always writes success, then writes message, content and
 * error only when they are non-null. Unmarshalling reads the child elements in any order, copies
 * each recognised one into a new result, and skips other names.
 */
package com.torrotro.deployit.booter.remote.xml;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.torrotro.deployit.engine.api.dto.XLDAsCodeResult;
import com.torrotro.xltype.serialization.xstream.XStreamProvider;

/**
 * Converter for XLDAsCodeResult objects to and from XML.
 */
@XStreamProvider(readable = XLDAsCodeResult.class, tagName = "xld-as-code-result")
public class XLDAsCodeResultConverter implements Converter {

    @Override
    public boolean canConvert(Class type) {
        // isAssignableFrom also accepts subclasses of XLDAsCodeResult, and each one is written
        // with the same four elements.
        return XLDAsCodeResult.class.isAssignableFrom(type);
    }

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        XLDAsCodeResult result = (XLDAsCodeResult) source;

        // Write success
        writer.startNode("success");
        // Success is always written, as "true" or "false", so a reader always finds it in this
        // converter's own output.
        writer.setValue(String.valueOf(result.isSuccess()));
        writer.endNode();

        // Write message if present
        if (result.getMessage() != null) {
            writer.startNode("message");
            writer.setValue(result.getMessage());
            writer.endNode();
        }

        // Write content if present
        if (result.getContent() != null) {
            writer.startNode("content");
            writer.setValue(result.getContent());
            writer.endNode();
        }

        // Write error if present
        if (result.getError() != null) {
            writer.startNode("error");
            writer.setValue(result.getError());
            writer.endNode();
        }
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        XLDAsCodeResult result = new XLDAsCodeResult();

        // When an element name repeats, the later value overwrites the earlier one.
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String nodeName = reader.getNodeName();

            // With no default case, unknown elements are skipped, and moveUp below still runs for
            // them.
            switch (nodeName) {
                case "success":
                    // parseBoolean gives false for any text other than "true" in any letter case,
                    // for example "yes".
                    result.setSuccess(Boolean.parseBoolean(reader.getValue()));
                    break;
                case "message":
                    result.setMessage(reader.getValue());
                    break;
                case "content":
                    result.setContent(reader.getValue());
                    break;
                case "error":
                    result.setError(reader.getValue());
                    break;
            }

            // Each moveDown needs this matching moveUp, so that the next hasMoreChildren check
            // looks at siblings rather than nested nodes.
            reader.moveUp();
        }

        // A field whose element was absent keeps the value set by the no-argument constructor.
        return result;
    }
}
