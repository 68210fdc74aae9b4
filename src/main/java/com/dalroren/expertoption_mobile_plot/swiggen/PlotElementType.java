/*
 * Typesafe enum with two constants, Common numbered 0 and Indicator 1 by construction order
 * through swigNext; swigToEnum converts such an int back, and any other value throws
 * IllegalArgumentException.
 */
package com.dalroren.expertoption_mobile_plot.swiggen;

public final class PlotElementType {
  public final static PlotElementType PlotElementTypeCommon = new PlotElementType("PlotElementTypeCommon");
  public final static PlotElementType PlotElementTypeIndicator = new PlotElementType("PlotElementTypeIndicator");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static PlotElementType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + PlotElementType.class + " with value " + swigValue);
  }

  private PlotElementType(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private PlotElementType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private PlotElementType(String swigName, PlotElementType swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Must stay after the constants because static initializers run in text order; each listed
   * position matches its value, so swigToEnum takes the direct-index path for 0 and 1.
   */
  private static PlotElementType[] swigValues = { PlotElementTypeCommon, PlotElementTypeIndicator };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
