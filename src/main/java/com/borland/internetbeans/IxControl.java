package com.borland.internetbeans;

import com.borland.dx.dataset.DataSet;

import java.util.Map;

/**
 * A general-purpose HTML form element that switches among very different
 * behaviors depending on its attributes.
 */
public class IxControl extends AbstractIxControl implements Submitable {

	private transient ListenerSupport listenerSupport = new ListenerSupport();

	/*
	 * Returns the action property used in FormSubmitEvents when none is specified.
	 *
	 * @return the default form action.
	 */
	public String getNamedAction() {
		return listenerSupport.getNamedAction();
	}

	/*
	 * Sets the named action property used in FormSubmitEvents when none is
	 * specified.
	 *
	 * @param namedAction the named action used during submission if none is
	 * specified.
	 */
	public void setNamedAction(String namedAction) {
		listenerSupport.setNamedAction(namedAction);
	}

	/**
	 * Triggers the registered SubmitListeners when the delegate is submitable.
	 *
	 * @param e the SubmitEvent.
	 */
	public void fireSubmitPerformed(SubmitEvent e) {
		// Listeners fire only when the current delegate is Submitable; otherwise the event is
		// dropped.
		if (delegate instanceof Submitable) {
			listenerSupport.fireSubmitPerformed(e);
		}
	}

	/** Registers a SubmitListener with this object. */
	public synchronized void addSubmitListener(SubmitListener l) {
		listenerSupport.addSubmitListener(l);
	}

	/** Unregisters a SubmitListener from this object. */
	public synchronized void removeSubmitListener(SubmitListener l) {
		listenerSupport.removeSubmitListener(l);
	}

	/**
	 * Delegate the task of providing useful data to the assigned IxComponent.
	 */
	private AbstractIxControl delegate;

	public String getValue() {
		/* Check if we have a delegate */
		if (delegate != null) {
			return delegate.getValue();
		} else {
			/* Without a delegate the value is null. */
			return null;
		}
	}

	
	public void setValue(String value) {
		if (delegate != null) {
			delegate.setValue(value);
		}
	}

	/**
	 * Returns a combination of the feature codes for the tag encapsulated by the
	 * delegate.
	 */
	public int getFeatures() {
		return delegate != null ? delegate.getFeatures() : 0;
	}

	/**
	 * Duplicates this object for inclusion in the Tuple Model replication of a
	 * parent IxComponent.
	 */
	protected IxComponent cloneForTupleModel(TupleModel model) {
		/*
		 * Start with a clone of the outer object.
		 */
		IxControl clone = (IxControl) super.cloneForTupleModel(model);

		/* Clone delegate if it exists */
		if (delegate != null) {
			// Swaps the delegate reference for a clone of it made for the new model.
			clone.delegate = (AbstractIxControl) delegate.cloneForTupleModel(model);
		}

		return clone;
	}

	/**
	 * Assigns a TupleModel to the object and its delegate.
	 */
	public void setTupleModel(TupleModel tupleModel) {
		// getTupleModel reads from the delegate whenever there is one, so the delegate must
		// receive the model too.
		if (delegate != null) {
			delegate.setTupleModel(tupleModel);
		}
		super.setTupleModel(tupleModel);
	}

	/**
	 * Returns the delegate's TupleModel, or this object's own without a delegate.
	 */
	public TupleModel getTupleModel() {
		return delegate != null ? delegate.getTupleModel() : tupleModel;
	}

	/**
	 * Completely renders the object into the page.
	 */
	public void render(OutputWrapper wrapper) {
		// The assemble and element methods forward to the delegate without a null check. Rendering
		// is therefore skipped when there is no delegate.
		if (delegate != null) {
			super.render(wrapper);
		}
	}

	/**
	 * IxControl is merely a container for a delegate. Returns null when there is
	 * no delegate.
	 */
	public IxComponent getRenderDelegate() {
		return delegate != null ? delegate.getRenderDelegate() : null;
	}

	/**
	 * Assemble tag attributes and append them to the output wrapper.
	 */
	protected void assembleMergedAttributes(OutputWrapper wrapper) {
		delegate.assembleMergedAttributes(wrapper);
	}

	/**
	 * Assigns the column name used in retrieving values from a TupleModel for this
	 * object and its delegate.
	 */
	public void setColumnName(String columnName) {
		if (delegate != null) {
			delegate.setColumnName(columnName);
		}
		super.setColumnName(columnName);
	}

