package ixvevik.server.services.standard;

import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

import org.junit.Test;

import ixvevik.server.ServerHarness;

public class transmitBaseTest {
	@Test
	public void pausedServiceWaitsBetweenPasses() throws Exception {
		ServerHarness.start();
		sshSendService svc = new sshSendService();
		Thread t = new Thread(svc);
		t.start();
		try {
			Thread.sleep(500);
			svc.pauseService();
			Thread.sleep(300);
			ThreadMXBean mx = ManagementFactory.getThreadMXBean();
			long cpu = mx.getThreadCpuTime(t.getId());
			Thread.sleep(1000);
			long used = mx.getThreadCpuTime(t.getId()) - cpu;
			assertTrue("paused service used " + used / 1000000 + " ms of CPU in one second", used < 200000000L);
		} finally {
			svc.stopService();
		}
	}
}
