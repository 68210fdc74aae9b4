// Stand-in for Play Core's AppUpdateInfo (obfuscated names): c() the update availability (1 none,
// 2 available, 3 in progress), a(type) whether that update type (0 flexible, 1 immediate) is allowed.
package com.google.android.play.core.appupdate;

public class a_2 {
  private final int mAvailability;
  private final boolean mFlexibleAllowed;
  private final boolean mImmediateAllowed;

  a_2(int availability, boolean flexibleAllowed, boolean immediateAllowed) {
    mAvailability = availability;
    mFlexibleAllowed = flexibleAllowed;
    mImmediateAllowed = immediateAllowed;
  }

  public int c() { return mAvailability; }

  public boolean a(int type) { return type == 0 ? mFlexibleAllowed : mImmediateAllowed; }
}
