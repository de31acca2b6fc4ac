package com.gallaria.ixvevik.tclient.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class certOpenFilterTest {
	@Test
	public void acceptsFoldersAndListedExtensionsInAnyCase() {
		certOpenFilter filter = new certOpenFilter();
		filter.addExtension("cer");
		filter.addExtension("p7b");
		filter.setDescription("Certificate Files");
		assertTrue(filter.accept(new File(System.getProperty("java.io.tmpdir"))));
		assertTrue(filter.accept(new File("partner.CER")));
		assertTrue(filter.accept(new File("chain.p7b")));
		assertFalse(filter.accept(new File("partner.cer.bak")));
		assertFalse(filter.accept(new File("cer")));
		assertEquals("Certificate Files (*.cer, *.p7b)", filter.getDescription());
	}
}
