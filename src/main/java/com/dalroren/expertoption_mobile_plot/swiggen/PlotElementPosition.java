/*
 * Typesafe enum of three element positions numbered by declaration order, Top 0, Overlay 1 and
 * Bottom 2; swigValue gives the int and swigToEnum maps an int back, throwing
 * IllegalArgumentException for anything outside 0 to 2.
 */
package com.dalroren.expertoption_mobile_plot.swiggen;

public final class PlotElementPosition {
  public final static PlotElementPosition PlotElementPositionTop = new PlotElementPosition("PlotElementPositionTop");
  public final static PlotElementPosition PlotElementPositionOverlay = new PlotElementPosition("PlotElementPositionOverlay");
  public final static PlotElementPosition PlotElementPositionBottom = new PlotElementPosition("PlotElementPositionBottom");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static PlotElementPosition swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + PlotElementPosition.class + " with value " + swigValue);
  }

  private PlotElementPosition(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Sets an explicit value and makes the next default-numbered constant continue from value+1, so
   * constants declared after one built this way would shift.
   */
  private PlotElementPosition(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Copies another constant's value, so two constants can share one int while swigToEnum returns
   * whichever its lookup reaches first.
   */
  private PlotElementPosition(String swigName, PlotElementPosition swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static PlotElementPosition[] swigValues = { PlotElementPositionTop, PlotElementPositionOverlay, PlotElementPositionBottom };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
