/*
 * Posts repository commands on a T2Bus with a RepositoryEventListener registered and checks their
 * effect in an InMemoryRepositoryService installed through RepositoryServiceHolder. Covers single
 * and batch creates, updates and deletes, moves, renames and copies, the rule that an application
 * name may appear only once in the repository, and a type's creator hook. Items carry their value
 * in property v so updates and copies can be traced.
 */
package com.torrotro.deployit.repository;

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
import com.torrotro.deployit.engine.spi.exception.DeployitException;
import com.torrotro.deployit.plugin.api.reflect.Descriptor;
import com.torrotro.deployit.plugin.api.reflect.Type;
import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;
import com.torrotro.deployit.server.InMemoryRepositoryService;

import java.util.List;

import nl.javadude.t2bus.T2Bus;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RepositoryEventListenerTest {
    private static final String APP = "udm.Application";
    private static final String DIR = "core.Directory";
    /**
     * JUnit builds a new instance per test, so each test gets its own empty repository and bus.
     */
    private final InMemoryRepositoryService repository = new InMemoryRepositoryService();
    private final T2Bus bus = new T2Bus();

    @BeforeEach
    void setUp() {
        // The holder is static, so it is pointed at this test's repository every time.
        RepositoryServiceHolder.setRepositoryService(repository);
        bus.register(new RepositoryEventListener());
    }

    private static ConfigurationItem ci(String type, String id, String value) {
        ConfigurationItem ci = Type.valueOf(type).getDescriptor().newInstance(id);
        ci.setProperty("v", value);
        return ci;
    }

    private void assertExist(boolean exist, String... ids) {
        for (String id : ids) {
            assertEquals(exist, repository.exists(id), id);
        }
    }

    @Test
    void createsUpdatesAndDeletes() {
        bus.post(new CreateCiCommand(ci(DIR, "Applications/d", null)));
        bus.post(new CreateCisCommand(List.of(ci(APP, "Applications/d/a", "0"), ci(APP, "Applications/b", "0"))));
        assertExist(true, "Applications/d", "Applications/d/a", "Applications/b");

        bus.post(new UpdateCiCommand(new Update(repository.read("Applications/d/a"), ci(APP, "Applications/d/a", "1"))));
        // An Update with no old item creates Applications/c instead of changing one.
        bus.post(new UpdateCisCommand(List.of(new Update(repository.read("Applications/b"), ci(APP, "Applications/b", "2")),
                new Update(null, ci(APP, "Applications/c", "3"))), null));
        assertEquals("1", repository.read("Applications/d/a").getProperty("v"));
        assertEquals("2", repository.read("Applications/b").getProperty("v"));
        assertEquals("3", repository.read("Applications/c").getProperty("v"));

        bus.post(new DeleteCiCommand("Applications/c"));
        assertExist(false, "Applications/c");
        // Deleting the directory removes its child Applications/d/a as well.
        bus.post(new DeleteCisCommand(List.of("Applications/d", "Applications/b")));
        assertExist(false, "Applications/d", "Applications/d/a", "Applications/b");
    }

    @Test
    void movesRenamesAndCopiesWithUniqueApplicationNames() {
        bus.post(new CreateCisCommand(List.of(ci(DIR, "Applications/d", null), ci(APP, "Applications/d/a", "0"))));
        // Moving the directory carries its child along, so the child is renamed from its new place
        // under m.
        bus.post(new MoveCiCommand("Applications/d", "Applications/m"));
        assertExist(false, "Applications/d", "Applications/d/a");
        bus.post(new RenameCiCommand("Applications/m/a", "r", Type.valueOf(APP)));
        assertExist(true, "Applications/m", "Applications/m/r");

        // Copying twice yields rCopy, then rCopy1, since each copied application needs a name
        // unused anywhere, and the copy keeps value 0.
        bus.post(new CopyCiCommand("Applications/m", "Applications/c1", Type.valueOf(DIR)));
        bus.post(new CopyCiCommand("Applications/m", "Applications/c2", Type.valueOf(DIR)));
        assertExist(true, "Applications/m/r", "Applications/c1/rCopy", "Applications/c2/rCopy1");
        assertEquals("0", repository.read("Applications/c2/rCopy1").getProperty("v"));
    }

    @Test
    void refusesAnApplicationNameUsedElsewhere() {
        // The name a is taken by Applications/d/a, so every command below that would add another
        // application named a, or a second b, is refused.
        bus.post(new CreateCisCommand(List.of(ci(DIR, "Applications/d", null), ci(APP, "Applications/d/a", null),
                ci(APP, "Applications/b", null))));
        assertThrows(DeployitException.class, () -> bus.post(new CreateCiCommand(ci(APP, "Applications/a", null))));
        assertThrows(DeployitException.class, () -> bus.post(new CreateCisCommand(List.of(ci(DIR, "Applications/x", null),
                ci(APP, "Applications/x/a", null)))));
        assertThrows(DeployitException.class, () -> bus.post(new RenameCiCommand("Applications/b", "a", Type.valueOf(APP))));
        assertThrows(DeployitException.class, () -> bus.post(new CopyCiCommand("Applications/b", "Applications/d/b", Type.valueOf(APP))));
        // The refused batch leaves no part behind: its directory x is absent too.
        assertExist(false, "Applications/a", "Applications/x", "Applications/d/b");
    }

    @Test
    void letsTheCreatorOfATypeBuildItsEntries() {
        Descriptor environment = Type.valueOf("udm.Environment").getDescriptor();
        // The creator is handed the item to create and here creates it and a dictionary named
        // after it; both must exist afterwards.
        environment.setCreator(context -> {
            context.create(context.getCi());
            context.create(ci("udm.Dictionary", context.getCi().getId() + "-dict", null));
        });
        try {
            bus.post(new CreateCiCommand(ci("udm.Environment", "Environments/dev", null)));
            assertExist(true, "Environments/dev", "Environments/dev-dict");
        } finally {
            // The descriptor comes from a shared type lookup and outlives this test, so the
            // creator is removed in finally.
            environment.setCreator(null);
        }
    }
}
