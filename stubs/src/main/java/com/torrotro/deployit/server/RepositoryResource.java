package com.torrotro.deployit.server;

import com.torrotro.deployit.core.api.dto.Revision;
import com.torrotro.deployit.engine.api.RepositoryService;
import com.torrotro.deployit.engine.api.dto.ArtifactAndData;
import com.torrotro.deployit.engine.api.dto.ConfigurationItemId;
import com.torrotro.deployit.engine.spi.command.CopyCiCommand;
import com.torrotro.deployit.engine.spi.command.CreateCiCommand;
import com.torrotro.deployit.engine.spi.command.CreateCisCommand;
import com.torrotro.deployit.engine.spi.command.DeleteCiCommand;
import com.torrotro.deployit.engine.spi.command.DeleteCisCommand;
import com.torrotro.deployit.engine.spi.command.MoveCiCommand;
import com.torrotro.deployit.engine.spi.command.RenameCiCommand;
import com.torrotro.deployit.engine.spi.command.UpdateCiCommand;
import com.torrotro.deployit.engine.spi.command.UpdateCisCommand;
import com.torrotro.deployit.engine.spi.command.util.Update;
import com.torrotro.deployit.plugin.api.reflect.Type;
import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;
import com.torrotro.deployit.repository.SearchParameters;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.joda.time.DateTime;

/**
 * Stand-in server: the repository service. Every write is posted on the bus as its command, for
 * RepositoryEventListener to carry out; reads go to the repository.
 */
public class RepositoryResource implements RepositoryService {
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\{([^{}]+)}}");
    private final StandInServer server;

    RepositoryResource(StandInServer server) {
        this.server = server;
    }

    @Override
    public ConfigurationItem construct(Type type) {
        return type.getDescriptor().newInstance(null);
    }

    @Override
    public ConfigurationItem create(String id, ConfigurationItem ci) {
        // The id argument goes unused here and in the artifact variant: the command carries only
        // the item, so the item's own id decides where it is stored.
        server.bus.post(new CreateCiCommand(ci));
        return written(ci);
    }

    @Override
    public ConfigurationItem create(String id, ArtifactAndData artifact) {
        return keepData(create(id, withData(artifact)), artifact);
    }

    @Override
    public List<ConfigurationItem> create(List<ConfigurationItem> cis) {
        server.bus.post(new CreateCisCommand(cis));
        return cis.stream().map(this::written).collect(Collectors.toList());
    }

    @Override
    public ConfigurationItem read(String id) {
        return server.repository.read(id);
    }

    @Override
    public List<ConfigurationItem> read(List<String> ids) {
        return ids.stream().map(this::read).collect(Collectors.toList());
    }

    @Override
    public ConfigurationItem update(String id, ConfigurationItem ci) {
        server.bus.post(new UpdateCiCommand(new Update(previous(server, id), ci)));
        return written(ci);
    }

    @Override
    public ConfigurationItem update(String id, ArtifactAndData artifact) {
        return keepData(update(id, withData(artifact)), artifact);
    }

    @Override
    public List<ConfigurationItem> update(List<ConfigurationItem> cis) {
        postUpdates(server, cis);
        return cis.stream().map(this::written).collect(Collectors.toList());
    }

    @Override
    public ConfigurationItem move(String id, String newId) {
        server.bus.post(new MoveCiCommand(id, newId));
        return read(newId);
    }

    @Override
    public ConfigurationItem copy(String id, String newId) {
        server.bus.post(new CopyCiCommand(id, newId, read(id).getType()));
        return read(newId);
    }

    @Override
    public ConfigurationItem rename(String id, String newName) {
        server.bus.post(new RenameCiCommand(id, newName, read(id).getType()));
        String parent = InMemoryRepositoryService.parentOf(id);
        return read(parent.isEmpty() ? newName : parent + "/" + newName);
    }

    @Override
    public void delete(String id) {
        server.bus.post(new DeleteCiCommand(id));
    }

    @Override
    public void deleteList(List<String> ids) {
        server.bus.post(new DeleteCisCommand(ids));
    }

    @Override
    public boolean exists(String id) {
        return server.repository.exists(id);
    }

    @Override
    public List<ConfigurationItemId> query(Type type, String parent, String ancestor, String namePattern, DateTime before,
                                           DateTime after, int page, int resultsPerPage) {
        SearchParameters parameters = new SearchParameters().setType(type).setParent(parent).setAncestor(ancestor)
                .setName(namePattern).setCreatedBefore(before).setCreatedAfter(after);
        List<ConfigurationItemId> ids = server.repository.list(parameters).stream()
                .map(data -> new ConfigurationItemId(data.getId(), data.getType())).collect(Collectors.toList());
        if (resultsPerPage < 0) {
            return ids;
        }
        int from = Math.min(ids.size(), Math.max(page - 1, 0) * resultsPerPage);
        return ids.subList(from, Math.min(ids.size(), from + resultsPerPage));
    }

    private static ConfigurationItem previous(StandInServer server, String id) {
        return server.repository.exists(id) ? server.repository.read(id) : null;
    }

    /**
     * Posts one UpdateCisCommand that creates what is new and updates the rest.
     */
    static void postUpdates(StandInServer server, List<ConfigurationItem> cis) {
        server.bus.post(new UpdateCisCommand(cis.stream().map(ci -> new Update(previous(server, ci.getId()), ci))
                .collect(Collectors.toList()), null));
    }

    /**
     * Keeps on the artifact its file name and the {{KEY}} placeholders found in the data.
     */
    private ConfigurationItem withData(ArtifactAndData artifact) {
        ConfigurationItem ci = artifact.getArtifact();
        TreeSet<String> placeholders = new TreeSet<>();
        Matcher matcher = PLACEHOLDER.matcher(new String(artifact.getData(), StandardCharsets.UTF_8));
        while (matcher.find()) {
            placeholders.add(matcher.group(1));
        }
        ci.setProperty("fileName", artifact.getFilename());
        ci.setProperty("placeholders", placeholders);
        return ci;
    }

    /**
     * Keeps the data of an artifact whose write went through.
     */
    private ConfigurationItem keepData(ConfigurationItem written, ArtifactAndData artifact) {
        server.artifactData.put(written.getId(), artifact.getData());
        return written;
    }

    /**
     * Records a revision of the written item and returns it as stored.
     */
    private ConfigurationItem written(ConfigurationItem ci) {
        List<Revision> revisions = server.history.computeIfAbsent(ci.getId(), id -> new ArrayList<>());
        revisions.add(new Revision((revisions.size() + 1) + ".0", server.currentUser(), DateTime.now()));
        return read(ci.getId());
    }
}
