/*
 * Defines two plot modes, dynamic and static, as singleton instances with codes 0 and 1 taken from
 * declaration order. swigValue() gives the code, and swigToEnum(0) returns PlotModeDynamic.
 */
package com.dalroren.expertoption_mobile_plot.swiggen;

public final class PlotMode {
  public final static PlotMode PlotModeDynamic = new PlotMode("PlotModeDynamic");
  public final static PlotMode PlotModeStatic = new PlotMode("PlotModeStatic");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static PlotMode swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + PlotMode.class + " with value " + swigValue);
  }

  private PlotMode(String swigName) {
    this.swigName = swigName;
    swigValue = swigNext++;
  }

  private PlotMode(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private PlotMode(String swigName, PlotMode swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static PlotMode[] swigValues = { PlotModeDynamic, PlotModeStatic };
  /**
   * Declared after the constants, so this initializer runs after they have taken 0 and 1 and
   * resets the counter to 0. Constants added above still number from 0 because the counter starts
   * at its default.
   */
  private static int swigNext = 0;
}
