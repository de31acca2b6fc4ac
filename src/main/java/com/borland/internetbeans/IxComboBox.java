package com.borland.internetbeans;

/**
 * HTML form element that renders as a single-selection combo box.
 */
public class IxComboBox extends AbstractIxList {

	/** Constructs a default, single-item combo box. */
	public IxComboBox() {
		// Single selection with size 1 is the form IxControl.mergeTag picks for a select that has
		// no multiple attribute and no size above 1.
		super();
		setMultiple(false);
		setSize(1);
	}
}
