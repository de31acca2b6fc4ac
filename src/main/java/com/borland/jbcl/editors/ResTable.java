/*
 * Supplies the property editors' display strings as one array, filled in the no-argument
 * constructor so the resource bundle loader can create the class by name.
 */
package com.borland.jbcl.editors;

import com.borland.jb.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {

    //
    // Misc strings used by several of the editors
    //

    public ResTable() {
	// Entries have no keys, so each is reached only by its position: inserting, removing or
	// reordering one shifts every later entry. The entries run in blocks, such as the sixteen
	// alignment names (four horizontal by four vertical choices), then styles, shapes, dialog
	// buttons, and list and grid editor labels. Repeated texts are separate entries, each keeping
	// its own position. "Item {0}" holds a placeholder in MessageFormat style.
	strings = new String[]
	{
	    "Default",
	    "True",
	    "False",
	    "None",
	    "Read uncommitted",
	    "Read committed",
	    "Repeatable read",
	    "Serializable",
	    "Unknown",
	    "Interbase",
	    "Oracle",
	    "<default>",
	    "not calculated",
	    "calculated",
	    "aggregated",
	    "lookup",
	    "Ascii",
	    "Encoded",

            "Left+Top",
            "Left+Middle",
            "Left+Bottom",
            "Left+VStretch",
            "Center+Top",
            "Center+Middle",
            "Center+Bottom",
            "Center+VStretch",
            "Right+Top",
            "Right+Middle",
            "Right+Bottom",
            "Right+VStretch",
            "HStretch+Top",
            "HStretch+Middle",
            "HStretch+Bottom",
            "HStretch+VStretch",

	    "Left",
	    "Center",
	    "Right",
	    "Flat",
	    "Raised",
	    "Lowered",
	    "TextOnly",
	    "ImageOnly",
	    "TextAndImage",
	    "Horizontal",
	    "Vertical",
	    "Rectangle",
	    "Square",
	    "RoundRect",
	    "RoundSquare",
	    "Ellipse",
	    "Circle",
	    "HorzLine",
	    "VertLine",
	    "PosSlopeLine",
	    "NegSlopeLine",
	    "Unassigned",
	    "All columns",
	    "Key columns only",
	    "Changed columns",
	    "File name:",
	    "Directory:",
	    "Directory name:",
	    "Load",
	    "Save",
	    "OK",
	    "Yes",
	    "Yes",
	    "No",
	    "No",
	    "Cancel",
	    "Cancel",
	    "OkCancel",
	    "YesNo",
	    "YesNoCancel",
            "Pluses",
            "Arrows",
	    "Move Up",
	    "Move Down",
	    "Add Child",
	    "Remove",
	    "Clear",
	    "New Node",
	    "New Child",

	    "Move Up",
	    "Move Down",
	    "Add",
	    "Remove",
	    "Clear",

	    "Enter items.  Use <enter> to separate values.",
	    "Item {0}",
	    "Add Row",
	    "Remove Row",
	    "Add Column",
	    "Remove Column",
	    "Enter grid items.  Use buttons to insert/remove rows and columns.",

	    "AsNeeded",
	    "Always",
	    "Never",

	    "Select File",

        };
    }

}
