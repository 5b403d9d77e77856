/*
 * Serializes a ServerInfo into one JSON object through a JsonWriter. It writes top-level version,
 * URL and database fields, then a classpath-entries array, then a plugins-info array of
 * plugin/version objects, and an optional general-info object. The single-argument overload
 * creates a fresh writer and returns its text. The two-argument overload appends to a caller's
 * writer, so the output can be embedded in a larger document.
 */
package com.torrotro.xltype.serialization.json;

import com.torrotro.deployit.engine.api.dto.GeneralUsageInfo;
import com.torrotro.deployit.engine.api.dto.ServerInfo;
import com.torrotro.deployit.engine.api.dto.ServerPluginInfo;

public class ServerInfoJsonConverter {

    public ServerInfoJsonConverter() {
    }

    public String toJson(ServerInfo serverInfo) {
        JsonWriter jsonWriter = new JsonWriter();
        toJson(serverInfo, jsonWriter);
        return jsonWriter.toString();
    }

    /**
     * Each object() or array() call is matched by endObject() or endArray() in reverse order of
     * opening; adding a field between them must keep that pairing or the writer's nesting breaks.
     */
    public void toJson(ServerInfo serverInfo, JsonWriter jsonWriter) {
        jsonWriter.object();
        jsonWriter.key("version").value(serverInfo.getVersion());
        jsonWriter.key("server-url").value(serverInfo.getServerUrl());
        jsonWriter.key("database").value(serverInfo.getDatabaseInfo());
        jsonWriter.key("classpath-entries").array();

        // Each classpath entry becomes one array element; an empty collection yields an empty
        // array.
        serverInfo.getClasspathEntries().forEach(jsonWriter::value);
        jsonWriter.endArray();
        jsonWriter.key("plugins-info").array();

        // The repeated "version" key is legal here because it sits inside each nested plugin
        // object, not the root.
        for (ServerPluginInfo pluginInfo : serverInfo.getPluginsInfo()) {
            jsonWriter.object();
            jsonWriter.key("plugin").value(pluginInfo.getPlugin());
            jsonWriter.key("version").value(pluginInfo.getVersion());
            jsonWriter.endObject();
        }

        jsonWriter.endArray();

        GeneralUsageInfo generalInfo = serverInfo.getGeneralInfo();

        // When generalInfo is null the general-info key is left out entirely rather than written
        // as null, so readers must treat it as optional.
        if (generalInfo != null) {
            jsonWriter.key("general-info").object();
            jsonWriter.key("deployVersion").value(generalInfo.getDeployVersion());
            jsonWriter.key("instanceName").value(generalInfo.getInstanceName());
            // The nodeState key carries the value of getIsNodeActive.
            jsonWriter.key("nodeState").value(generalInfo.getIsNodeActive());
            jsonWriter.key("serverUrl").value(generalInfo.getServerUrl());
            jsonWriter.key("vmArguments").value(generalInfo.getVmArguments());
            jsonWriter.key("vmName").value(generalInfo.getVmName());
            jsonWriter.key("systemName").value(generalInfo.getSystemName());
            jsonWriter.key("upTime").value(generalInfo.getUpTime());
            jsonWriter.key("osName").value(generalInfo.getOsName());
            jsonWriter.key("osArchitecture").value(generalInfo.getOsArchitecture());
            jsonWriter.key("osAvailableProcessors").value(generalInfo.getOsAvailableProcessors());
            jsonWriter.key("maxMemory").value(generalInfo.getMaxMemory());
            jsonWriter.key("usedMemory").value(generalInfo.getUsedMemory());
            jsonWriter.key("databaseImplementation").value(generalInfo.getDatabaseImplementation());
            jsonWriter.key("reportingDatabaseImplementation").value(generalInfo.getReportingDatabaseImplementation());
            jsonWriter.key("noHitDBQueryDuration").value(generalInfo.getNoHitDBQueryDuration());
            jsonWriter.key("hitDBQueryDuration").value(generalInfo.getHitDBQueryDuration());
            jsonWriter.endObject();
        }

        // Closes the root object opened at the start of this method.
        jsonWriter.endObject();
    }
}
