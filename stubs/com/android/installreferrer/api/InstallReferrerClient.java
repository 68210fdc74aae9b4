// Stand-in for the Play Install Referrer library's InstallReferrerClient: the connection finishes
// with responseCode and the details in referrerUrl, clickSeconds, installSeconds and instant, all
// set by the example or a test. Records connecting and closing (calls).
package com.android.installreferrer.api;

import android.content.Context;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InstallReferrerClient {
  public static volatile int responseCode = InstallReferrerResponse.SERVICE_UNAVAILABLE;
  public static volatile String referrerUrl;
  public static volatile long clickSeconds;
  public static volatile long installSeconds;
  public static volatile boolean instant;
  public static final List<String> calls = new CopyOnWriteArrayList<>();

  public static final class InstallReferrerResponse {
    public static final int SERVICE_DISCONNECTED = -1;
    public static final int OK = 0;
    public static final int SERVICE_UNAVAILABLE = 1;
    public static final int FEATURE_NOT_SUPPORTED = 2;
    public static final int DEVELOPER_ERROR = 3;
  }

  public static Builder newBuilder(Context context) {
    return new Builder();
  }

  public static class Builder {
    public InstallReferrerClient build() {
      return new InstallReferrerClient();
    }
  }

  static void record(String line) {
    calls.add(line);
    System.out.println("installreferrer " + line);
  }

  public void startConnection(InstallReferrerStateListener listener) {
    record("startConnection");
    listener.onInstallReferrerSetupFinished(responseCode);
  }

  public ReferrerDetails getInstallReferrer() {
    return new ReferrerDetails(referrerUrl, clickSeconds, installSeconds, instant);
  }

  public void endConnection() {
    record("endConnection");
  }
}
