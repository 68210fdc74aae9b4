// Stand-in for the plot library's side (with stubs/plotlib/plotbindings.c): the record of the calls
// that the library was given. The C library calls record for each; it prints them, tests read them.
package com.dalroren.expertoption_mobile_plot.swiggen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PlotLibraryRecord {
  /** Every line, in order; frames that follow a frame of the same plot are not repeated. */
  public static final List<String> lines = new ArrayList<>();
  private static final List<Long> plots = new ArrayList<>();
  private static final Map<Long, String> last = new HashMap<>();

  static synchronized void record(long plot, String line) {
    if (line.equals("update") && line.equals(last.put(plot, line))) return;
    last.put(plot, line);
    plots.add(plot);
    lines.add(line);
    System.out.println("plotlib " + line);
  }

  /** The lines of one plot, while it is alive. */
  public static synchronized List<String> of(Plot plot) {
    long ptr = Plot.getCPtr(plot);
    List<String> result = new ArrayList<>();
    for (int i = 0; i < lines.size(); i++) if (plots.get(i) == ptr) result.add(lines.get(i));
    return result;
  }
}
