/*
 * Serves as the JAX-RS body reader and writer for XML, handing the conversion to the XStream
 * passed in. Reading parses the whole entity with fromXML and adapts the result only when the
 * requested type is Stream; writing first copies streams, collections and maps into ArrayList or
 * LinkedHashMap, then marshals with UTF-8 encoding. Both checks accept any type, so this provider
 * handles every XML body it is registered for.
 */
package com.torrotro.deployit.booter.remote;

import com.thoughtworks.xstream.XStream;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.MultivaluedMap;
import jakarta.ws.rs.ext.MessageBodyReader;
import jakarta.ws.rs.ext.MessageBodyWriter;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Reads and writes XML bodies through XStream, for the client and the server alike. Collections
 * and maps go on the wire as plain Java ones (a script's list never reaches XStream); a Stream
 * goes as a list.
 */
@Consumes(MediaType.APPLICATION_XML)
@Produces(MediaType.APPLICATION_XML)
public class XStreamReaderWriter implements MessageBodyReader<Object>, MessageBodyWriter<Object> {
    private final XStream xstream;

    public XStreamReaderWriter(XStream xstream) {
        this.xstream = xstream;
    }

    @Override
    public boolean isReadable(Class<?> type, java.lang.reflect.Type genericType, Annotation[] annotations, MediaType mediaType) {
        return true;
    }

    @Override
    public Object readFrom(Class<Object> type, java.lang.reflect.Type genericType, Annotation[] annotations, MediaType mediaType,
                           MultivaluedMap<String, String> httpHeaders, InputStream entityStream) {
        Object value = xstream.fromXML(entityStream);
        // For a Stream target the XML must hold a List, which is then streamed; any other root
        // type here throws ClassCastException.
        return Stream.class.equals(type) ? ((List<?>) value).stream() : value;
    }

    @Override
    public boolean isWriteable(Class<?> type, java.lang.reflect.Type genericType, Annotation[] annotations, MediaType mediaType) {
        return true;
    }

    @Override
    public void writeTo(Object value, Class<?> type, java.lang.reflect.Type genericType, Annotation[] annotations, MediaType mediaType,
                        MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream) {
        Object plain = value;
        if (value instanceof Stream) {
            // Collecting consumes the caller's stream, so it cannot be read again after being
            // written.
            plain = ((Stream<?>) value).collect(Collectors.toList());
        } else if (value instanceof Collection) {
            plain = new ArrayList<>((Collection<?>) value);
        } else if (value instanceof Map) {
            // LinkedHashMap keeps the source map's iteration order in the written XML.
            plain = new LinkedHashMap<>((Map<?, ?>) value);
        }
        Writer writer = new OutputStreamWriter(entityStream, StandardCharsets.UTF_8);
        xstream.toXML(plain, writer);
    }
}
