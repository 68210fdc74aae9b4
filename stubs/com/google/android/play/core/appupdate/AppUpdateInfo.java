// Stand-in for Play Core's AppUpdateInfo: updateAvailability() the update availability (1 none,
// 2 available, 3 in progress), isUpdateTypeAllowed(type) whether that update type (0 flexible,
// 1 immediate) is allowed.
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {
  private final int mAvailability;
  private final boolean mFlexibleAllowed;
  private final boolean mImmediateAllowed;

  AppUpdateInfo(int availability, boolean flexibleAllowed, boolean immediateAllowed) {
    mAvailability = availability;
    mFlexibleAllowed = flexibleAllowed;
    mImmediateAllowed = immediateAllowed;
  }

  public int updateAvailability() { return mAvailability; }

  public boolean isUpdateTypeAllowed(int type) { return type == 0 ? mFlexibleAllowed : mImmediateAllowed; }
}
