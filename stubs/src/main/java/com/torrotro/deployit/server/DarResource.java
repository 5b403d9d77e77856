package com.torrotro.deployit.server;

import com.thoughtworks.xstream.XStream;
import com.torrotro.deployit.booter.remote.DeployitCommunicator;
import com.torrotro.deployit.engine.api.ExportService;
import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in server: a package's archive, a ZIP of "manifest.xml", the package and its descendants
 * as XML, and the data of each of its artifacts under "&lt;artifact id&gt;/&lt;file name&gt;", left
 * for download.
 */
public class DarResource implements ExportService {
    private final StandInServer server;
    private final DownloadResource downloads;
    private final XStream xstream = DeployitCommunicator.createXStream();

    DarResource(StandInServer server, DownloadResource downloads) {
        this.server = server;
        this.downloads = downloads;
    }

    @Override
    public String exportDar(String id) {
        List<ConfigurationItem> cis = CiTreeResource.tree(server, id);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("manifest.xml"));
            xstream.toXML(cis, zip);
            for (ConfigurationItem ci : cis) {
                byte[] data = server.artifactData.get(ci.getId());
                if (data != null) {
                    zip.putNextEntry(new ZipEntry(ci.getId() + "/" + ci.getProperty("fileName")));
                    zip.write(data);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return downloads.add(bytes.toByteArray());
    }
}
