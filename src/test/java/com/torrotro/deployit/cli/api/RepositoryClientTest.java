/*
 * Exercises RepositoryClient against the shared server, each test building items with construct
 * under ids of its own so tests do not clash. It covers single and list create, read and update,
 * artifacts sent with their data, and tree operations. It also covers the repository-wide
 * application name rule and searches by type, ancestor, name pattern and creation time.
 */
package com.torrotro.deployit.cli.api;

import com.torrotro.deployit.core.api.dto.Revision;
import com.torrotro.deployit.engine.api.dto.ArtifactAndData;
import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;

import jakarta.ws.rs.WebApplicationException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RepositoryClientTest extends StandInTest {
    private final RepositoryClient repository = new RepositoryClient(proxies);

    private ConfigurationItem ci(String type, String id) {
        ConfigurationItem ci = repository.construct(type);
        ci.setId(id);
        return ci;
    }

    @Test
    void createsReadsAndUpdates() {
        ConfigurationItem app = ci("udm.Application", "Applications/Crud");
        app.setProperty("owner", "team-a");
        // create returns the stored item, so the owner read back shows what the server kept.
        assertEquals("team-a", repository.create(app).getProperty("owner"));
        List<ConfigurationItem> created = repository.create(List.of(ci("udm.DeploymentPackage", "Applications/Crud/1.0"),
                ci("udm.DeploymentPackage", "Applications/Crud/2.0")));
        assertEquals(2, created.size());
        assertEquals("udm.DeploymentPackage", repository.read("Applications/Crud/1.0").getType().toString());
        assertEquals(2, repository.read(List.of("Applications/Crud", "Applications/Crud/2.0")).size());

        app.setProperty("owner", "team-b");
        assertEquals("team-b", repository.update(app).getProperty("owner"));
        ConfigurationItem pkg = ci("udm.DeploymentPackage", "Applications/Crud/1.0");
        pkg.setProperty("label", "first");
        // The list update changes 1.0 and also makes 3.0, which did not exist yet, so updating a
        // list acts as create-or-update.
        repository.update(List.of(pkg, ci("udm.DeploymentPackage", "Applications/Crud/3.0")));
        assertEquals("first", repository.read("Applications/Crud/1.0").getProperty("label"));
        assertTrue(repository.exists("Applications/Crud/3.0"));

        List<Revision> history = repository.getVersionHistory("Applications/Crud");
        // The application was created once and updated once, giving two revisions; the second is
        // attributed to admin, the session user.
        assertEquals(List.of("1.0", "2.0"), history.stream().map(Revision::getRevisionName).toList());
        assertEquals("admin", history.get(1).getUsername());
    }

    @Test
    void createsAndUpdatesArtifactsWithData() {
        repository.create(ci("udm.Application", "Applications/Art"));
        repository.create(ci("udm.DeploymentPackage", "Applications/Art/1.0"));
        ConfigurationItem file = ci("file.File", "Applications/Art/1.0/config");
        ConfigurationItem created = repository.create(new ArtifactAndData(file, "config.txt", "url={{URL}}".getBytes(StandardCharsets.UTF_8)));
        assertEquals("config.txt", created.getProperty("fileName"));
        ConfigurationItem updated = repository.update(new ArtifactAndData(file, "config.txt", "{{USER}}".getBytes(StandardCharsets.UTF_8)));
        // The server scans the new data for placeholders: "{{USER}}" yields the list [USER].
        assertEquals("[USER]", updated.getProperty("placeholders").toString());
    }

    @Test
    void movesCopiesRenamesAndDeletes() {
        repository.create(ci("core.Directory", "Applications/Team"));
        repository.create(ci("udm.Application", "Applications/Team/Shop"));
        repository.create(ci("udm.DeploymentPackage", "Applications/Team/Shop/1.0"));
        // Moving into a parent that does not exist fails and leaves the source in place.
        assertThrows(WebApplicationException.class, () -> repository.move("Applications/Team", "Applications/Nope/Team"));
        assertTrue(repository.exists("Applications/Team"));

        repository.copy("Applications/Team", "Applications/Team2");
        // The copied application appears as ShopCopy, a name no other application holds, with its
        // package beneath it.
        assertTrue(repository.exists("Applications/Team2/ShopCopy/1.0"));
        // rename takes a bare name and keeps the parent; move takes a full new id.
        assertEquals("Applications/Team2/Renamed", repository.rename("Applications/Team2/ShopCopy", "Renamed").getId());
        assertEquals("Applications/Moved", repository.move("Applications/Team2/Renamed", "Applications/Moved").getId());
        assertTrue(repository.exists("Applications/Moved/1.0"));

        repository.delete("Applications/Moved");
        assertFalse(repository.exists("Applications/Moved/1.0"));
        // Deleting a folder also removes what lies beneath it, here Team/Shop.
        repository.deleteList(List.of("Applications/Team", "Applications/Team2"));
        assertFalse(repository.exists("Applications/Team/Shop"));
        assertFalse(repository.exists("Applications/Team2"));
    }

    @Test
    void refusesAnApplicationNameUsedElsewhere() {
        repository.create(ci("core.Directory", "Applications/Other"));
        repository.create(ci("udm.Application", "Applications/Unique"));
        WebApplicationException refused = assertThrows(WebApplicationException.class,
                () -> repository.create(ci("udm.Application", "Applications/Other/Unique")));
        // The uniqueness rule reaches the client as HTTP 400 with a message naming the existing
        // id, and nothing is created.
        assertEquals(400, refused.getResponse().getStatus());
        assertTrue(refused.getMessage().contains("already exists at [Applications/Unique]"), refused.getMessage());
        assertFalse(repository.exists("Applications/Other/Unique"));
    }

    @Test
    void searches() {
        repository.create(ci("udm.Environment", "Environments/Dev"));
        repository.create(ci("core.Directory", "Environments/Sub"));
        repository.create(ci("udm.Environment", "Environments/Sub/Test"));
        assertEquals(List.of("Environments/Dev", "Environments/Sub/Test"), repository.search("udm.Environment"));
        assertEquals(List.of("Environments/Sub/Test"), repository.search("udm.Environment", "Environments/Sub"));
        // '%' matches any run of characters, so "T%t" matches Test and not Dev.
        assertEquals(List.of("Environments/Sub/Test"), repository.searchByName("T%t"));

        Calendar later = Calendar.getInstance();
        later.add(Calendar.MINUTE, 1);
        // Items created before the given time are returned: a minute ahead catches both
        // environments, a minute back catches none.
        assertEquals(2, repository.search("udm.Environment", later).size());
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.MINUTE, -1);
        assertEquals(List.of(), repository.search("udm.Environment", earlier));

        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            // An unknown type makes search return null and print the reason to stderr instead of
            // throwing.
            assertNull(repository.search("udm.Unknown"));
        } finally {
            System.setErr(err);
        }
        assertTrue(captured.toString().contains("Configuration item type [udm.Unknown] not known."));
    }
}
