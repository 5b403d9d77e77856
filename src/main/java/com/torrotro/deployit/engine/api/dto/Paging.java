package com.torrotro.deployit.engine.api.dto;

/**
 * A page of a listing: page counts from 1; resultsPerPage -1 means all.
 */
public class Paging {
    private final int page;
    private final int resultsPerPage;

    public Paging() {
        this(1, -1);
    }

    public Paging(int page, int resultsPerPage) {
        this.page = page;
        this.resultsPerPage = resultsPerPage;
    }

    public int getPage() {
        return page;
    }

    public int getResultsPerPage() {
        return resultsPerPage;
    }
}
