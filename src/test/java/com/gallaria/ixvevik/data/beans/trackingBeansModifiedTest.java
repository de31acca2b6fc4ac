/*
 * Loads tracking beans from positional rows and checks that setters, and in one case a getter, add
 * [column, value] pairs to modFields in call order.
 */
package com.gallaria.ixvevik.data.beans;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;
import java.util.Vector;

import org.junit.Test;

/** A setter on a loaded tracking bean records the new value as the one the update writes. */
public class trackingBeansModifiedTest {

	/**
	 * Index 0 stays null and the given values follow it from index 1.
	 */
	private static Vector row(Object... values) {
		Vector v = new Vector();
		v.add(null);
		for (Object o : values) v.add(o);
		return v;
	}

	@Test
	public void settersRecordTheNewValue() throws Exception {
		Trackinglogheader header = new Trackinglogheader();
		header.initFromData(row(1, "LOCAL", "REMOTE", null, null, null, null, 0, 0, null, null, null, null, null, null,
				1, null, null, null, null));
		header.setTllocalpartner("OTHER");
		header.setTlremotepartner("FAR");
		// Loading through initFromData left modFields empty, so only the two setter calls appear.
		assertEquals("[[TLLOCALPARTNER, OTHER], [TLREMOTEPARTNER, FAR]]", header.modFields.toString());

		Trackinglogdetails details = new Trackinglogdetails();
		details.initFromData(row(1, 2, null, 0, "in", null, null, null, 0, 0, 0, null, null, null, null, null, 0, 0, 0,
				null));
		details.setTldinputdir("out");
		assertEquals("[[TLDINPUTDIR, out]]", details.modFields.toString());

		Trackinglog log = new Trackinglog();
		Timestamp start = new Timestamp(1000L);
		log.setTlstartdt(start);
		// After clearing, the getter call on its own adds an entry that holds the start timestamp.
		log.modFields.clear();
		log.getTltransmitdt();
		assertEquals(start, ((Vector) log.modFields.get(0)).get(1));
	}
}
