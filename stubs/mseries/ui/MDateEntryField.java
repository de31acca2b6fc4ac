// Stand-in for mseries' mseries.ui.MDateEntryField: a Swing JSpinner over a SpinnerDateModel showing the
// date in the given format's pattern; the arrows step by day.
package mseries.ui;

import java.util.Calendar;
import java.util.Date;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import mseries.Calendar.MDefaultPullDownConstraints;

public class MDateEntryField extends JSpinner {
  private MDefaultPullDownConstraints constraints = new MDefaultPullDownConstraints();

  public MDateEntryField(MSimpleDateFormat format) {
    super(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_MONTH));
    setEditor(new JSpinner.DateEditor(this, format.toPattern()));
  }

  public void setValue(Date date) {
    super.setValue(date);
  }

  public Date getValue() {
    return (Date) super.getValue();
  }

  // This field has no pull-down calendar, so its settings are only kept.
  public void setConstraints(MDefaultPullDownConstraints constraints) {
    this.constraints = constraints;
  }
}
