/*
 * Java peer of a native points-request callback. The no-argument constructor creates the native
 * object and connects it as a director, so the native side's calls to request reach an override in
 * a Java subclass. swigCPtr holds the native address and swigCMemOwn says whether this object must
 * free it. delete frees it at most once, and the two ownership methods hand that duty between Java
 * and native code.
 */
package com.dalroren.expertoption_mobile_plot.swiggen;

/**
 * Director class: the plot library calls request on the Java subclass (through
 * PlotBindingsJNI.SwigDirector_AndroidRequestPointsCallback_request) when it needs history.
 */
public class AndroidRequestPointsCallback {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected AndroidRequestPointsCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AndroidRequestPointsCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // The flag is cleared and the address zeroed under the lock, so a later finalize after an
        // explicit delete finds nothing left to free.
        PlotBindingsJNI.delete_AndroidRequestPointsCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    PlotBindingsJNI.AndroidRequestPointsCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    PlotBindingsJNI.AndroidRequestPointsCallback_change_ownership(this, swigCPtr, true);
  }

  public void request(int assetId, SWIGTYPE_p_int intervals, int count, int step, int batchId) {
    PlotBindingsJNI.AndroidRequestPointsCallback_request(
        swigCPtr, this, assetId, SWIGTYPE_p_int.getCPtr(intervals), count, step, batchId);
  }

  public AndroidRequestPointsCallback() {
    this(PlotBindingsJNI.new_AndroidRequestPointsCallback(), true);
    PlotBindingsJNI.AndroidRequestPointsCallback_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
