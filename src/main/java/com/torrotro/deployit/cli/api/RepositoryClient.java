package com.torrotro.deployit.cli.api;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.torrotro.deployit.booter.remote.DeployitCommunicator;
import com.torrotro.deployit.cli.CliObject;
import com.torrotro.deployit.cli.help.ClassHelp;
import com.torrotro.deployit.cli.help.DateHelp;
import com.torrotro.deployit.cli.help.ExportHelp;
import com.torrotro.deployit.cli.help.MethodHelp;
import com.torrotro.deployit.cli.help.ParameterHelp;
import com.torrotro.deployit.cli.rest.RequestExecutor;
import com.torrotro.deployit.core.api.dto.Revision;
import com.torrotro.deployit.engine.api.dto.ArtifactAndData;
import com.torrotro.deployit.engine.api.dto.ConfigurationItemId;
import com.torrotro.deployit.engine.api.dto.Paging;
import com.torrotro.deployit.engine.api.dto.ValidatedConfigurationItem;
import com.torrotro.deployit.engine.api.execution.TaskExecutionState;
import com.torrotro.deployit.engine.api.execution.TaskWithBlock;
import com.torrotro.deployit.plugin.api.reflect.DescriptorRegistry;
import com.torrotro.deployit.plugin.api.reflect.Type;
import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.apache.http.client.methods.HttpPost;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Operations on the repository.
 */
@CliObject(name = "repository")
@ClassHelp(description = "Gateway to doing CRUD operations on all types of CIs")
public class RepositoryClient extends DocumentedObject {

    /**
     * Used with Lists.transform to turn query results into plain id strings.
     */
    public static final Function<ConfigurationItemId, String> ciIdToString = input -> input.getId();

    private ProxiesInstance proxies;

    private DeployitCommunicator communicator;

    private RequestExecutor requestExecutor;

    private static final String REPO_SET_ID_ERROR = "The repository object should have a set id.";

    private static final Logger logger = LoggerFactory.getLogger(RepositoryClient.class);

    /**
     * The no-argument form leaves proxies, communicator and requestExecutor null, so every
     * repository call fails until they are set.
     */
    public RepositoryClient() {
    }

    /**
     * communicator and requestExecutor are both taken from the same proxies, so REST calls and
     * proxy calls reach the same server.
     */
    public RepositoryClient(ProxiesInstance proxies) {
        this.proxies = proxies;
        this.communicator = proxies.getCommunicator();
        this.requestExecutor = new RequestExecutor(proxies.getCommunicator());
    }

    @MethodHelp(description = "Construct a CI of a specified type with specified values", parameters = {
            @ParameterHelp(name = "ciType", description = "The type of the CI"),
    })
    public ConfigurationItem construct(String ciType) {
        // Type.valueOf is given the full type name as written, for example
        // "udm.DeploymentPackage".
        Type type = Type.valueOf(ciType);
        return proxies.getRepository().construct(type);
    }

    /**
     * Create an object in the repository.
     *
     * @param object The object to create.
     * @return The created object (as read from the repository).
     */
    @MethodHelp(description = "Create a new CI in the repository", parameters = {
            @ParameterHelp(name = "ci", description = "The CI (ConfigurationItem) that should be created in the repository"),
    })
    public ConfigurationItem create(ConfigurationItem object) {
        // An id is required because the repository addresses the new item by it.
        Preconditions.checkArgument(object.getId() != null, REPO_SET_ID_ERROR);

        return checkForValidations(proxies.getRepository().create(object.getId(), object));
    }

    /**
     * Create an Artifact in the repository.
     *
     * @param artifact The artifact to create.
     * @return The created artifact (as read from the repository).
     */
    @MethodHelp(description = "Create a new artifact CI in the repository", parameters = {
            @ParameterHelp(name = "artifact", description = "The Artifact that should be created in the repository"),
    })
    public ConfigurationItem create(final ArtifactAndData artifact) {
        // The id is taken from the wrapped artifact, since the data part has no id of its own.
        Preconditions.checkArgument(artifact.getArtifact().getId() != null, "The artifact should have a set id.");
        return checkForValidations(proxies.getRepository().create(artifact.getArtifact().getId(), artifact));
    }

