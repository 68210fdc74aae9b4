/*
 * Java peer of a native glyph-request callback. The object is created natively and connected as a
 * director at construction, so a subclass's request override receives the symbol code and size.
 * swigCMemOwn decides whether delete frees the native object, and swigReleaseOwnership or
 * swigTakeOwnership moves that duty to or from native code.
 */
package com.dalroren.expertoption_mobile_plot.swiggen;

/**
 * Director class: the plot library calls request on the Java subclass (through
 * PlotBindingsJNI.SwigDirector_AndroidRequestSymbolCallback_request) for each glyph it must draw.
 */
public class AndroidRequestSymbolCallback {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected AndroidRequestSymbolCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AndroidRequestSymbolCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PlotBindingsJNI.delete_AndroidRequestSymbolCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect() {
    // Ownership is dropped first, so the following delete only forgets the address and leaves the
    // native object alive.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    PlotBindingsJNI.AndroidRequestSymbolCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    PlotBindingsJNI.AndroidRequestSymbolCallback_change_ownership(this, swigCPtr, true);
  }

  public void request(int symbol, float size) {
    PlotBindingsJNI.AndroidRequestSymbolCallback_request(swigCPtr, this, symbol, size);
  }

  public AndroidRequestSymbolCallback() {
    this(PlotBindingsJNI.new_AndroidRequestSymbolCallback(), true);
    PlotBindingsJNI.AndroidRequestSymbolCallback_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
