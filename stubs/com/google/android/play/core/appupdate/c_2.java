// Stand-in for Play Core's app update manager factory (obfuscated name).
package com.google.android.play.core.appupdate;

import android.content.Context;

public class c_2 {
  public static b_2 a(Context context) {
    return new b_2();
  }
}
