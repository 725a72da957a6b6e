/*
 * Immutable holder: all five fields are final and set once in the constructor, so each change of
 * state or progress needs a new instance.
 */
package com.seltavio.daboo.downloads;

/**
 * State of one download for the app list: its id, the app it belongs to, the public status (or -1
 * when the downloaded package is already installed) and the progress in percent.
 */
public class DownloadInfo {
  public final long id;
  public final long appId;
  public final int state;
  public final String localUri;
  public final int progress;

  public DownloadInfo(long id, long appId, int state, String localUri, int progress) {
    this.id = id;
    this.appId = appId;
    this.state = state;
    this.localUri = localUri;
    this.progress = progress;
  }
}