    /**
     * Creates all created objects in the repository.
     *
     * @param cis The objects to create.
     * @return The created objects (as potentially updated by the repository).
     */
    @MethodHelp(description = "Create all new CIs in the repository, commonly used after a discovery", parameters = {
            @ParameterHelp(name = "cis", description = "The CIs (ConfigurationItems) that should be created in the repository"),
    })
    public List<ConfigurationItem> create(List<ConfigurationItem> cis) {
        return checkAllForValidations(proxies.getRepository().create(cis));
    }

    /**
     * Same as checkForValidations for each item, but errors go only to the log, not to stdout.
     */
    private static List<ConfigurationItem> checkAllForValidations(List<ConfigurationItem> cis) {
        for (ConfigurationItem ci : cis) {
            if (ci instanceof ValidatedConfigurationItem) {
                ValidatedConfigurationItem vci = (ValidatedConfigurationItem) ci;
                if (!vci.getValidations().isEmpty()) {
                    logger.error("Configuration item contained validation errors: {}", vci.getValidations());
                }
            }
        }
        return cis;
    }

    /**
     * Read an object from the repository.
     *
     * @param id The ID of the object to read.
     * @return The read object.
     */
    @MethodHelp(description = "Read a CI form the repository", parameters = {
            @ParameterHelp(name = "id", description = "The id of the CI to read"),
    })
    public ConfigurationItem read(String id) {
        return proxies.getRepository().read(id);
    }

    /**
     * Update a repository object. The object must already exist in the repository.
     *
     * @param object The object to update.
     * @return The updated object (as read from the repository)
     */
    @MethodHelp(description = "Update an existing CI in the repository", parameters = {
            @ParameterHelp(name = "ci", description = "The updated CI (ConfigurationItem) that should be stored in the repository"),
    })
    public ConfigurationItem update(ConfigurationItem object) {
        Preconditions.checkArgument(object.getId() != null, REPO_SET_ID_ERROR);

        return checkForValidations(proxies.getRepository().update(object.getId(), object));
    }

    /**
     * Update a repository artifact. The artifact must already exist in the repository.
     *
     * @param artifact The artifact to update.
     * @return The updated artifact (as read from the repository)
     */
    @MethodHelp(description = "Update an existing artifact in the repository", parameters = {
            @ParameterHelp(name = "artifact", description = "The updated artifact CI that should be stored in the repository"),
    })
    public ConfigurationItem update(final ArtifactAndData artifact) {
        Preconditions.checkArgument(artifact.getArtifact().getId() != null, REPO_SET_ID_ERROR);
        return checkForValidations(proxies.getRepository().update(artifact.getArtifact().getId(), artifact));
    }

    /**
     * Update all objects in the repository.
     *
     * @param cis The objects to update.
     * @return The updated objects (as potentially updated by the repository)
     */
    @MethodHelp(description = "Creates or updates all CIs in the repository, commonly used after a discovery", parameters = {
            @ParameterHelp(name = "cis", description = "The CIs (ConfigurationItems) that should be created or updated in the repository"),
    })
    public List<ConfigurationItem> update(List<ConfigurationItem> cis) {
        return checkAllForValidations(proxies.getRepository().update(cis));
    }

    /**
     * Moves a repository object to a new id.
     *
     * @return The updated object (as potentially updated by the repository)
     */
    @MethodHelp(description = "Move a CI from one location to another",
            parameters = {
                    @ParameterHelp(name = "ci", description = "The CI that is to be moved"),
                    @ParameterHelp(name = "newId", description = "The new id of the CI"),
            },
            returns = "The CI with the new id")
    public ConfigurationItem move(ConfigurationItem ci, String newId) {
        return move(ci.getId(), newId);
    }

