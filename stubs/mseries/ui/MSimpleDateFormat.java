// Stand-in for mseries' mseries.ui.MSimpleDateFormat: a java.text.SimpleDateFormat for an MDateEntryField.
package mseries.ui;

import java.text.SimpleDateFormat;

public class MSimpleDateFormat extends SimpleDateFormat {
  public MSimpleDateFormat(String pattern) {
    super(pattern);
  }
}
