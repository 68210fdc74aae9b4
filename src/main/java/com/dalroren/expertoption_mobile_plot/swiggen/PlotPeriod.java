/*
 * Wraps a native time range at address swigCPtr, reading and writing its from and to times through
 * PlotBindingsJNI. Objects built by the public constructor own it and hand it to delete_PlotPeriod
 * once.
 */
package com.dalroren.expertoption_mobile_plot.swiggen;

public class PlotPeriod {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected PlotPeriod(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PlotPeriod obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    // Clearing swigCMemOwn before the native call and zeroing swigCPtr after it makes repeated
    // delete() calls, including the one from finalize, do nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PlotBindingsJNI.delete_PlotPeriod(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public int getFromTime() {
    return PlotBindingsJNI.PlotPeriod_fromTime_get(swigCPtr, this);
  }

  public int getToTime() {
    return PlotBindingsJNI.PlotPeriod_toTime_get(swigCPtr, this);
  }

  public void setFromTime(int fromTime) {
    PlotBindingsJNI.PlotPeriod_fromTime_set(swigCPtr, this, fromTime);
  }

  public void setToTime(int toTime) {
    PlotBindingsJNI.PlotPeriod_toTime_set(swigCPtr, this, toTime);
  }

  public PlotPeriod(int fromTime, int toTime) {
    this(PlotBindingsJNI.new_PlotPeriod(fromTime, toTime), true);
  }

}