    /**
     * Moves a repository object to a new id.
     *
     * @return The updated object (as potentially updated by the repository)
     */
    @MethodHelp(description = "Move a CI from one location to another",
            parameters = {
                    @ParameterHelp(name = "id", description = "The id of the CI that is to be moved"),
                    @ParameterHelp(name = "newId", description = "The new id of the CI"),
            },
            returns = "The CI with the new id")
    public ConfigurationItem move(String id, String newId) {
        return proxies.getRepository().move(id, newId);
    }

    /**
     * Copies a configuration item in the repository.
     * The item as well as all its children are copied to the new location. The parent reflected in the new location, must
     * be of the same type as that of the parent of the item being copied.
     *
     * @return The updated object (as potentially updated by the repository)
     */
    @MethodHelp(description = "Copy a configuration item in the repository. " +
            "The item as well as all its children are copied to the new location. " +
            "The parent reflected in the new location, must " +
            "be of the same type as that of the parent of the item being copied.",
            parameters = {
                    @ParameterHelp(name = "id", description = "The id of the CI that is to be copied"),
                    @ParameterHelp(name = "newId", description = "The new id of the CI"),
            },
            returns = "The CI with the new id")
    public ConfigurationItem copy(String id, String newId) {
        return proxies.getRepository().copy(id, newId);
    }

    /**
     * Renames a repository object to a new name.
     *
     * @return The updated object (as potentially updated by the repository)
     */
    @MethodHelp(description = "Rename a CI",
            parameters = {
                    @ParameterHelp(name = "ci", description = "The CI to rename"),
                    @ParameterHelp(name = "newName", description = "The new name (last part of the id)"),
            },
            returns = "The CI with the updated name")
    public ConfigurationItem rename(ConfigurationItem ci, String newName) {
        return rename(ci.getId(), newName);
    }

    /**
     * Renames a repository object to a new name.
     *
     * @return The updated object (as potentially updated by the repository)
     */
    @MethodHelp(description = "Rename a CI",
            parameters = {
                    @ParameterHelp(name = "id", description = "The id of the CI to rename"),
                    @ParameterHelp(name = "newName", description = "The new name (last part of the id)"),
            },
            returns = "The CI with the updated name")
    public ConfigurationItem rename(String id, String newName) {
        return proxies.getRepository().rename(id, newName);
    }

    /**
     * Delete an object from the repository.
     *
     * @param id The ID of the object to delete.
     */
    @MethodHelp(description = "Delete a CI with a specific id from the repository", parameters = {
            @ParameterHelp(name = "id", description = "The id of the CI"),
    })
    public void delete(String id) {
        proxies.getRepository().delete(id);
    }

    /**
     * Delete all objects in specified list from the repository.
     *
     * @param ids List of id of objects to delete.
     */
    @MethodHelp(description = "Delete a CIs with a specific list of ids from the repository", parameters = {
            @ParameterHelp(name = "ids", description = "The list of ids of the CI"),
    })
    public void deleteList(List<String> ids) {
        proxies.getRepository().deleteList(ids);
    }

    @MethodHelp(description = "Check for existence of an id, does not guarantee read access to said configuration item.",
            parameters = {
                    @ParameterHelp(name = "id", description = "The id of the configuration item"),
            },
            returns = "true if there is a configuration item with that id.")
    public boolean exists(String id) {
        return proxies.getRepository().exists(id);
    }

    @MethodHelp(description = "Search for CIs of a specific type in the repository",
            parameters = {
                    @ParameterHelp(name = "ciType", description = ""),
            },
            returns = "The ids of the configuration items that fit the query.")
    public List<String> search(final String ciType) {
        // A null type means no type filter; the query then covers every type.
        Type t = null;
        if (ciType != null) {
            // An unknown type makes this return null rather than an empty list, so callers must
            // handle null.
            if (!DescriptorRegistry.exists(ObjectFactory.toType(ciType))) {
                System.err.println("Configuration item type [" + ciType + "] not known.");
                return null;
            }
            t = ObjectFactory.toType(ciType);
        }

        // Offset 0 and limit -1 are passed on to the repository query unchanged, and the other
        // null arguments leave those filters unset.
        final List<ConfigurationItemId> ids = proxies.getRepository().query(t, null, null, null, null, null, 0, -1);
        // Copies the lazy Guava view into a real list, so the ids are converted only once and the
        // result can be changed by the caller.
        return Lists.newArrayList(Lists.transform(ids, ciIdToString));
    }

