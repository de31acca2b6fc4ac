/*
 * Holds a key-to-text table as a ListResourceBundle for the en_US locale. The texts cover file and
 * option errors, error and warning counts, option listings, status lines and the two usage
 * screens, with {0} and {1} marking argument positions. getContents returns the static table that
 * the ListResourceBundle machinery reads to answer lookups.
 */
package sqlj.mesg;

import java.util.ListResourceBundle;

/**
 * The _en_US suffix makes ResourceBundle.getBundle pick this class when the requested locale is
 * en_US. When the bundle is loaded that way, its parent chain ends at TranslatorErrorsText, so
 * keys absent here are looked up there.
 */
public
class TranslatorErrorsText_en_US extends ListResourceBundle
{
  public
  Object[][] getContents( )
  {
    // The same array is handed out on every call; the values it holds are what en_US lookups
    // return in place of the base bundle's values.
    return contents;
  }
  
  /**
   * Keys must match those of the base bundle for an entry to take its place; only the values are
   * specific to the locale. The table has no "t70" entry, so through the parent chain
   * getString("t70") on this bundle returns the base bundle's text instead of throwing. The "t100"
   * and "t101" screens are single strings joined at compile time, with embedded "\n" line breaks.
   */
  static final Object[][] contents =
  {
    // LOCALIZE THIS
    {"m1", "{0} is not a valid input filename" },
    {"m2", "unable to read input file {0}" },
    {"m5", "unable to find input file {0}" },
    {"m6", "unable to open temporary output file {0}" },
    {"m7", "unable to rename output file from {0} to {1}" },
    {"m8", "unknown option found in {1}: {0}" },
    {"m9", "unable to read property file {0}" },
    {"m10", "unable to create package directory {0}" },
    {"m11", "unable to create output file {0}" },
    {"m12", "unexpected error occurred..." },
    {"m13", "{0} is not a directory" },
    {"m15", "an io error occured while generating output: {0}" },
    {"m19", "The tag {1} in option {0} is invalid. This option does not permit tags." },

    {"m20", "Unsupported file encoding" },
    {"m21", "Exception caught: " },

    {"m22", "1 error" },
    {"m23", "errors" },
    {"m24", "and 1 warning" },
    {"m25", "1 warning" },
    {"m26", "and" },
    {"m27", "warnings" },
    {"m28", "Total" },
    
    {"m30", "{0} [options] file..." },
   
    {"m31", "Options:" },
    {"m32", "name:" },
    {"m33", "type:" },
    {"m34", "value:" },
    {"m35", "description:" },
    {"m36", "set from:" },

    // LOCALIZATION NOT MANDATORY (but recommended):

    {"t50", "-{0}<option>" },
    {"t51", "sends <option> to the the java interpreter running {0}" },
    {"t52", "sends <option> to the java compiler invoked by {0}" },
    {"t54", "also outputs original line numbers as reported by javac." },
    {"t55", "<name of a file with javac output>" },
    {"t56", "returns javac messages in terms of lines in the sqlj file." },
    {"t57", "calls sqlj (if applicable) and subsequently the Java compiler javac." },
    {"t58", "instruments class files to refer to lines in the sqlj source." },
    {"t59", "{0} has already been defined" },
    {"t60", "[Reading file {0}]" },
    {"t61", "[Translating file {0}]" },
    {"t62", "[Translating {0} files.]" },
    {"t63", "You cannot specify both, source files (.sqlj,.java) and profile files (.ser,.jar)" },
    {"t64", "[Compiling {0} Java files.]" },
    {"t65", "Error in Java compilation: {0}" },
    {"t66", "[Customizing {0} profiles.]" },
    {"t67", "[Instrumenting {0} class files.]" },
    {"t68", "[Instrumenting file {0} from {1}.]" },
    {"t69", "[Converting {0} serialized profiles to class files.]" },
  
    {"t100", "Usage:  sqlj [options] file1.sqlj [file2.java] ...\n" +
            "where options include:\n" +
            "     -d=<directory>           root directory for generated binary files\n" +
            "     -encoding=<encoding>     Java encoding for source files\n" +
            "     -status                  print status during translation\n" +
            "     -compile=false           do not compile generated Java files\n" +
            "     -linemap                 instrument compiled class files from sqlj source\n" +
            "     -ser2class               convert generated *.ser files to *.class files\n" +
            "     -C-<option>              pass -<option> to compiler\n" +
            "     -C-help                  get help on compiler\n" +
            "     -C-classpath             classpath for translation and compilation\n" +
            "     -C-sourcepath            sourcepath for translation and compilation\n" +
            "     -J-<option>              pass -<option> to the JavaVM running SQLJ\n" +
            "     -version                 get SQLJ version\n" +
            "     -smap                    create SMAP file for Java Debugging Support\n" +
            "Note:  place -<key>=<value> in sqlj.properties as sqlj.<key>=<value>\n" },
    {"t101", "SQLJ command line shortcuts:  sqlj [options] file1.sqlj [file2.java] ...\n" +
            "where options is:\n" +
            "-u <user>/<password>[@<url>]  - perform online checking. <url> is a JDBC URL\n" +
            "                                or of the form <host>:<port>:<sid>\n" +
            "-e <encoding>                 - use Java encoding\n" +
            "-v                            - display translation status\n" +
            "Note: shortcuts can only be used on the command line. Use the full option\n" +
            "syntax in sqlj.properties and for options requiring contexts.\n" }
  }; 
}
