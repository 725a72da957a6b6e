// Stand-in for the Baidu Map SDK's SearchResult (com.baidu.mapapi.search.core): the outcome of a
// search, shared by every result type.
package com.baidu.mapapi.search.core;

public class SearchResult {
    /**
     * Far fewer codes than the SDK's.
     */
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD
    }

    public ERRORNO error;

    protected SearchResult(ERRORNO error) {
        this.error = error;
    }
}