    @MethodHelp(description = "Search for CIs of a specific type in the repository which are located under the specified parent node.",
            parameters = {
                    @ParameterHelp(name = "ciType", description = "The type of configuration item to look for (eg. udm.DeployedApplication)"),
                    @ParameterHelp(name = "parent", description = "The id of the parent node to search under (eg. Environments/env1)")
            },
            returns = "The ids of the configuration items that fit the query.")
    public List<String> search(String ciType, String parent) {
        // Unlike the one-argument search, this passes the type straight to ObjectFactory.toType
        // even when ciType is null.
        if (ciType != null && !DescriptorRegistry.exists(ObjectFactory.toType(ciType))) {
            System.err.println("Configuration item type [" + ciType + "] not known.");
            return null;
        }
        final List<ConfigurationItemId> ids = proxies.getRepository().query(ObjectFactory.toType(ciType), parent, null, null, null, null, 0, -1);
        return Lists.newArrayList(Lists.transform(ids, ciIdToString));
    }

    @MethodHelp(description = "Search for CIs with a (partial) name in the repository.",
            parameters = {
                    @ParameterHelp(name = "name", description = "The name of the configuration item to search for. Can contain '%' as wildcard")
            },
            returns = "The ids of the configuration items that match the name.")
    public List<String> searchByName(String name) {
        // A null name returns null instead of querying; a name containing '%' is passed through as
        // a wildcard pattern.
        if (name == null) {
            System.err.println("No name specified to search for.");
            return null;
        }
        final List<ConfigurationItemId> ids = proxies.getRepository().query(null, null, null, name, null, null, 0, -1);
        return Lists.newArrayList(Lists.transform(ids, ciIdToString));
    }

    @MethodHelp(description = "Search for CIs of a specific type in the repository were created before the given date.",
            parameters = {
                    @ParameterHelp(name = "ciType", description = "The type of configuration item to look for (eg. udm.DeployedApplication)"),
                    @ParameterHelp(name = "before", description = "a java.util.Calendar which specifies a moment in time before which the CI has to be created")
            },
            returns = "The ids of the configuration items that fit the query.")
    public List<String> search(final String ciType, Calendar c) {
        // The Calendar becomes a Joda DateTime used as the "before" bound; a null Calendar gives
        // new DateTime(null), which Joda treats as the current time.
        final List<ConfigurationItemId> ids = proxies.getRepository().query(ObjectFactory.toType(ciType),
                null, null, null, new DateTime(c), null, 0, -1);
        return Lists.newArrayList(Lists.transform(ids, ciIdToString));
    }

    /**
     * Read all of the items with the specified ids from the repository.
     */
    @MethodHelp(description = "Read multiple objects from the repostory in one go.", parameters = {
            @ParameterHelp(name = "ids", description = "The ids of the objects to read"),
    })
    public List<ConfigurationItem> read(final List<String> ids) {
        return proxies.getRepository().read(ids);
    }

    /**
     * Get all task information, including steps and blocks, from the repository's archive.<br/>
     * <p/>
     * Returns from zero to 1000 results (unless a different limit was configured).
     *
     * @return A list of all archived tasks. The results might be fewer then the max limit, if fewer archived tasks exist.
     */
    @MethodHelp(description = "Get all task information, including steps and blocks, from the repository's archive. At " +
            "most 1000 results (unless a different limit was configured)",
            returns = "A list of all archived tasks.")
    public List<TaskWithBlock> getArchivedTaskList() {
        // null for both dates plus a default Paging means no date filter; the page size is
        // whatever Paging defaults to.
        return proxies.getTaskBlockRegistry().export(null, null, new Paging()).collect(Collectors.toList());
    }

