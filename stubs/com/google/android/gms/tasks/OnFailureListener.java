// Stand-in for Play services' OnFailureListener (the code never names it).
package com.google.android.gms.tasks;

public interface OnFailureListener {
  void onFailure(Exception e);
}
