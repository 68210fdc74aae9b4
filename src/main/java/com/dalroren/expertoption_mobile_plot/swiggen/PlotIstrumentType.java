/*
 * Enumerates twelve chart tool kinds as singleton instances with integer codes assigned in
 * declaration order and names returned by toString. swigToEnum maps a code back to an instance,
 * and swigValue() is the code exchanged with native calls.
 */
package com.dalroren.expertoption_mobile_plot.swiggen;

public final class PlotIstrumentType {
  public final static PlotIstrumentType PlotIstrumentTypeMovingAverage = new PlotIstrumentType("PlotIstrumentTypeMovingAverage");
  public final static PlotIstrumentType PlotIstrumentTypeBollinger = new PlotIstrumentType("PlotIstrumentTypeBollinger");
  public final static PlotIstrumentType PlotIstrumentTypeAlligator = new PlotIstrumentType("PlotIstrumentTypeAlligator");
  public final static PlotIstrumentType PlotIstrumentTypeRSI = new PlotIstrumentType("PlotIstrumentTypeRSI");
  /**
   * PlotIstrumentTypeCount sits in the middle and takes code 4, so the five entries after it
   * continue at 5 through 11 (PlotIstrumentTypeMACD is 11). Moving or inserting an entry changes
   * every later code.
   */
  public final static PlotIstrumentType PlotIstrumentTypeCount = new PlotIstrumentType("PlotIstrumentTypeCount");
  public final static PlotIstrumentType PlotIstrumentTypeHorizontalLine = new PlotIstrumentType("PlotIstrumentTypeHorizontalLine");
  public final static PlotIstrumentType PlotIstrumentTypeVerticalLine = new PlotIstrumentType("PlotIstrumentTypeVerticalLine");
  public final static PlotIstrumentType PlotIstrumentTypeRay = new PlotIstrumentType("PlotIstrumentTypeRay");
  public final static PlotIstrumentType PlotIstrumentTypeParabolicSAR = new PlotIstrumentType("PlotIstrumentTypeParabolicSAR");
  public final static PlotIstrumentType PlotIstrumentTypeFractal = new PlotIstrumentType("PlotIstrumentTypeFractal");
  public final static PlotIstrumentType PlotIstrumentTypeAwesomeOscillator = new PlotIstrumentType("PlotIstrumentTypeAwesomeOscillator");
  public final static PlotIstrumentType PlotIstrumentTypeMACD = new PlotIstrumentType("PlotIstrumentTypeMACD");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static PlotIstrumentType swigToEnum(int swigValue) {
    // Looks up by position first when the code is within 0..11 and the instance there carries that
    // code; otherwise it scans all instances. A code with no match, such as 12, throws
    // IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + PlotIstrumentType.class + " with value " + swigValue);
  }

  private PlotIstrumentType(String swigName) {
    this.swigName = swigName;
    swigValue = swigNext++;
  }

  private PlotIstrumentType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    // Sets swigNext so that a constant built next with the one-argument constructor continues from
    // this code plus one.
    swigNext = swigValue+1;
  }

  private PlotIstrumentType(String swigName, PlotIstrumentType swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * Must keep declaration order, including PlotIstrumentTypeCount in fifth place, for the
   * positional lookup to hit.
   */
  private static PlotIstrumentType[] swigValues = { PlotIstrumentTypeMovingAverage, PlotIstrumentTypeBollinger, PlotIstrumentTypeAlligator, PlotIstrumentTypeRSI, PlotIstrumentTypeCount, PlotIstrumentTypeHorizontalLine, PlotIstrumentTypeVerticalLine, PlotIstrumentTypeRay, PlotIstrumentTypeParabolicSAR, PlotIstrumentTypeFractal, PlotIstrumentTypeAwesomeOscillator, PlotIstrumentTypeMACD };
  private static int swigNext = 0;
}