    /**
     * Get all task information, including steps, from the repository's archive in the specified date range.<br/>
     * <p/>
     * Returns from zero to 1000 results (unless a different limit was configured).
     *
     * @param entryDateFrom Begin date from which to return tasks in 'MM/dd/yyyy' format
     * @param entryDateTo   End date to which to return tasks in 'MM/dd/yyyy' format
     * @return A list of all archived tasks with their enclosed steps. The results might be fewer then the max limit, if fewer archived tasks exist.
     */
    @MethodHelp(description = "Get all task information, including steps, from the repository's archive in the specified " +
            "date range. At most 1000 results (unless a different limit was configured)",
            parameters = {
                    @ParameterHelp(name = "beginDate", description = "Begin date from which to return tasks in 'MM/dd/yyyy' format"),
                    @ParameterHelp(name = "endDate", description = "End date from which to return tasks in 'MM/dd/yyyy' format"),
            },
            returns = "This object contains all archived tasks with their enclosed steps")
    public List<TaskWithBlock> getArchivedTasksList(String entryDateFrom, String entryDateTo) {
        // Asks for page 1 with -1 results per page; the page size is passed through to Paging
        // unchanged, so how -1 is treated is up to the server.
        return getArchivedTasksList(entryDateFrom, entryDateTo, 1, -1);
    }

    /**
     * Get task information, including steps, from the repository's archive in the specified date range.
     *
     * @param entryDateFrom Begin date from which to return tasks in 'MM/dd/yyyy' format
     * @param entryDateTo   End date to which to return tasks in 'MM/dd/yyyy' format
     * @param page          Which page to retrieve
     * @param resultsPerPage    How many results per page, max 1000 (unless a different limit was configured)
     * @return A list of all archived tasks with their enclosed steps. The results might be fewer then the max limit, if fewer archived tasks exist.
     */
    @MethodHelp(description = "Get task information, including steps, from the repository's archive in the specified " +
            "date range.",
            parameters = {
                    @ParameterHelp(name = "beginDate", description = "Begin date from which to return tasks in 'MM/dd/yyyy' format"),
                    @ParameterHelp(name = "endDate", description = "End date from which to return tasks in 'MM/dd/yyyy' format"),
                    @ParameterHelp(name = "page", description = "Which page to retrieve"),
                    @ParameterHelp(name = "resultsPerPage", description = "How many results per page. Max 1000 (unless a different limit was configured)")
            },
            returns = "This object contains all archived tasks with their enclosed steps")
    public List<TaskWithBlock> getArchivedTasksList(String entryDateFrom, String entryDateTo, int page, int resultsPerPage) {
        // The end date gets one extra day, the same as in the file export, so tasks entered on
        // entryDateTo itself are returned; DateHelp parses both strings, so a badly formatted date
        // fails here before any request is made.
        return proxies.getTaskBlockRegistry().export(DateHelp.toLocalDate(entryDateFrom), DateHelp.toLocalDate(entryDateTo).plusDays(1),
                new Paging(page, resultsPerPage)).collect(Collectors.toList());
    }

    /**
     * Export all task information, including steps, from the repository's archive to a local XML file.
     *
     * @param localFilePath Fully qualified pathname, including the file name, as to where to store the file to.<br/>
     *                      Example: '/tmp/exportedTasks.xml'
     * @throws IOException
     */
    @MethodHelp(description = "Export all task information, including steps, from the repository's archive to a local XML file",
            parameters = {
                    @ParameterHelp(name = "filePath", description = "Fully qualified pathname, including the file name, as to where to store the file to. Example: '/tmp/exportedTasks.xml'")
            })
    public void exportArchivedTasks(String localFilePath) throws IOException {
        getResourceToWrite(localFilePath, "/task/export");
    }

