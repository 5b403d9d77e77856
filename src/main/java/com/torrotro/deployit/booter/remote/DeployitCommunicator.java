/*
 * Bundles what one server connection needs: the BooterConfig for its address, a HttpClientHolder
 * with the session's Apache client and credentials, and an XStream built once per instance by
 * createXStream. Callers fetch these through the getters; ProxiesInstance, RequestExecutor and
 * ExportHelp read the holder's credentials from here.
 */
package com.torrotro.deployit.booter.remote;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;
import com.torrotro.xltype.serialization.xstream.XStreamProvider;

import java.util.ServiceLoader;

import org.joda.time.DateTime;

/**
 * The connection to one server: its configuration, the session's HTTP client and the XStream that
 * reads and writes the request and response bodies.
 */
public class DeployitCommunicator {
    private final BooterConfig config;
    private final HttpClientHolder httpClientHolder = new HttpClientHolder();
    private final XStream xstream = createXStream();

    public DeployitCommunicator(BooterConfig config) {
        this.config = config;
    }

    public BooterConfig getConfig() {
        return config;
    }

    public HttpClientHolder getHttpClientHolder() {
        return httpClientHolder;
    }

    public XStream getXStream() {
        return xstream;
    }

    /**
     * An XStream with every converter marked @XStreamProvider that is registered as a
     * com.thoughtworks.xstream.converters.Converter service.
     */
    public static XStream createXStream() {
        XStream xstream = new XStream();
        // XStream refuses to unmarshal types not allowed; ** admits every class in these packages
        // and their subpackages, so other types in a response fail to read.
        xstream.allowTypesByWildcard(new String[]{"com.torrotro.**", "ai.digital.**"});
        // Reads a DateTime from its text with DateTime.parse; writing falls back to the value's
        // toString.
        xstream.registerConverter(new AbstractSingleValueConverter() {
            @Override
            public boolean canConvert(Class type) {
                return type == DateTime.class;
            }

            @Override
            public Object fromString(String text) {
                return DateTime.parse(text);
            }
        });
        // Converters found as Converter services but lacking the @XStreamProvider annotation are
        // skipped, neither aliased nor registered.
        for (Converter converter : ServiceLoader.load(Converter.class)) {
            XStreamProvider provider = converter.getClass().getAnnotation(XStreamProvider.class);
            if (provider != null) {
                xstream.alias(provider.tagName(), provider.readable());
                xstream.registerConverter(converter);
            }
        }
        return xstream;
    }
}
