package com.torrotro.deployit.server;

import com.thoughtworks.xstream.XStream;
import com.torrotro.deployit.booter.remote.DeployitCommunicator;
import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;
import com.torrotro.deployit.repository.SearchParameters;

import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in server: export of a CI tree into a ZIP on the server, and its import back, each as a
 * task that is created, not started; the answer is the task's id. The ZIP holds one entry, the
 * list of the CIs as XML, parents first. An import posts them on the bus as one update.
 */
@Path("/")
public class CiTreeResource {
    private static final String DEFAULT_DIR = "exports";
    private static final String ENTRY = "configuration-items.xml";
    private final StandInServer server;
    private final TaskResource tasks;
    private final XStream xstream = DeployitCommunicator.createXStream();

    CiTreeResource(StandInServer server, TaskResource tasks) {
        this.server = server;
        this.tasks = tasks;
    }

    /**
     * The exported file, relative to the working directory unless exportDir is absolute, is named
     * in the task's metadata under "exportedFile".
     */
    @POST
    @Path("export/citree/{rootId:.+}")
    @Produces(MediaType.TEXT_PLAIN)
    public String exportCis(@PathParam("rootId") String rootId, @QueryParam("exportDir") String exportDir) {
        String file = Paths.get(exportDir == null ? DEFAULT_DIR : exportDir,
                rootId.replace('/', '_') + "-" + System.currentTimeMillis() + ".zip").toString();
        return tasks.create("Export of " + rootId + " to " + file, Map.of("exportedFile", file), () -> {
            Files.createDirectories(Paths.get(file).toAbsolutePath().getParent());
            try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(Paths.get(file)))) {
                zip.putNextEntry(new ZipEntry(ENTRY));
                xstream.toXML(tree(server, rootId), zip);
            }
            return file;
        });
    }

    @POST
    @Path("import/citree")
    @Produces(MediaType.TEXT_PLAIN)
    @SuppressWarnings("unchecked")
    public String importCis(@QueryParam("from") String from) {
        return tasks.create("Import of " + from, Map.of(), () -> {
            List<ConfigurationItem> cis;
            try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(Paths.get(from)))) {
                ZipEntry entry = zip.getNextEntry();
                if (entry == null || !entry.getName().equals(ENTRY)) {
                    throw new IllegalArgumentException(from + " is not an archive of a CI tree");
                }
                cis = (List<ConfigurationItem>) xstream.fromXML(zip);
            }
            RepositoryResource.postUpdates(server, cis);
            return null;
        });
    }

    /**
     * The item, when it exists, and its descendants, parents first.
     */
    static List<ConfigurationItem> tree(StandInServer server, String rootId) {
        List<ConfigurationItem> cis = new ArrayList<>();
        if (server.repository.exists(rootId)) {
            cis.add(server.repository.read(rootId));
        }
        server.repository.list(new SearchParameters().setAncestor(rootId))
                .forEach(data -> cis.add(server.repository.read(data.getId())));
        return cis;
    }
}
