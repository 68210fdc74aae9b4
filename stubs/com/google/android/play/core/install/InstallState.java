// Stand-in for Play Core's InstallState (obfuscated member names): c() the install status, a() the
// bytes downloaded, e() the total bytes to download.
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

  public int c() { return mStatus; }

  public long a() { return mDownloaded; }

  public long e() { return mTotal; }
}
