package com.borland.internetbeans;

import com.borland.dx.dataset.Variant;

import java.io.InputStream;
import java.util.Map;

/**
 * Tuple-enabled image, pulls its image data from a bound DataSet column, a
 * TupleModel object, or a directly set value.
 */
public class IxImage extends AbstractIxDataWidget {
	private String alt; // Alternate label to use if image cannot be rendered
	private String defaultSource = "";

	private static final String ALT_ATTRIBUTE = "alt";
	private static final String SRC_ATTRIBUTE = "src";
	private static final String[] NO_CLOSURE_TAGS = {};

	private static final String TAG_NAME = "img";
	
	/**
	 * Returns the alternate image label.
	 *
	 * @return the alt property
	 */
	public String getAlt() {
		return alt;
	}

	/**
	 * Sets the ALT attribute. If null is passed in as a label argument, an
	 * attribute of zero-length renders in the page.
	 *
	 * @param label the new label. May be null.
	 */
	public void setAlt(String label) {
		if (label == null)
			alt = "";
		else
			alt = label.trim();
	}

	/**
	 * Obtains the data for the image's source from the tuple model, the bound
	 * DataSet column, or the directly set value.
	 *
	 * @return the image data, or null for an invalid tuple ordinal
	 */
	private Object getImageSource() {
		// Source priority: tuple model, then the bound column, then the directly set value.
		// Ordinal -2 is the marker buildOrdinals sets for a widget without a DataSet.
		if (this.tupleModel == null) {
			/* Read the value from the bound DataSet column */
			if ((this.dataSet != null) && (columnName != null)) {
				Variant var = new Variant();
				this.dataSet.getVariant(columnName, var);
				return var.getAsObject();
			} else {
				/* Without a DataSet, use the value set directly. */
				return this.value;
			}
		} else { // We have a tuple model
			if (tupleOrdinal == -2)
				return null;
			/* -1 means the value is looked up by column name */
			else if (tupleOrdinal != -1)
				return this.tupleModel.getObject(tupleOrdinal);
			else
				return this.tupleModel.getObject(columnName);
		}
	}

	/**
	 * Encoding the src value of the img tag in a data-bound situation is
	 * unsupported, so this method strips out any src= key-value pair.
	 */
	public void mergeTag(String theTag, Map attributes, boolean terminated) {
		/* Merge generic attributes */
		attributes.remove(SRC_ATTRIBUTE);
		// alt is removed from the map so super.mergeTag never sees it. A missing alt becomes ""
		// through setAlt.
		setAlt((String) attributes.remove(ALT_ATTRIBUTE));
		super.mergeTag(theTag, attributes, terminated);
	}

	/**
	 * Images have no body.
	 */
	protected void assembleElementBody(OutputWrapper wrapper) {
	}

	protected void assembleTagAttributes(OutputWrapper wrapper) {
		/*
		 * Stream data is cached and served through ImageServer, referenced by the
		 * src attribute.
		 */
		Object image;

		// Only stream values produce a src attribute, and every call caches the stream again.
		// Example: path "/servlet/com.borland.internetbeans.ImageServer/" with ID 12 ends in
		// ".../ImageServer/12".
		if ((image = getImageSource()) instanceof InputStream) {
			int cacheId;

			/* Register the image in the cache and get its cache identifier */
			cacheId = ImageServer.cacheImage((InputStream) image);
			appendTagAttribute(wrapper, pairAttribute(SRC_ATTRIBUTE, ImageServer.getPath() + cacheId));
		}

		/*
		 * Accept whatever alternate text string the client may have assigned via
		 * setAlt()
		 */
		if (this.getAlt().length() > 0) {
			// alt is never null, because the constructor and setAlt both map null to "".
			appendTagAttribute(wrapper, pairAttribute(ALT_ATTRIBUTE, this.getAlt()));
		}
	}

	protected boolean isElementEmpty() {
		return true;
	}

	protected String[] getClosureTags() {
		return NO_CLOSURE_TAGS;
	}

	protected String getElementType() {
		return TAG_NAME;
	}

	public IxImage() {
		this.alt = "";
	}
}
