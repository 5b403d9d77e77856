package com.torrotro.deployit.server;

import ai.digital.deploy.sql.model.DefinedPlaceholderReference;
import ai.digital.deploy.sql.model.DefinedPlaceholderView;
import ai.digital.deploy.sql.model.DictionaryWithValueView;
import ai.digital.deploy.sql.model.ResolvedPlaceholderView;

import com.torrotro.deployit.engine.api.PlaceholderService;
import com.torrotro.deployit.plugin.api.reflect.Type;
import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;
import com.torrotro.deployit.repository.ConfigurationItemData;
import com.torrotro.deployit.repository.SearchParameters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Stand-in server: the placeholder listings, computed from the repository: the {{KEY}}
 * placeholders kept on artifacts uploaded with data, the entries of udm.Dictionary items, and
 * udm.Environment items resolving the keys of their dictionaries (the first dictionary wins on a
 * key) for each member host. Archived placeholders of past deployment tasks come from the seed
 * file's archived.N lines. Paging and ordering are ignored; a null filter matches all.
 */
public class PlaceholderResource implements PlaceholderService {
    private final StandInServer server;

    PlaceholderResource(StandInServer server) {
        this.server = server;
    }

    @Override
    public List<DefinedPlaceholderView> definedPlaceholders(String key, String ciId, Integer page, Integer resultsPerPage, String order) {
        List<DefinedPlaceholderView> found = new ArrayList<>();
        for (ConfigurationItem ci : items(null)) {
            Object keys = ci.getProperty("placeholders");
            if (keys instanceof Collection && matches(ciId, ci.getId())) {
                for (Object each : (Collection<?>) keys) {
                    if (matches(key, each)) {
                        found.add(new DefinedPlaceholderView((String) each, ci.getId()));
                    }
                }
            }
        }
        return found;
    }

    @Override
    public List<DictionaryWithValueView> definedPlaceholdersByDictionary(String key, String value, String dictionaryId,
                                                                         Integer page, Integer resultsPerPage, String order) {
        List<DictionaryWithValueView> found = new ArrayList<>();
        for (ConfigurationItem dictionary : items("udm.Dictionary")) {
            entries(dictionary).forEach((k, v) -> {
                if (matches(key, k) && matches(value, v) && matches(dictionaryId, dictionary.getId())) {
                    found.add(new DictionaryWithValueView(dictionary.getId(), k, v));
                }
            });
        }
        return found;
    }

    @Override
    public List<DefinedPlaceholderReference> definedPlaceholdersByEnvironment(String key, String environmentId, Integer page,
                                                                              Integer resultsPerPage, String order) {
        List<DefinedPlaceholderReference> found = new ArrayList<>();
        for (ConfigurationItem environment : items("udm.Environment")) {
            resolve(environment).forEach((k, dictionary) -> {
                if (matches(key, k) && matches(environmentId, environment.getId())) {
                    found.add(new DefinedPlaceholderReference(k, environment.getId(), dictionary.getId()));
                }
            });
        }
        return found;
    }

    @Override
    public List<ResolvedPlaceholderView> findPlaceholdersForHost(String hostId, String key, String value, String dictionaryId,
                                                                 String environmentId, Integer page, Integer resultsPerPage, String order) {
        return resolved(environmentId, key, value, dictionaryId, hostId);
    }

    @Override
    public List<ResolvedPlaceholderView> findPlaceholdersForEnvironment(String environmentId, String key, String value, String dictionaryId,
                                                                        String hostId, Integer page, Integer resultsPerPage, String order) {
        return resolved(environmentId, key, value, dictionaryId, hostId);
    }

    /**
     * Seed lines archived.N=environmentId,taskId,key,value,dictionaryId,hostId, in the order of N.
     */
    @Override
    public List<ResolvedPlaceholderView> findArchivedPlaceholdersForEnvironment(String environmentId, String key, String value,
                                                                                String dictionaryId, String hostId, String order,
                                                                                String taskId, Integer page, Integer resultsPerPage) {
        TreeMap<Integer, String[]> records = new TreeMap<>();
        server.seed.stringPropertyNames().stream().filter(name -> name.startsWith("archived."))
                .forEach(name -> records.put(Integer.valueOf(name.substring(9)), server.seed.getProperty(name).split(",", -1)));
        return records.values().stream()
                .filter(r -> matches(environmentId, r[0]) && matches(taskId, r[1]) && matches(key, r[2]) && matches(value, r[3])
                        && matches(dictionaryId, r[4]) && matches(hostId, r[5]))
                .map(r -> new ResolvedPlaceholderView(r[2], r[3], r[4], r[0], r[5]))
                .collect(Collectors.toList());
    }

    /**
     * For every environment, each key of its dictionaries for each member host.
     */
    private List<ResolvedPlaceholderView> resolved(String environmentId, String key, String value, String dictionaryId, String hostId) {
        List<ResolvedPlaceholderView> found = new ArrayList<>();
        for (ConfigurationItem environment : items("udm.Environment")) {
            Map<String, ConfigurationItem> keys = resolve(environment);
            for (String host : ids(environment, "members")) {
                keys.forEach((k, dictionary) -> {
                    String v = entries(dictionary).get(k);
                    if (matches(environmentId, environment.getId()) && matches(hostId, host) && matches(key, k)
                            && matches(value, v) && matches(dictionaryId, dictionary.getId())) {
                        found.add(new ResolvedPlaceholderView(k, v, dictionary.getId(), environment.getId(), host));
                    }
                });
            }
        }
        return found;
    }

    /**
     * The keys of the environment's dictionaries, each with the first dictionary that has it.
     */
    private Map<String, ConfigurationItem> resolve(ConfigurationItem environment) {
        Map<String, ConfigurationItem> keys = new TreeMap<>();
        for (String id : ids(environment, "dictionaries")) {
            ConfigurationItem dictionary = server.repository.read(id);
            entries(dictionary).keySet().forEach(k -> keys.putIfAbsent(k, dictionary));
        }
        return keys;
    }

    private static Map<String, String> entries(ConfigurationItem dictionary) {
        Map<String, String> entries = new TreeMap<>();
        Object map = dictionary.getProperty("entries");
        if (map instanceof Map) {
            ((Map<?, ?>) map).forEach((k, v) -> entries.put(String.valueOf(k), String.valueOf(v)));
        }
        return entries;
    }

    private static List<String> ids(ConfigurationItem ci, String property) {
        Object ids = ci.getProperty(property);
        return ids instanceof Collection ? ((Collection<?>) ids).stream().map(String::valueOf).collect(Collectors.toList()) : List.of();
    }

    private List<ConfigurationItem> items(String type) {
        SearchParameters parameters = new SearchParameters().setType(type == null ? null : Type.valueOf(type));
        return server.repository.list(parameters).stream().map(ConfigurationItemData::getId).map(server.repository::read)
                .collect(Collectors.toList());
    }

    private static boolean matches(String filter, Object value) {
        return filter == null || filter.equals(value);
    }
}
