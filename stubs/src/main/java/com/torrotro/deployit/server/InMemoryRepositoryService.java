package com.torrotro.deployit.server;

import com.thoughtworks.xstream.XStream;
import com.torrotro.deployit.booter.remote.DeployitCommunicator;
import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;
import com.torrotro.deployit.repository.ChangeSet;
import com.torrotro.deployit.repository.ConfigurationItemData;
import com.torrotro.deployit.repository.RepositoryService;
import com.torrotro.deployit.repository.SearchParameters;

import jakarta.ws.rs.NotFoundException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.joda.time.DateTime;

/**
 * Stand-in for the deployment server's repository: the configuration items in memory, by id.
 * Top-level ids such as "Applications" are the roots and need no item of their own.
 */
public class InMemoryRepositoryService implements RepositoryService {
    private final TreeMap<String, ConfigurationItem> items = new TreeMap<>();
    private final Map<String, DateTime> created = new TreeMap<>();
    private final XStream xstream = DeployitCommunicator.createXStream();

    @Override
    public synchronized void execute(ChangeSet changeSet) {
        for (ConfigurationItem ci : changeSet.getCreates()) {
            if (items.containsKey(ci.getId())) {
                throw new IllegalArgumentException("Repository entity [" + ci.getId() + "] already exists");
            }
            store(ci);
        }
        for (ConfigurationItem ci : changeSet.getUpdates()) {
            read(ci.getId());
            store(ci);
        }
        changeSet.getCreateOrUpdates().forEach(this::store);
    }

    private void store(ConfigurationItem ci) {
        checkParent(ci.getId());
        items.put(ci.getId(), ci);
        created.putIfAbsent(ci.getId(), DateTime.now());
    }

    private void checkParent(String id) {
        String parent = parentOf(id);
        if (parent.contains("/") && !items.containsKey(parent)) {
            throw new IllegalArgumentException("Parent [" + parent + "] of [" + id + "] does not exist");
        }
    }

    @Override
    public synchronized void delete(String... ids) {
        for (String id : ids) {
            read(id);
            for (String member : subtree(id)) {
                items.remove(member);
                created.remove(member);
            }
        }
    }

    @Override
    public synchronized void move(String id, String newId) {
        transfer(id, newId, false);
    }

    @Override
    public synchronized void copy(String id, String newId) {
        transfer(id, newId, true);
    }

    @Override
    public synchronized void rename(String id, String newName) {
        String parent = parentOf(id);
        transfer(id, parent.isEmpty() ? newName : parent + "/" + newName, false);
    }

    /**
     * Moves or copies the item with its descendants, parents first.
     */
    private void transfer(String id, String newId, boolean copy) {
        read(id);
        if (items.containsKey(newId)) {
            throw new IllegalArgumentException("Repository entity [" + newId + "] already exists");
        }
        checkParent(newId);
        for (String member : subtree(id)) {
            ConfigurationItem ci = copy ? (ConfigurationItem) xstream.fromXML(xstream.toXML(items.get(member))) : items.remove(member);
            DateTime createdAt = copy ? DateTime.now() : created.remove(member);
            ci.setId(newId + member.substring(id.length()));
            store(ci);
            created.put(ci.getId(), createdAt);
        }
    }

    private List<String> subtree(String id) {
        return items.keySet().stream().filter(member -> member.equals(id) || member.startsWith(id + "/"))
                .collect(Collectors.toList());
    }

    @Override
    public synchronized List<ConfigurationItemData> list(SearchParameters parameters) {
        Pattern name = parameters.getName() == null ? null : like(parameters.getName());
        List<ConfigurationItemData> found = new ArrayList<>();
        for (ConfigurationItem ci : items.values()) {
            DateTime createdAt = created.get(ci.getId());
            if ((parameters.getType() == null || ci.getType().instanceOf(parameters.getType()))
                    && (parameters.getParent() == null || parentOf(ci.getId()).equals(parameters.getParent()))
                    && (parameters.getAncestor() == null || ci.getId().startsWith(parameters.getAncestor() + "/"))
                    && (name == null || name.matcher(ci.getName()).matches())
                    && (parameters.getCreatedBefore() == null || createdAt.isBefore(parameters.getCreatedBefore()))
                    && (parameters.getCreatedAfter() == null || createdAt.isAfter(parameters.getCreatedAfter()))) {
                found.add(new ConfigurationItemData(ci.getId(), ci.getType()));
            }
        }
        return found;
    }

    @Override
    public synchronized ConfigurationItem read(String id) {
        ConfigurationItem ci = items.get(id);
        if (ci == null) {
            throw new NotFoundException("Repository entity [" + id + "] not found");
        }
        return ci;
    }

    @Override
    public synchronized boolean exists(String id) {
        return items.containsKey(id);
    }

    /**
     * The pattern of a name in which '%' matches any text.
     */
    static Pattern like(String name) {
        return Pattern.compile(Pattern.quote(name).replace("%", "\\E.*\\Q"));
    }

    static String parentOf(String id) {
        return id.contains("/") ? id.substring(0, id.lastIndexOf('/')) : "";
    }
}
