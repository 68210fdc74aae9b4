/*
 * Extends the chart wrapper with a derived native object that also accepts Java callbacks for
 * points and symbols. Each instance holds two addresses: its own derived address, and the upcast
 * base address that Plot's methods use. delete frees the object through the derived address, then
 * runs Plot.delete, which finds ownership already cleared and only zeroes the base address.
 */
package com.dalroren.expertoption_mobile_plot.swiggen;

public class PlotAndroid extends Plot {
  private transient long swigCPtr;

  protected PlotAndroid(long cPtr, boolean cMemoryOwn) {
    // The base address can differ from cPtr, so super gets the upcast value while this class keeps
    // the original for its own entry points.
    super(PlotBindingsJNI.PlotAndroid_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PlotAndroid obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PlotBindingsJNI.delete_PlotAndroid(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  protected void finalize() {
    delete();
  }

  public void setAndroidRequestPointsCallback(AndroidRequestPointsCallback cb, String noDataError) {
    // Both the callback's native address and the Java object itself are passed; a null cb becomes
    // address 0.
    PlotBindingsJNI.PlotAndroid_setAndroidRequestPointsCallback(
        swigCPtr, this, AndroidRequestPointsCallback.getCPtr(cb), cb, noDataError);
  }

  public void setAndroidRequestSymbolCallback(AndroidRequestSymbolCallback cb) {
    PlotBindingsJNI.PlotAndroid_setAndroidRequestSymbolCallback(
        swigCPtr, this, AndroidRequestSymbolCallback.getCPtr(cb), cb);
  }

  public PlotAndroid(String canvasElementId, String initialStyle, boolean useDefaultSpawnSpace) {
    this(PlotBindingsJNI.new_PlotAndroid__SWIG_0(canvasElementId, initialStyle, useDefaultSpawnSpace), true);
  }

  public PlotAndroid(String canvasElementId, String initialStyle) {
    this(PlotBindingsJNI.new_PlotAndroid__SWIG_1(canvasElementId, initialStyle), true);
  }

  public PlotAndroid(String canvasElementId) {
    this(PlotBindingsJNI.new_PlotAndroid__SWIG_2(canvasElementId), true);
  }

}
