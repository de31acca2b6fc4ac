/*
 * Checks pickupFilter.accept on file names (directory passed as null): the comma-separated masks
 * match regardless of case, a trailing ".lck" defeats a match, and an empty list with "*.*"
 * accepts every name, README included.
 */
package ixvevik.server.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class pickupFilterTest {
	@Test
	public void masksListAndDefault() {
		pickupFilter f = new pickupFilter("*.edi, *.x12", "*.*");
		assertTrue(f.accept(null, "a.EDI"));
		assertTrue(f.accept(null, "b.x12"));
		assertFalse(f.accept(null, "c.txt"));
		assertFalse(f.accept(null, "a.edi.lck"));
		pickupFilter all = new pickupFilter("", "*.*");
		assertTrue(all.accept(null, "c.txt"));
		assertTrue(all.accept(null, "README"));
		// Each "?" takes one character, so ORDER12 fills order??, and a null second mask is
		// accepted.
		assertTrue(new pickupFilter("order??.*", null).accept(null, "ORDER12.x12"));
	}
}
