/*
 * Defines the names of translator options and looks up their descriptive text and default values.
 * A static initializer loads two resource bundles once, when the class is loaded: one holds option
 * texts and the other holds defaults. getOptionInfo combines lookups in both bundles into a
 * five-element array for one option key.
 */
package sqlj.mesg;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public
class TranslatorOptions
{
  public static final String     HELP = "help";
  public static final String     HELP_LONG = "help-long";
  public static final String     HELP_SHORTCUT = "help-alias";
  public static final String     VERSION = "version";
  public static final String     PROPS = "props";

  public static final String     COMPILE = "compile";
  public static final String     PROFILE = "profile";
  public static final String     ENCODING = "encoding";
  public static final String     OUTPUT_DIRECTORY = "d";
  public static final String     STATUS = "status";

  public static final String     COMPILER_EXECUTABLE = "compiler-executable";
  public static final String     COMPILER_ENCODING_FLAG = "compiler-encoding-flag";
  public static final String     COMPILER_PIPE_OUTPUT_FLAG = "compiler-pipe-output-flag";
  public static final String     COMPILER_OUTPUT_FILE = "compiler-output-file";
  public static final String     DEFAULT_CUSTOMIZER = "default-customizer";
  public static final String     LINEMAP = "linemap";
  public static final String     SER2CLASS = "ser2class";
  public static final String     SMAP = "smap";

  /**
   * Stays null when the static initializer cannot load its bundle. The catch blocks in
   * getOptionInfo then absorb the resulting exception and report that entry as null.
   */
  private static ResourceBundle m_bundle;
  private static ResourceBundle m_bundle_def;

  static
  {
    try
    {
      m_bundle = ResourceBundle.getBundle("sqlj.mesg.TranslatorOptionsText");
    }
    catch (MissingResourceException ex)
    {
      System.out.println("Warning: sqlj configuration file could not be found: sqlj.mesg.TranslatorOptionsText");
    }
    try
    {
      m_bundle_def = ResourceBundle.getBundle("sqlj.mesg.TranslatorDefaults");
    }
    catch (MissingResourceException ex)
    {
      System.out.println("Warning: sqlj configuration file could not be found: sqlj.mesg.TranslatorDefaults");
    }
  }

  /**
   * Returns key, range, default value, description and default label
   * of an option; entries that cannot be looked up are null.
   */
  public static String[] getOptionInfo(String key)
  {
    String defaultValue = null;
    try
    {
      defaultValue = m_bundle_def.getString( key );
    }
    catch (Exception ex){/*empty*/}
    // An empty default counts as no default, which also suppresses the "default" label below: an
    // empty value for a key yields null in both result[2] and result[4].
    if (defaultValue!=null && defaultValue.equals("")) defaultValue = null;

    String range = null;
    try
    {
      // Range and description come from keys formed by adding a suffix to the option name; for
      // ENCODING these are "encoding.range" and "encoding.description".
      range = m_bundle.getString( key+".range" );
    }
    catch (Exception ex){/*empty*/}
    String description = null;
    try
    {
      description = m_bundle.getString( key+".description" );
    }
    catch (Exception ex){/*empty*/}

    String defaultText = null;
    try
    {
      // The label is looked up only when a default value exists, so result[4] is null whenever
      // result[2] is.
      defaultText = (defaultValue==null)?null:m_bundle.getString( "default" );
    }
    catch (Exception ex){/*empty*/}
    
    String[] result = new String[5];
    result[0] = key;
    result[1] = range;
    result[2] = defaultValue;
    result[3] = description;
    result[4] = defaultText;

    return result;
  }
}
