/*
 * Fills the shared server once with two dictionaries, three hosts, two environments and an
 * application holding two file artifacts, then queries PlaceholderClient. Each test turns results
 * into space-joined strings, so whole lists compare in order. The data fixes the answers: dict1
 * and dict2 both define URL, env1 lists dict1 before dict2 and env2 lists only dict2, and f2's
 * data is later replaced by data naming URL alone.
 */
package com.torrotro.deployit.cli.api;

import ai.digital.deploy.sql.model.ResolvedPlaceholderView;

import com.torrotro.deployit.engine.api.dto.ArtifactAndData;
import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PlaceholderClientTest extends StandInTest {
    private static PlaceholderClient placeholder;

    @BeforeAll
    static void fillRepository() {
        RepositoryClient repository = new RepositoryClient(proxies);
        repository.create(ci(repository, "udm.Dictionary", "Environments/dict1", Map.of("entries", Map.of("URL", "a", "PORT", "80"))));
        repository.create(ci(repository, "udm.Dictionary", "Environments/dict2", Map.of("entries", Map.of("URL", "b", "USER", "u"))));
        for (String host : List.of("host1", "host2", "host3")) {
            repository.create(ci(repository, "overthere.LocalHost", "Infrastructure/" + host, Map.of()));
        }
        // dict1 is listed before dict2, which decides which dictionary supplies URL for env1.
        repository.create(ci(repository, "udm.Environment", "Environments/env1", Map.of("dictionaries",
                List.of("Environments/dict1", "Environments/dict2"), "members", List.of("Infrastructure/host1", "Infrastructure/host2"))));
        repository.create(ci(repository, "udm.Environment", "Environments/env2", Map.of("dictionaries",
                List.of("Environments/dict2"), "members", List.of("Infrastructure/host3"))));
        repository.create(ci(repository, "udm.Application", "Applications/app", Map.of()));
        repository.create(ci(repository, "udm.DeploymentPackage", "Applications/app/1.0", Map.of()));
        for (String file : List.of("f1", "f2")) {
            ConfigurationItem ci = ci(repository, "file.File", "Applications/app/1.0/" + file, Map.of());
            // Each file's data names URL and PORT in {{...}} form, so f1 holds "url={{URL}}
            // f1={{PORT}}".
            repository.create(new ArtifactAndData(ci, file + ".txt", ("url={{URL}} " + file + "={{PORT}}").getBytes()));
        }
        // Replaces f2's data after creation so it holds only URL; the defined-placeholder test
        // still expects URL for both files.
        repository.update(new ArtifactAndData(repository.read("Applications/app/1.0/f2"), "f2.txt", "{{URL}}".getBytes()));
        placeholder = new PlaceholderClient(proxies);
    }

    private static ConfigurationItem ci(RepositoryClient repository, String type, String id, Map<String, Object> properties) {
        ConfigurationItem ci = repository.construct(type);
        ci.setId(id);
        // Sets each map entry as a property on the new item; an empty map leaves it with only type
        // and id.
        properties.forEach(ci::setProperty);
        return ci;
    }

    /**
     * Maps each element to one line so a whole result list can be compared with assertEquals,
     * order included.
     */
    private static <T> List<String> rows(List<T> list, Function<T, String> row) {
        return list.stream().map(row).toList();
    }

    @Test
    void definedPlaceholdersAreTheKeysInArtifactData() {
        assertEquals(List.of("URL Applications/app/1.0/f1", "URL Applications/app/1.0/f2"),
                rows(placeholder.definedPlaceholders("URL"), p -> p.getKey() + " " + p.getCiId()));
    }

    @Test
    void dictionaryPlaceholdersAreTheEntries() {
        assertEquals(List.of("Environments/dict1 URL a", "Environments/dict2 URL b"),
                rows(placeholder.definedDictionaryPlaceholders("URL", null, null), p -> p.getDictionaryId() + " " + p.getKey() + " " + p.getValue()));
        // A null filter is left out: the first call filters on key alone, this one on value "u"
        // within dict2 only.
        assertEquals(List.of("Environments/dict2 USER u"),
                rows(placeholder.definedDictionaryPlaceholders(null, "u", "Environments/dict2"), p -> p.getDictionaryId() + " " + p.getKey() + " " + p.getValue()));
    }

    @Test
    void environmentPlaceholdersTakeTheFirstDictionaryWithTheKey() {
        // env1 takes URL from dict1, its first dictionary, not dict2's "b"; env2 has only dict2.
        assertEquals(List.of("URL Environments/env1 Environments/dict1", "URL Environments/env2 Environments/dict2"),
                rows(placeholder.definedEnvironmentPlaceholders("URL", null), p -> p.getKey() + " " + p.getEnvironmentId() + " " + p.getDictionaryId()));
    }

    @Test
    void infrastructureListsTheResolvedKeysOfItsEnvironments() {
        // host1 belongs to env1 only; PORT and URL come from dict1 and USER from dict2, the only
        // dictionary with that key, listed in key order.
        assertEquals(List.of("PORT 80 Environments/dict1 Environments/env1 Infrastructure/host1",
                        "URL a Environments/dict1 Environments/env1 Infrastructure/host1",
                        "USER u Environments/dict2 Environments/env1 Infrastructure/host1"),
                rows(placeholder.infrastructure("Infrastructure/host1"), PlaceholderClientTest::resolved));
    }

    @Test
    void environmentListsTheResolvedKeysForEachMember() {
        // env2 has one member and one dictionary, so every key of dict2 is resolved for host3.
        assertEquals(List.of("URL b Environments/dict2 Environments/env2 Infrastructure/host3",
                        "USER u Environments/dict2 Environments/env2 Infrastructure/host3"),
                rows(placeholder.environment("Environments/env2"), PlaceholderClientTest::resolved));
    }

    @Test
    void archivedPlaceholdersComeFromTheSeedRecordsOfTheTask() {
        // These values are not in the data created above, so they come from records the server
        // already holds for task-1.
        assertEquals(List.of("URL http://old Environments/dict1 Environments/env1 Infrastructure/host1",
                        "PORT 8080 Environments/dict1 Environments/env1 Infrastructure/host1"),
                rows(placeholder.archivedForEnvironmentAndTask("Environments/env1", "task-1"), PlaceholderClientTest::resolved));
    }

    private static String resolved(ResolvedPlaceholderView p) {
        return p.getKey() + " " + p.getValue() + " " + p.getDictionaryId() + " " + p.getEnvironmentId() + " " + p.getHostId();
    }
}
