/*
 * Typesafe enum of three orientations whose ints come from construction order: each constructor
 * takes the next swigNext, giving Both 0, X 1 and Y 2, and swigToEnum turns such an int back into
 * its constant.
 */
package com.dalroren.expertoption_mobile_plot.swiggen;

public final class PlotDraggablePointOrientation {
  public final static PlotDraggablePointOrientation PlotDraggablePointOrientationBoth = new PlotDraggablePointOrientation("PlotDraggablePointOrientationBoth");
  public final static PlotDraggablePointOrientation PlotDraggablePointOrientationX = new PlotDraggablePointOrientation("PlotDraggablePointOrientationX");
  public final static PlotDraggablePointOrientation PlotDraggablePointOrientationY = new PlotDraggablePointOrientation("PlotDraggablePointOrientationY");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static PlotDraggablePointOrientation swigToEnum(int swigValue) {
    // When a value equals its array position, as for 0 to 2 here, the direct index finds it;
    // otherwise a linear scan runs, and a value such as 3 or -1 ends in IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + PlotDraggablePointOrientation.class + " with value " + swigValue);
  }

  private PlotDraggablePointOrientation(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private PlotDraggablePointOrientation(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private PlotDraggablePointOrientation(String swigName, PlotDraggablePointOrientation swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Static fields initialize in text order, so this array must stay below the constants or it
   * would hold nulls; the later swigNext = 0 only resets the counter after all constants exist.
   */
  private static PlotDraggablePointOrientation[] swigValues = { PlotDraggablePointOrientationBoth, PlotDraggablePointOrientationX, PlotDraggablePointOrientationY };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
