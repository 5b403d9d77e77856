/*
 * Drives export, import and archived-task calls of RepositoryClient against the server started by
 * StandInTest, with every file in a per-test temporary directory. The plain export and import
 * calls only create a task and return its id, while the AndWait forms run it and return its
 * result. archivedTask runs an export to completion so that it appears in the archived-task lists,
 * which take month/day/year dates.
 */
package com.torrotro.deployit.cli.api;

import com.torrotro.deployit.engine.api.dto.ArtifactAndData;
import com.torrotro.deployit.engine.api.execution.TaskExecutionState;
import com.torrotro.deployit.engine.api.execution.TaskWithBlock;
import com.torrotro.deployit.plugin.api.reflect.Type;
import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;

import jakarta.ws.rs.WebApplicationException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.joda.time.LocalDate;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TasksAndFilesTest extends StandInTest {
    /**
     * Month/day/year, the form the CLI takes; computed once when the class loads.
     */
    private static final String TODAY = LocalDate.now().toString("MM/dd/yyyy");
    private static final String YESTERDAY = LocalDate.now().minusDays(1).toString("MM/dd/yyyy");
    private final RepositoryClient repository = new RepositoryClient(proxies);

    @TempDir
    Path dir;

    private ConfigurationItem ci(String type, String id) {
        return Type.valueOf(type).getDescriptor().newInstance(id);
    }

    /**
     * Creates the application, exports it and starts the export task, waiting for it, so the
     * returned id belongs to a finished task that the archive lists can show.
     */
    private String archivedTask(String app) throws Exception {
        repository.create(ci("udm.Application", app));
        String taskId = repository.exportCis(app, dir.toString());
        DeployitClient.startTaskAndWait(taskId, proxies, true);
        return taskId;
    }

    @Test
    void exportedTreeIsImportedBack() throws Exception {
        repository.create(ci("udm.Application", "Applications/Tree"));
        ConfigurationItem pkg = ci("udm.DeploymentPackage", "Applications/Tree/1.0");
        pkg.setProperty("description", "first");
        repository.create(pkg);

        // exportCis only creates the task: it is still pending, yet its metadata already names the
        // target file inside dir.
        TaskWithBlock pending = proxies.getTaskBlockRegistry().getTaskSummary(repository.exportCis("Applications/Tree", dir.toString()));
        assertEquals(TaskExecutionState.PENDING, pending.getState());
        assertTrue(pending.getMetadata().get("exportedFile").startsWith(dir.toString()));
        String file = repository.exportCisAndWait("Applications/Tree", dir.toString());
        assertTrue(new File(file).isFile());

        // Deleting the tree first means the description read back can only come from the imported
        // file.
        repository.delete("Applications/Tree");
        repository.importCisAndWait(file);
        assertEquals("first", repository.read("Applications/Tree/1.0").getProperty("description"));
    }

    @Test
    void failingImportPrintsItsMessage() throws Exception {
        // Two failing inputs: a path that does not exist and a file that is not a ZIP.
        Path bad = Files.writeString(dir.resolve("bad.zip"), "not a zip");
        for (Path archive : List.of(dir.resolve("missing.zip"), bad)) {
            PrintStream err = System.err;
            ByteArrayOutputStream captured = new ByteArrayOutputStream();
            // The import is expected to report its failure on standard error rather than throw, so
            // the stream is swapped, and finally restores it even if the import does throw.
            System.setErr(new PrintStream(captured, true));
            try {
                repository.importCisAndWait(archive.toString());
            } finally {
                System.setErr(err);
            }
            assertTrue(captured.toString().contains("file could not be imported"), archive.toString());
        }
    }

    @Test
    void darIsWrittenIntoTheDirectory() throws Exception {
        repository.create(ci("udm.Application", "Applications/Dar"));
        repository.create(ci("udm.DeploymentPackage", "Applications/Dar/2.0"));
        byte[] data = "hello {{NAME}}".getBytes();
        repository.create(new ArtifactAndData(ci("file.File", "Applications/Dar/2.0/greeting"), "greeting.txt", data));
        // A second artifact with an id already in use is refused with a WebApplicationException.
        assertThrows(WebApplicationException.class, () -> repository.create(
                new ArtifactAndData(ci("file.File", "Applications/Dar/2.0/greeting"), "greeting.txt", "refused".getBytes())));

        repository.exportDar(dir.resolve("out").toString(), "Applications/Dar/2.0");
        // The id Applications/Dar/2.0 gives the archive name Dar-2.0.dar, and each artifact's data
        // sits under its id plus its file name.
        try (ZipFile dar = new ZipFile(dir.resolve("out/Dar-2.0.dar").toFile())) {
            assertArrayEquals(data, dar.getInputStream(dar.getEntry("Applications/Dar/2.0/greeting/greeting.txt")).readAllBytes());
            assertTrue(new String(dar.getInputStream(dar.getEntry("manifest.xml")).readAllBytes()).contains("Applications/Dar/2.0"));
        }
    }

    @Test
    void archivedTasksAreListedAndWritten() throws Exception {
        String taskId = archivedTask("Applications/Listed");
        assertEquals(TaskExecutionState.DONE, proxies.getTaskBlockRegistry().getTaskSummary(taskId).getState());
        assertTrue(ids(repository.getArchivedTaskList()).contains(taskId));
        // A range from today to today still includes a task finished today.
        assertTrue(ids(repository.getArchivedTasksList(TODAY, TODAY)).contains(taskId));

        String all = dir.resolve("all.xml").toString();
        String today = dir.resolve("today.xml").toString();
        repository.exportArchivedTasks(all);
        repository.exportArchivedTasks(today, TODAY, TODAY);
        assertTrue(Files.readString(Path.of(all)).contains(taskId));
        assertTrue(Files.readString(Path.of(today)).contains(taskId));
    }

    @Test
    void dateRangeLeavesArchivedTaskOut() throws Exception {
        String taskId = archivedTask("Applications/LeftOut");
        // A range of yesterday alone must leave today's task out, both in the list and in the
        // written file.
        assertFalse(ids(repository.getArchivedTasksList(YESTERDAY, YESTERDAY)).contains(taskId));
        String file = dir.resolve("yesterday.xml").toString();
        repository.exportArchivedTasks(file, YESTERDAY, YESTERDAY);
        assertFalse(Files.readString(Path.of(file)).contains(taskId));
    }

    private static List<String> ids(List<TaskWithBlock> tasks) {
        return tasks.stream().map(TaskWithBlock::getId).collect(Collectors.toList());
    }
}
