// Stand-in for Play Core's InstallState: installStatus() the install status, bytesDownloaded() the
// bytes downloaded, totalBytesToDownload() the total bytes to download.
package com.google.android.play.core.install;

public class InstallState {
  private final int mStatus;
  private final long mDownloaded;
  private final long mTotal;

  public InstallState(int status, long downloaded, long total) {
    mStatus = status;
    mDownloaded = downloaded;
    mTotal = total;
  }

  public int installStatus() { return mStatus; }

  public long bytesDownloaded() { return mDownloaded; }

  public long totalBytesToDownload() { return mTotal; }
}
