package ixvevik.server.services.standard;

import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.services.ixvevikService;

public class transmitBaseTest {
	/** Nanoseconds of CPU the service's own thread uses in one second while paused. */
	static long pausedCpu(ixvevikService svc) throws Exception {
		ServerHarness.start();
		Thread t = new Thread((Runnable) svc);
		t.start();
		try {
			Thread.sleep(500);
			svc.pauseService();
			Thread.sleep(2500); // the pass under way when paused ends first
			ThreadMXBean mx = ManagementFactory.getThreadMXBean();
			long cpu = mx.getThreadCpuTime(t.getId());
			Thread.sleep(1000);
			return mx.getThreadCpuTime(t.getId()) - cpu;
		} finally {
			svc.stopService();
		}
	}

	@Test
	public void pausedServiceWaitsBetweenPasses() throws Exception {
		long used = pausedCpu(new sshSendService());
		assertTrue("paused service used " + used / 1000000 + " ms of CPU in one second", used < 200000000L);
	}
}
