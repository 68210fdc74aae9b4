/*
 * Defines the plot drawing styles area, line, candles and bars as singleton instances with codes 0
 * to 3, plus PlotTypeCount at code 4 after them. swigValue() supplies the code, and swigToEnum
 * resolves it back.
 */
package com.dalroren.expertoption_mobile_plot.swiggen;

public final class PlotType {
  public final static PlotType PlotTypeArea = new PlotType("PlotTypeArea");
  public final static PlotType PlotTypeLine = new PlotType("PlotTypeLine");
  public final static PlotType PlotTypeCandles = new PlotType("PlotTypeCandles");
  public final static PlotType PlotTypeBars = new PlotType("PlotTypeBars");
  public final static PlotType PlotTypeCount = new PlotType("PlotTypeCount");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static PlotType swigToEnum(int swigValue) {
    // Codes 0..4 resolve by array position. Since no instance holds another code, the loop never
    // finds a match, and any code outside that range throws IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + PlotType.class + " with value " + swigValue);
  }

  private PlotType(String swigName) {
    this.swigName = swigName;
    // Each one-argument construction takes the current counter and advances it by one.
    swigValue = swigNext++;
  }

  private PlotType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private PlotType(String swigName, PlotType swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static PlotType[] swigValues = { PlotTypeArea, PlotTypeLine, PlotTypeCandles, PlotTypeBars, PlotTypeCount };
  private static int swigNext = 0;
}
