/*
 * Static slot for the repository service, null until set; volatile, so a service set on one thread
 * is seen by others.
 */
package com.torrotro.deployit.repository;

public final class RepositoryServiceHolder {
    private static volatile RepositoryService repositoryService;

    private RepositoryServiceHolder() {
    }

    public static RepositoryService getRepositoryService() {
        return repositoryService;
    }

    public static void setRepositoryService(RepositoryService service) {
        repositoryService = service;
    }
}
