package com.gallaria.ixvevik.tclient.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.gallaria.ixvevik.tclient.globalDefs;

import org.junit.Test;

/**
 * The criteria go to SCJOBCRITERIA in the token form scheduleService.processCommand reads.
 */
public class jobCriteriaBeanTest {
	@Test
	public void archiveOfTrackingRangeNamesTheFolder() throws Exception {
		jobCriteriaBean bean = new jobCriteriaBean();
		bean.setJobType(globalDefs.SCHEDTYPE_ARCHIVE);
		bean.rdoTrackingRange.setSelected(true);
		bean.spnLastID.setValue(new Integer(5));
		try {
			bean.getCriteria(globalDefs.SCHEDTYPE_ARCHIVE);
			fail("an archive needs a folder");
		} catch (Exception expected) {
		}
		bean.txtFolder.setText("/srv/archive");
		assertEquals("a 2 from 1 to 5 type 0 /srv/archive", bean.getCriteria(globalDefs.SCHEDTYPE_ARCHIVE));
	}

	@Test
	public void auditCleanUpTakesLevelsAndNoTrackingRange() throws Exception {
		jobCriteriaBean bean = new jobCriteriaBean();
		bean.rdoTrackingRange.setSelected(true);
		bean.setJobType(globalDefs.SCHEDTYPE_AUDIT_CLEAN);
		bean.chkAuditDiagnostic.setSelected(true);
		assertEquals("auditLogClean 1 olderthan 30 type 3 true false true false",
				bean.getCriteria(globalDefs.SCHEDTYPE_AUDIT_CLEAN));
	}
}