    /**
     * Export all task information, including steps, from the repository's archive in the specified date range to a local XML file.
     *
     * @param localFilePath Fully qualified pathname, including the file name, as to where to store the file to.<br/>
     *                      Example: '/tmp/exportedTasks.xml'
     * @param entryDateFrom Begin date from which to return tasks in 'MM/dd/yyyy' format
     * @param entryDateTo   End date to which to return tasks in 'MM/dd/yyyy' format
     * @throws IOException
     */
    @MethodHelp(description = "Export all task information, including steps, from the repository's archive in the " +
            "specified date range to a local XML file",
            parameters = {
                    @ParameterHelp(name = "filePath", description = "Fully qualified pathname, including the file name, as to where to store the file to. Example: '/tmp/exportedTasks.xml'"),
                    @ParameterHelp(name = "beginDate", description = "Begin date from which to return tasks in 'MM/dd/yyyy' format"),
                    @ParameterHelp(name = "endDate", description = "End date from which to return tasks in 'MM/dd/yyyy' format"),
            })
    public void exportArchivedTasks(String localFilePath, String entryDateFrom, String entryDateTo) throws IOException {
        // The end date is pushed forward one day before being sent, so a range such as 01/01/2024
        // to 01/31/2024 asks the server for tasks up to 02/01/2024 and thereby includes every task
        // entered on the last requested day.
        String realEndDateFormatted = DateHelp.toLocalDate(entryDateTo)
                .plusDays(1).toString(DateHelp.DATE_FORMAT_IN_CLI, Locale.ENGLISH);
        getResourceToWrite(localFilePath,
                String.format("/task/export?begindate=%s&enddate=%s",
                        DateHelp.urlEncode(DateHelp.transform(entryDateFrom, DateHelp.DATE_FORMAT_IN_CLI, DateHelp.DATE_FORMAT_FOR_SERVER)),
                        DateHelp.urlEncode(DateHelp.transform(realEndDateFormatted, DateHelp.DATE_FORMAT_IN_CLI, DateHelp.DATE_FORMAT_FOR_SERVER))));

    }

    /**
     * Exports a deployment package in DAR format.
     *
     * @param directoryPath Fully qualified path of the directory where the deployment package will be exported with name '<application-name>-<version>.dar'.
     *                      Directory will be created if it doesn't exist.
     * @param id            Id of the deployment package that needs to be exported
     * @throws IOException
     */
    @MethodHelp(description = "Export a deployment package in DAR format to a local file",
            parameters = {
                    @ParameterHelp(name = "directoryPath", description = "Fully qualified path of the directory where the deployment package will be exported with name '<application-name>-<version>.dar'." +
                            " Directory will be created if it doesn't exist"),
                    @ParameterHelp(name = "versionId", description = "Id of the deployment package that needs to be exported"),
            })
    public void exportDar(String directoryPath, String id) throws IOException {
        final ConfigurationItem ci = read(id);
        // A type mismatch is only reported; the export still goes ahead with the id as given.
        if (!ci.getType().equals(Type.valueOf("udm", "DeploymentPackage"))) {
            System.err.println("Export expected Id corresponding to type udm.DeploymentPackage but was actually of type " + ci.getType());
        }
        File directory = new File(directoryPath);
        // The result of mkdirs is not checked; if the directory cannot be created, the failure
        // shows up later when the file is written.
        if (!directory.exists()){
            directory.mkdirs();
        }
        // Splits the id at its last two slashes: for "Applications/PetClinic/1.0" the version is
        // "1.0" and the application name is "PetClinic", giving "PetClinic-1.0.dar". An id with no
        // slash makes lastIndexOf return -1 and the substring on the next line throws.
        String version = ci.getId().substring(ci.getId().lastIndexOf('/') + 1);
        String idWithoutVersion = ci.getId().substring(0, ci.getId().lastIndexOf('/'));
        String appName = idWithoutVersion.substring(idWithoutVersion.lastIndexOf('/') + 1);
        String filePath = directoryPath + File.separator + appName + "-" + version + ".dar";
        // The export call returns a download id, and the archive is then fetched through the
        // internal download path under that id.
        String downloadId = proxies.getExportProxy().exportDar(ci.getId());
        getResourceToWrite(filePath, "/internal/download/" + downloadId);

    }

