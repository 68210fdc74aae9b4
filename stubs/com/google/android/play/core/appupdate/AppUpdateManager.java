// Stand-in for Play Core's AppUpdateManager. It answers from the static state the example or a
// test sets: whether an update is available and which types are allowed (or a failure of the info
// request), its size, and how its download ends (11 downloaded, 5 failed, 6 canceled).
// startUpdateFlowForResult starts the update flow through the activity for a result; a flexible
// flow then reports DOWNLOADING (2) and the end status to the registered listeners on the main
// thread. completeUpdate completes a flexible update. Each call is printed and kept in `told`.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.Task;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppUpdateManager {
  public static volatile int availability = 1;
  public static volatile boolean flexibleAllowed;
  public static volatile boolean immediateAllowed;
  public static volatile Exception failure;
  public static volatile long updateBytes;
  public static volatile int downloadEnd = 11;
  public static final List<String> told = new CopyOnWriteArrayList<>();

  private final List<InstallStateUpdatedListener> mListeners = new CopyOnWriteArrayList<>();

  static void tell(String line) {
    System.out.println("appupdate " + line);
    told.add(line);
  }

  public void registerListener(InstallStateUpdatedListener listener) {
    mListeners.add(listener);
  }

  public void unregisterListener(InstallStateUpdatedListener listener) {
    mListeners.remove(listener);
  }

  public Task<AppUpdateInfo> getAppUpdateInfo() {
    tell("getAppUpdateInfo" + (failure == null ? " " + availability : " failed"));
    return new Task<>(failure == null ? new AppUpdateInfo(availability, flexibleAllowed, immediateAllowed) : null, failure);
  }

  public void startUpdateFlowForResult(AppUpdateInfo info, int type, Activity activity, int requestCode) {
    tell("startUpdateFlowForResult " + type + " " + requestCode);
    activity.startActivityForResult(new Intent("com.google.android.play.core.appupdate.UPDATE_FLOW"), requestCode);
    if (type == 0) {
      Handler main = new Handler(Looper.getMainLooper());
      main.post(() -> report(new InstallState(2, 0, updateBytes)));
      main.post(() -> report(new InstallState(downloadEnd, downloadEnd == 11 ? updateBytes : 0, updateBytes)));
    }
  }

  public void completeUpdate() {
    tell("completeUpdate");
  }

  private void report(InstallState state) {
    for (InstallStateUpdatedListener listener : mListeners) listener.onStateUpdate(state);
  }
}
