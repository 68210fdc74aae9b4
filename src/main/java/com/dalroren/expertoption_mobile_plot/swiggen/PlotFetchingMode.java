/*
 * Defines two fixed fetching modes, parallel and serial, as singleton instances, each paired with
 * an integer code and a name. swigValue() gives the code to pass to native calls, and swigToEnum
 * maps a code back to its instance.
 */
package com.dalroren.expertoption_mobile_plot.swiggen;

public final class PlotFetchingMode {
  public final static PlotFetchingMode PlotFetchingModeParallel = new PlotFetchingMode("PlotFetchingModeParallel");
  public final static PlotFetchingMode PlotFetchingModeSerial = new PlotFetchingMode("PlotFetchingModeSerial");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static PlotFetchingMode swigToEnum(int swigValue) {
    // Fast path: the codes are 0 and 1, matching their array positions, so swigToEnum(1) returns
    // PlotFetchingModeSerial directly. Any other code, such as 2 or -1, also fails the scan and
    // throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + PlotFetchingMode.class + " with value " + swigValue);
  }

  private PlotFetchingMode(String swigName) {
    this.swigName = swigName;
    swigValue = swigNext++;
  }

  private PlotFetchingMode(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private PlotFetchingMode(String swigName, PlotFetchingMode swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static PlotFetchingMode[] swigValues = { PlotFetchingModeParallel, PlotFetchingModeSerial };
  private static int swigNext = 0;
}
