/*
 * TIME_TO_MINUS is read from native code once, when the interface is initialized.
 */
package com.dalroren.expertoption_mobile_plot.swiggen;

public interface PlotBindingsConstants {
  public final static int TIME_TO_MINUS = PlotBindingsJNI.TIME_TO_MINUS_get();
}
