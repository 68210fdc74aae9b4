/*
 * Holds a raw native address as an opaque handle, with no ownership and no delete; getCPtr yields
 * 0 for null.
 */
package com.dalroren.expertoption_mobile_plot.swiggen;

public class SWIGTYPE_p_int {
  private transient long swigCPtr;

  /**
   * The boolean is ignored; only the address is kept.
   */
  protected SWIGTYPE_p_int(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_int() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_int obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
