/*
 * Wraps a native helper object through PlotBindingsJNI. The public constructor creates and owns
 * it, and delete() or finalization hands the address to delete_PlotUtils at most once.
 */
package com.dalroren.expertoption_mobile_plot.swiggen;

public class PlotUtils {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected PlotUtils(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PlotUtils obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PlotBindingsJNI.delete_PlotUtils(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Passes the caller's arrays and indices straight to the native call along with this object's
   * address. Nothing is checked on the Java side, and the method returns nothing.
   */
  public void getPeriods(int timelineMode, int pointsCount, int[] fromTimes, int fromTimeIndex, int toTimeIndex, int[] fromTimesOut, int[] toTimesOut, int[] indexesOut) {
    PlotBindingsJNI.PlotUtils_getPeriods(swigCPtr, this, timelineMode, pointsCount, fromTimes, fromTimeIndex, toTimeIndex, fromTimesOut, toTimesOut, indexesOut);
  }

  public PlotUtils() {
    this(PlotBindingsJNI.new_PlotUtils(), true);
  }

}
