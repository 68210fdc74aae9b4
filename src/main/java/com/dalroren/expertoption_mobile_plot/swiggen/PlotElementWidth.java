/*
 * Typesafe enum of six constants numbered 0 to 5 in declaration order through swigNext, with
 * swigToEnum mapping an int back to its constant. The number inside a name is not its value:
 * PlotElementWidth30 gets 3 and PlotElementWidth60 gets 4, so conversions to or from native ints
 * have to use swigValue, not the name.
 */
package com.dalroren.expertoption_mobile_plot.swiggen;

public final class PlotElementWidth {
  public final static PlotElementWidth PlotElementWidth5 = new PlotElementWidth("PlotElementWidth5");
  public final static PlotElementWidth PlotElementWidth10 = new PlotElementWidth("PlotElementWidth10");
  public final static PlotElementWidth PlotElementWidth15 = new PlotElementWidth("PlotElementWidth15");
  public final static PlotElementWidth PlotElementWidth30 = new PlotElementWidth("PlotElementWidth30");
  public final static PlotElementWidth PlotElementWidth60 = new PlotElementWidth("PlotElementWidth60");
  /**
   * Receives 5, equal to the number of constants declared before it; a width inserted above it
   * would move it to 6.
   */
  public final static PlotElementWidth PlotElementWidthCount = new PlotElementWidth("PlotElementWidthCount");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static PlotElementWidth swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + PlotElementWidth.class + " with value " + swigValue);
  }

  private PlotElementWidth(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private PlotElementWidth(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private PlotElementWidth(String swigName, PlotElementWidth swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static PlotElementWidth[] swigValues = { PlotElementWidth5, PlotElementWidth10, PlotElementWidth15, PlotElementWidth30, PlotElementWidth60, PlotElementWidthCount };
  /**
   * Runs after the constants have already drawn values from the counter, so this assignment only
   * resets it to 0 once construction is done.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
