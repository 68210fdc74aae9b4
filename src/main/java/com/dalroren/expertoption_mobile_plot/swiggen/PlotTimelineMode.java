/*
 * Enumerates six timeline scales, minute through year, as singleton instances carrying integer
 * codes 0 to 5 in declaration order and a name for toString. swigToEnum maps a code back to its
 * instance.
 */
package com.dalroren.expertoption_mobile_plot.swiggen;

public final class PlotTimelineMode {
  public final static PlotTimelineMode PlotTimelineModeMinute = new PlotTimelineMode("PlotTimelineModeMinute");
  public final static PlotTimelineMode PlotTimelineModeHour = new PlotTimelineMode("PlotTimelineModeHour");
  public final static PlotTimelineMode PlotTimelineModeDay = new PlotTimelineMode("PlotTimelineModeDay");
  public final static PlotTimelineMode PlotTimelineModeWeek = new PlotTimelineMode("PlotTimelineModeWeek");
  public final static PlotTimelineMode PlotTimelineModeMonth = new PlotTimelineMode("PlotTimelineModeMonth");
  public final static PlotTimelineMode PlotTimelineModeYear = new PlotTimelineMode("PlotTimelineModeYear");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static PlotTimelineMode swigToEnum(int swigValue) {
    // The array index equals the code for every constant here, so a code such as 3 returns
    // PlotTimelineModeWeek without scanning. The loop only matters if a code and its position
    // disagree.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // Reached for codes with no matching instance, for example 6 or -1.
    throw new IllegalArgumentException("No enum " + PlotTimelineMode.class + " with value " + swigValue);
  }

  private PlotTimelineMode(String swigName) {
    this.swigName = swigName;
    swigValue = swigNext++;
  }

  private PlotTimelineMode(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    // Later one-argument constants continue numbering from this code plus one.
    swigNext = swigValue+1;
  }

  private PlotTimelineMode(String swigName, PlotTimelineMode swigEnum) {
    // Reuses another instance's code, so two instances can share one code, and swigToEnum returns
    // only one of them.
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static PlotTimelineMode[] swigValues = { PlotTimelineModeMinute, PlotTimelineModeHour, PlotTimelineModeDay, PlotTimelineModeWeek, PlotTimelineModeMonth, PlotTimelineModeYear };
  private static int swigNext = 0;
}
