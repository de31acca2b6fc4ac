// Stand-in for mseries' mseries.Calendar.MDefaultPullDownConstraints: settings of a date field's
// calendar (firstDay is a java.util.Calendar day of week; changerStyle the month/year changer kind).
package mseries.Calendar;

public class MDefaultPullDownConstraints {
  public int firstDay = java.util.Calendar.SUNDAY;
  public int changerStyle;
}
