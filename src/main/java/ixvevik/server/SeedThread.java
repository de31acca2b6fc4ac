/*
 * Draws one value from IAIK's default SecRandom on a minimum-priority thread, which triggers its
 * seeding off the calling thread.
 */
package ixvevik.server;

import iaik.security.random.SecRandom;

class SeedThread extends Thread
{
	final private serverMain server;
	SeedThread(serverMain server)
	{
		this.server = server;
	}

	public void run()
	{
		setPriority(Thread.MIN_PRIORITY);
		SecRandom.getDefault().nextInt();//kick start seeding
	}
}
