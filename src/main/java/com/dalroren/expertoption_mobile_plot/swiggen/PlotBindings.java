/*
 * Static helpers that allocate, read, write and release plain native int and 64-bit integer
 * buffers. Callers pass these buffers by address to methods such as Plot.setOptions. Each new_
 * method returns null when native allocation yields address 0, and nothing here frees a buffer
 * except the matching delete_ call. The get and set methods take an index with no bounds check on
 * the Java side.
 */
package com.dalroren.expertoption_mobile_plot.swiggen;

public class PlotBindings implements PlotBindingsConstants {
  public static void delete_int_array(SWIGTYPE_p_int jarr) {
    PlotBindingsJNI.delete_int_array(SWIGTYPE_p_int.getCPtr(jarr));
  }

  public static void delete_long_long_array(SWIGTYPE_p_long_long jarr) {
    PlotBindingsJNI.delete_long_long_array(SWIGTYPE_p_long_long.getCPtr(jarr));
  }

  public static int int_array_getitem(SWIGTYPE_p_int jarr, int index) {
    return PlotBindingsJNI.int_array_getitem(SWIGTYPE_p_int.getCPtr(jarr), index);
  }

  public static void int_array_setitem(SWIGTYPE_p_int jarr, int index, int val) {
    PlotBindingsJNI.int_array_setitem(SWIGTYPE_p_int.getCPtr(jarr), index, val);
  }

  public static long long_long_array_getitem(SWIGTYPE_p_long_long jarr, int index) {
    return PlotBindingsJNI.long_long_array_getitem(SWIGTYPE_p_long_long.getCPtr(jarr), index);
  }

  public static void long_long_array_setitem(SWIGTYPE_p_long_long jarr, int index, long val) {
    PlotBindingsJNI.long_long_array_setitem(SWIGTYPE_p_long_long.getCPtr(jarr), index, val);
  }

  public static SWIGTYPE_p_int new_int_array(int nelements) {
    long cPtr = PlotBindingsJNI.new_int_array(nelements);
    return (cPtr == 0) ? null : new SWIGTYPE_p_int(cPtr, false);
  }

  public static SWIGTYPE_p_long_long new_long_long_array(int nelements) {
    long cPtr = PlotBindingsJNI.new_long_long_array(nelements);
    return (cPtr == 0) ? null : new SWIGTYPE_p_long_long(cPtr, false);
  }

}
