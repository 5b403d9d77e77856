/*
 * Turns repository commands delivered on an event bus into calls on the shared repository service
 * from RepositoryServiceHolder. The create and update handlers fill one ChangeSet and run it in a
 * single execute call. When a CI type's descriptor has a creator, that creator fills the set;
 * otherwise the CI is added directly. Copy and rename first check application names for
 * uniqueness, and copying a directory then renames every application found under the copy's
 * target. Delete and move pass ids straight to the service.
 */
package com.torrotro.deployit.repository;

import com.torrotro.deployit.creator.CreatorContextImpl;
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
import com.torrotro.deployit.engine.spi.event.DeployitEventListener;
import com.torrotro.deployit.plugin.api.reflect.Type;
import com.torrotro.deployit.plugin.api.udm.Application;
import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;
import com.torrotro.deployit.repository.core.Directory;

import java.util.List;
import java.util.function.Function;

import nl.javadude.t2bus.Subscribe;

@DeployitEventListener
public class RepositoryEventListener {

    /**
     * Suffix handed to findUniqueName when renaming applications that sit inside a copied
     * directory.
     */
    public static final String DUPLICATE_NAME_SUFFIX = "Copy";

    @Subscribe
    public void receiveCreate(CreateCiCommand c) {
        ConfigurationItem ci = c.getCi();

        // The uniqueness check runs before any change set is built, so nothing is written ahead of
        // it.
        CiRepositoryUtils.checkApplicationOnUniqueness(ci);

        ChangeSet changeSet = new ChangeSet();
        populateChangeSet(ci, changeSet);
        RepositoryServiceHolder.getRepositoryService().execute(changeSet);
    }

    @Subscribe
    public void receiveCreate(CreateCisCommand c) {
        List<ConfigurationItem> listOfCis = c.getCis();
        // The varargs uniqueness check takes an array, so the list is copied into one.
        ConfigurationItem[] cis = listOfCis.toArray(new ConfigurationItem[listOfCis.size()]);

        CiRepositoryUtils.checkApplicationOnUniqueness(cis);

        ChangeSet changeSet = new ChangeSet();
        for (ConfigurationItem ci: cis) {
            populateChangeSet(ci, changeSet);
        }
        RepositoryServiceHolder.getRepositoryService().execute(changeSet);
    }

    @Subscribe
    public void receiveUpdate(UpdateCiCommand c) {
        ChangeSet changeSet = new ChangeSet();
        // With no previous CI, the new CI goes through the creator path and falls back to a plain
        // update. With a previous CI, it is updated directly and no creator is invoked.
        if (c.getUpdate().getPreviousCi() == null) {
            populateChangeSet(c.getUpdate().getNewCi(), changeSet, (ci) -> {
                changeSet.update(ci);
                return null;
            });
        } else {
            changeSet.update(c.getUpdate().getNewCi());
        }
        RepositoryServiceHolder.getRepositoryService().execute(changeSet);
    }

    @Subscribe
    public void receiveUpdate(UpdateCisCommand c) {
        List<Update> updates = c.getUpdates();
        ChangeSet changeSet = new ChangeSet();
        // Traceability data is attached before the set runs, so it travels with every change in
        // this batch.
        changeSet.setSCMTraceabilityData(c.getSCMTraceabilityData());
        updates.forEach((update) -> {
            if (update.getPreviousCi() == null) {
                populateChangeSet(update.getNewCi(), changeSet, (ci) -> {
                    // The batch path uses createOrUpdate, where the single-update handler uses
                    // update.
                    changeSet.createOrUpdate(ci);
                    return null;
                });
            } else {
                changeSet.createOrUpdate(update.getNewCi());
            }
        });
        RepositoryServiceHolder.getRepositoryService().execute(changeSet);
    }

    @Subscribe
    public void receiveDelete(DeleteCiCommand c) {
        RepositoryServiceHolder.getRepositoryService().delete(c.getCiId());
    }

    @Subscribe
    public void receiveDelete(DeleteCisCommand c) {
        RepositoryServiceHolder.getRepositoryService().delete(c.getCis().toArray(new String[c.getCis().size()]));
    }

    @Subscribe
    public void receiveMove(MoveCiCommand c) {
        RepositoryServiceHolder.getRepositoryService().move(c.getId(), c.getTargetId());
    }

    @Subscribe
    public void receiveCopy(CopyCiCommand c) {
        // The name checked is the last path segment of the target id, for example
        // "Applications/dir/App" yields "App". The check happens before the copy is made.
        CiRepositoryUtils.checkApplicationOnUniquenessByName(getName(c.getTargetId()), c.getType());
        RepositoryServiceHolder.getRepositoryService().copy(c.getId(), c.getTargetId());
        // This runs after the copy, so the list search can find the copied children under the
        // target.
        ensureChildApplicationNamesAreUnique(c);
    }
    
    @Subscribe
    public void receiveRename(RenameCiCommand c) {
        CiRepositoryUtils.checkApplicationOnUniquenessByName(c.getTargetName(), c.getType());
        RepositoryServiceHolder.getRepositoryService().rename(c.getId(), c.getTargetName());
    }

    private void populateChangeSet(ConfigurationItem ci, ChangeSet changeSet) {
        populateChangeSet(ci, changeSet, (item) -> {
            changeSet.create(item);
            return null;
        });
    }

    /**
     * The operation returns Void only to fit Function, and its result is ignored. When a creator
     * exists, the operation is skipped and the creator decides what enters the change set through
     * CreatorContextImpl.
     */
    private void populateChangeSet(ConfigurationItem ci, ChangeSet changeSet, Function<ConfigurationItem, Void> operation) {
        if (ci.getType().getDescriptor().getCreator() != null) {
            ci.getType().getDescriptor().getCreator().invoke(new CreatorContextImpl(ci, changeSet));
        } else {
            operation.apply(ci);
        }
    }

    private void ensureChildApplicationNamesAreUnique(CopyCiCommand c) {
        // Returns early unless the Directory type's instanceOf check accepts the copied type.
        if (!Type.valueOf(Directory.class).instanceOf(c.getType())) {
            return;
        }
        
        Type applicationType = Type.valueOf(Application.class);
        // The search covers every Application whose ancestor is the copy's target id.
        SearchParameters parameters = new SearchParameters().setType(applicationType).setAncestor(c.getTargetId());
        for (ConfigurationItemData childApplication : RepositoryServiceHolder.getRepositoryService().list(parameters)) {
            // Each child keeps its last path segment as the base for findUniqueName, together with
            // the suffix, and is then renamed in place.
            String duplicateName = CiRepositoryUtils.findUniqueName(applicationType, getName(childApplication.getId()), DUPLICATE_NAME_SUFFIX);
            RepositoryServiceHolder.getRepositoryService().rename(childApplication.getId(), duplicateName);
        }
    }

    /**
     * Returns the text after the last slash, or the whole id if there is none: "a/b/c" gives "c",
     * "c" gives "c", and "a/" gives an empty string.
     */
    private String getName(String id) {
        int indexOfLastSlash = id.lastIndexOf('/');
        if (indexOfLastSlash > -1) {
            return id.substring(indexOfLastSlash + 1);
        } else {
            return id;
        }
    }

}