	public void setDataSet(DataSet dataSet) {
		if (delegate != null) {
			delegate.setDataSet(dataSet);
		}
		super.setDataSet(dataSet);
	}

	/**
	 * Adds any element-specific attributes to the output.
	 */
	protected void assembleTagAttributes(OutputWrapper wrapper) {
		delegate.assembleTagAttributes(wrapper);
	}

	/**
	 * Identifies the data-bearing HTML element encapsulated by the widget.
	 */
	protected String getElementType() {
		return delegate.getElementType();
	}

	/**
	 * Indicates whether the HTML element encompases any child elements. Can return
	 * true for elements needing closure tags, but that contain no HTML in the
	 * closed interval for the element.
	 */
	protected boolean isElementEmpty() {
		return delegate.isElementEmpty();
	}

	/**
	 * Passes control name assignments to the delegate and keeps this object's
	 * own control name.
	 */
	public void setControlName(String value) {
		if (delegate != null) {
			delegate.setControlName(value);
		}
		super.setControlName(value);
	}

	/**
	 * Assembles the content for the body of the element.
	 */
	protected void assembleElementBody(OutputWrapper wrapper) {
		delegate.assembleElementBody(wrapper);
	}

	/**
	 * Returns the closure tags of the delegate.
	 */
	protected String[] getClosureTags() {
		return delegate.getClosureTags();
	}

	/**
	 * Overridden to dispatch based on the tag and its "type" attribute.
	 */
	public void mergeTag(String theTag, Map attributes, boolean terminated) {
		// Every merge discards the previous delegate and picks a new one from the tag. An input
		// with no type gets no delegate, while an unknown input type falls back to a text field. A
		// button tag with an unknown type gets none.
		delegate = null;

		if (theTag.equals("input")) {
			/* Merge any input attributes */
			String type = (String) attributes.get("type");
			if (type != null) {
				if (type.equalsIgnoreCase("text")) {
					delegate = new IxTextField();
				} else if (type.equalsIgnoreCase("password")) {
					delegate = new IxPassword();
				} else if (type.equalsIgnoreCase("checkbox")) {
					delegate = new IxCheckBox();
				} else if (type.equalsIgnoreCase("radio")) {
					delegate = new IxRadioButton();
				} else if (type.equalsIgnoreCase("submit")) {
					delegate = new IxSubmitButton();
				} else if (type.equalsIgnoreCase("image")) {
					delegate = new IxImageButton();
				} else if (type.equalsIgnoreCase("reset")) {
					delegate = new IxResetButton();
				} else if (type.equalsIgnoreCase("button")) {
					delegate = new IxPushButton();
				} else if (type.equalsIgnoreCase("hidden")) {
					delegate = new IxHidden();
				} else
					/* Default to text */
					delegate = new IxTextField();
			}
		} else if (theTag.equals("select")) {
			/* Merge any select attributes: size and multiple */
			int size = 1;
			try {
				// A missing size reaches parseInt as null and throws NumberFormatException, which
				// is caught here.
				size = Integer.parseInt((String) attributes.get("size"));
			} catch (Exception ex) {
				/* A missing or invalid size keeps the default of 1. */
			}
			// size="3" or a multiple attribute gives a list box; anything else gives a combo box.
			if ((size > 1) || attributes.containsKey("multiple"))
				delegate = new IxListBox();
			else
				delegate = new IxComboBox();
		} else if (theTag.equals("textarea")) {
			delegate = new IxTextArea();
		} else if (theTag.equals("button")) {
			String type = (String) attributes.get("type");
			if (type != null) {
				if (type.equalsIgnoreCase("submit")) {
					delegate = new IxSubmitButton();
				} else if (type.equalsIgnoreCase("image")) {
					delegate = new IxImageButton();
				} else if (type.equalsIgnoreCase("reset")) {
					delegate = new IxResetButton();
				} else if (type.equalsIgnoreCase("button")) {
					delegate = new IxPushButton();
				}
			}
		}

		if (delegate != null) {
			// The dataSet, column, control name and CSS class set on this object before the merge
			// are copied to the new delegate, so they survive the swap.
			delegate.setDataSet(getDataSet());
			delegate.setColumnName(getColumnName());
			delegate.setControlName(getControlName());
			delegate.setCssClass(getCssClass());
			delegate.mergeTag(theTag, attributes, terminated);
		}
	}
}
