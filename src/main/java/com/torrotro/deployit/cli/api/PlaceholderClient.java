/*
 * Exposes placeholder queries as a CLI object named by its annotation, with help text attached to
 * the class, each method and each parameter. Each method gets the placeholder service from the
 * shared proxies holder and forwards its own arguments to one service call. Every other positional
 * argument is passed as null, so the caller controls only the key, value and id filters shown
 * here. Results are returned as the service's view lists.
 */
package com.torrotro.deployit.cli.api;

import ai.digital.deploy.sql.model.DefinedPlaceholderReference;
import ai.digital.deploy.sql.model.DefinedPlaceholderView;
import ai.digital.deploy.sql.model.DictionaryWithValueView;
import ai.digital.deploy.sql.model.ResolvedPlaceholderView;

import com.torrotro.deployit.cli.CliObject;
import com.torrotro.deployit.cli.help.ClassHelp;
import com.torrotro.deployit.cli.help.MethodHelp;
import com.torrotro.deployit.cli.help.ParameterHelp;

import java.util.List;

@CliObject(name = "placeholder")
@ClassHelp(description = "Access to the resolved placeholders from the dictionaries.")
public class PlaceholderClient extends DocumentedObject {
    /**
     * Source of the placeholder service for every query; each method dereferences it, so it must
     * be non-null before any call.
     */
    private ProxiesInstance proxies;

    /**
     * Leaves proxies null, so queries need the field to be set before they are used.
     */
    public PlaceholderClient() {
    }

    /**
     * Keeps the given proxies holder; the service is looked up from it again on every call, not
     * cached here.
     */
    public PlaceholderClient(ProxiesInstance proxies) {
        this.proxies = proxies;
    }

    @MethodHelp(
        description = "Lists all defined placeholders.",
        parameters = {
            @ParameterHelp(name = "key", description = "The placeholder key.")
        },
        returns = "List or defined placeholders."
    )
    public List<DefinedPlaceholderView> definedPlaceholders(String key) {
        // Only the key filter is passed on; the four trailing arguments are null.
        return proxies.getPlaceholderService().definedPlaceholders(key, null, null, null, null);
    }

    @MethodHelp(
        description = "Lists all dictionaries with given placeholder key, value and dictionary ID.",
        parameters = {
            @ParameterHelp(name = "key", description = "The placeholder key."),
            @ParameterHelp(name = "value", description = "The placeholder value."),
            @ParameterHelp(name = "dictionaryId", description = "The dictionary ID.")
        },
        returns = "List or defined placeholders."
    )
    public List<DictionaryWithValueView> definedDictionaryPlaceholders(String key, String value, String dictionaryId) {
        // Key, value and dictionary id fill the first three positions, followed by three nulls.
        return proxies.getPlaceholderService().definedPlaceholdersByDictionary(key, value,
            dictionaryId, null, null, null);
    }

    @MethodHelp(
        description = "Lists all environments with given placeholder key, value and environment ID.",
        parameters = {
            @ParameterHelp(name = "key", description = "The placeholder key."),
            @ParameterHelp(name = "environmentId", description = "The environment ID.")
        },
        returns = "List or defined placeholders."
    )
    public List<DefinedPlaceholderReference> definedEnvironmentPlaceholders(String key, String environmentId) {
        // Only key and environment id are forwarded; the last three arguments are null.
        return proxies.getPlaceholderService().definedPlaceholdersByEnvironment(key, environmentId, null, null, null);
    }

    @MethodHelp(
        description = "Lists all resolved placeholder for specified infrastructure ci.",
        parameters = {
            @ParameterHelp(name = "infrastructureId", description = "The id of the infrastructure.")
        },
        returns = "List or resolved placeholders."
    )
    public List<ResolvedPlaceholderView> infrastructure(String infrastructureId) {
        // The infrastructure id goes to the host lookup as its first argument, with seven nulls
        // after it.
        return proxies.getPlaceholderService().findPlaceholdersForHost(infrastructureId, null, null, null, null,
            null, null, null);
    }

    @MethodHelp(
        description = "Lists all resolved placeholder for specified environment ci.",
        parameters = {
            @ParameterHelp(name = "environmentId", description = "The id of the environment.")
        },
        returns = "List or resolved placeholders."
    )
    public List<ResolvedPlaceholderView> environment(String environmentId) {
        // Same shape as the infrastructure query: the id first, then seven nulls.
        return proxies.getPlaceholderService().findPlaceholdersForEnvironment(environmentId, null, null, null, null,
            null, null, null);
    }

    @MethodHelp(
        description = "Lists all archived resolved placeholder for specified environment ci and task id.",
        parameters = {
            @ParameterHelp(name = "environmentId", description = "The id of the environment."),
            @ParameterHelp(name = "taskId", description = "The id of the task.")
        },
        returns = "List or archived resolved placeholders."
    )
    public List<ResolvedPlaceholderView> archivedForEnvironmentAndTask(String environmentId, String taskId) {
        // The task id is the seventh of nine arguments, so the five nulls before it and the two
        // after must keep their positions.
        return proxies.getPlaceholderService().findArchivedPlaceholdersForEnvironment(environmentId,
            null, null, null, null, null, taskId, null, null);
    }
}
