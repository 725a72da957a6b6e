/*
 * Filter built by chained setters and read field by field by DownloadClient.query. A null ids
 * means no id filter.
 */
package com.seltavio.daboo.downloads;

/**
 * Filter for DownloadClient.query: by ids, and whether downloads hidden from the downloads list are
 * included.
 */
public class DownloadQuery {
  long[] ids;
  boolean includeAll;

  public DownloadQuery setFilterById(long... ids) {
    this.ids = ids;
    return this;
  }

  public DownloadQuery setIncludeAll(boolean includeAll) {
    this.includeAll = includeAll;
    return this;
  }
}