    /**
     * Create a task to import CI tree from exported archive. Such archive can be created with {@link RepositoryClient#exportCis(String)}.
     * The task is NOT started automatically.
     *
     * @param archiveLocation Location of the archive
     * @return Task ID which you can start using task management tools like {@code task2} or {@code deployit}
     */
    @MethodHelp(description = "Create a task to import CI tree from exported archive. Such archive can be created with " +
            "'repository.import'. The task is NOT started automatically.",
            parameters = {
                    @ParameterHelp(name = "archiveLocation", description = "Location of the archive"),
            },
            returns = "Task ID which you can start using task management tools like 'task2' or 'deployit'")
    public String importCis(String archiveLocation) throws UnsupportedEncodingException {
        // The archive location is sent as a URL-encoded query parameter; the POST only creates the
        // import task, and its response is returned as the task id.
        String uri = communicator.getConfig().getExtensionApiUrl() + "/import/citree?from=" + URLEncoder.encode(archiveLocation, "UTF-8");
        return requestExecutor.execute(new HttpPost(uri));
    }

    /**
     * Import CI tree from exported archive. Such archive can be created with {@link RepositoryClient#exportCis(String)}.
     *
     * @param archiveLocation Location of the archive
     */
    @MethodHelp(description = "Import CI tree from exported archive. Such archive can be created with " +
            "'repository.import'. The task is NOT started automatically.",
            parameters = {
                    @ParameterHelp(name = "archiveLocation", description = "Location of the archive")
            })
    public void importCisAndWait(String archiveLocation) throws UnsupportedEncodingException {
        final String taskId = importCis(archiveLocation);
        // The task is started and awaited first, and only then is its final state read, so the
        // DONE check reflects the finished run.
        DeployitClient.startTaskAndWait(taskId, proxies, true);
        // validate
        TaskWithBlock task = proxies.getTaskBlockRegistry().getTaskSummary(taskId);
        // Any final state other than DONE is reported on both the log and stderr, but no exception
        // is thrown, so scripts calling this carry on.
        if (!task.getState().equals(TaskExecutionState.DONE)) {
            String msg = "Something went wrong and file could not be imported. Please check server logs.";
            logger.error(msg);
            System.err.println(msg);
        }
    }

    /**
     * Create a task to export CI tree into default directory on the server. The task is NOT started automatically.
     *
     * @param exportRootId ID of the CI to start with
     * @return ID of the task which you can start using task management tools like {@code task2} or {@code deployit}
     */
    @MethodHelp(description = "Create a task to export CI tree into default directory on the server. The task is NOT started automatically.",
            parameters = {
                    @ParameterHelp(name = "exportRootId", description = "ID of the CI to start with"),
            },
            returns = "ID of the task which you can start using task management tools like 'task2' or 'deployit'")
    public String exportCis(String exportRootId) throws UnsupportedEncodingException {
        return exportCis(exportRootId, null);
    }

    /**
     * Create a task to export CI tree into specified directory on the server. The task is NOT started automatically.
     *
     * @param exportRootId ID of the CI to start with
     * @param exportDir    Directory on the server to export into
     * @return ID of the task which you can start using task management tools like {@code task2} or {@code deployit}
     */
    @MethodHelp(description = "Create a task to export CI tree into specified directory on the server. The task is NOT started automatically.",
            parameters = {
                    @ParameterHelp(name = "exportRootId", description = "ID of the CI to start with"),
                    @ParameterHelp(name = "exportDir", description = "Directory on the server to export into"),
            },
            returns = "ID of the task which you can start using task management tools like 'task2' or 'deployit'")
    public String exportCis(String exportRootId, String exportDir) throws UnsupportedEncodingException {
        return requestExecutor.execute(prepareExportPost(exportRootId, exportDir));
    }

