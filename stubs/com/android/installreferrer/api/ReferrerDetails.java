// Stand-in for the Play Install Referrer library's ReferrerDetails.
package com.android.installreferrer.api;

public class ReferrerDetails {
  private final String referrer;
  private final long clickSeconds;
  private final long installSeconds;
  private final boolean instant;

  /**
   * Takes the values directly; the library's ReferrerDetails reads them from a service Bundle.
   */
  ReferrerDetails(String referrer, long clickSeconds, long installSeconds, boolean instant) {
    this.referrer = referrer;
    this.clickSeconds = clickSeconds;
    this.installSeconds = installSeconds;
    this.instant = instant;
  }

  public String getInstallReferrer() {
    return referrer;
  }

  public long getReferrerClickTimestampSeconds() {
    return clickSeconds;
  }

  public long getInstallBeginTimestampSeconds() {
    return installSeconds;
  }

  public boolean getGooglePlayInstantParam() {
    return instant;
  }
}