    /**
     * Export CI tree into default directory on the server.
     *
     * @param exportRootId ID of the CI to start with
     * @return File path of the generated ZIP file, relative to the XL Deploy server location
     */
    @MethodHelp(description = "Export CI tree into default directory on the server.",
            parameters = {
                    @ParameterHelp(name = "exportRootId", description = "ID of the CI to start with"),
            },
            returns = "File path of the generated ZIP file, relative to the XL Deploy server location")
    public String exportCisAndWait(String exportRootId) throws UnsupportedEncodingException {
        return exportCisAndWait(exportRootId, null);
    }

    /**
     * Export CI tree into specified directory on the server. The file name is taken from the
     * {@code exportedFile} metadata of the export task.
     *
     * @param exportRootId ID of the CI to start with
     * @param exportDir    Directory on the server to export into
     * @return File path of the generated ZIP file, relative to the XL Deploy server location
     */
    @MethodHelp(description = "Export CI tree into default directory on the server.",
            parameters = {
                    @ParameterHelp(name = "exportRootId", description = "ID of the CI to start with"),
                    @ParameterHelp(name = "exportDir", description = "Directory on the server to export into"),
            },
            returns = "File path of the generated ZIP file, relative to the XL Deploy server location")
    public String exportCisAndWait(String exportRootId, String exportDir) throws UnsupportedEncodingException {
        // The task summary, and the exportedFile name in its metadata, are read before the task is
        // started, so the file name must already be set when the task is created.
        final String taskId = exportCis(exportRootId, exportDir);
        final TaskWithBlock task = proxies.getTaskBlockRegistry().getTaskSummary(taskId);
        String exportedFile = task.getMetadata().get("exportedFile");
        // A missing file name is only reported; the task still runs and null is returned.
        if (exportedFile == null) {
            String msg = "Something went wrong and exported file name could not be found. Please check server logs.";
            logger.error(msg);
            System.err.println(msg);
        }
        // Blocks until the export task ends; whether it succeeded is not checked here, unlike in
        // importCisAndWait.
        DeployitClient.startTaskAndWait(taskId, proxies, true);
        return exportedFile;
    }

    /**
     * Builds the POST that creates the export task. The exportDir query parameter is added only
     * when a directory is given; otherwise the server picks its default directory.
     */
    private HttpPost prepareExportPost(String exportRootId, String exportDir) {
        String uri = communicator.getConfig().getExtensionApiUrl() + "/export/citree/"
                + encodeText(Strings.nullToEmpty(exportRootId));
        if (exportDir != null) {
            uri += "?exportDir=" + encodeText(exportDir);
        }
        return new HttpPost(uri);
    }

    private String encodeText(String text) {
        // URLEncoder produces form encoding, which turns spaces into "+"; swapping in "%20" keeps
        // spaces correct inside a URI path segment. A literal "+" in the input has already become
        // "%2B" by this point, so it is not affected.
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }

    public List<Revision> getVersionHistory(String id) {
        return proxies.getHistoryService().readRevisions(id);
    }

    /**
     * Validation errors are logged and printed but the item is still returned, so a failed
     * validation never stops a script.
     */
    private static ConfigurationItem checkForValidations(ConfigurationItem ci) {
        if (ci instanceof ValidatedConfigurationItem) {
            ValidatedConfigurationItem vci = (ValidatedConfigurationItem) ci;
            if (!vci.getValidations().isEmpty()) {
                logger.error("Configuration item contained validation errors: {}", vci.getValidations());
                System.out.printf("Configuration item %s contained validation errors: %s%n", ci.getId(), vci.getValidations());
            }
        }
        return ci;
    }

    private void getResourceToWrite(String localFilePath, String urlPath) throws IOException {
        ExportHelp requestService = new ExportHelp(communicator);
        // Success is decided only by the count of bytes written; zero bytes leaves an empty local
        // file and prints a hint instead of failing.
        if (requestService.writeResourceToLocalFile(localFilePath, communicator.getConfig().getContext() + urlPath) > 0) {
            System.out.printf("finished writing file to %s%n", localFilePath);
        } else {
            System.out.println("File was created but no bytes were written to the file.\n");
            System.out.println("Maybe the requested resource was not available or zero size!?");
        }
    }
}
