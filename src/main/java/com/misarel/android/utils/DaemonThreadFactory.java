/*
 * Builds each thread with Executors.defaultThreadFactory and marks it as a daemon before returning
 * it.
 */
package com.misarel.android.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Threads that never keep the process alive.
 */
public class DaemonThreadFactory implements ThreadFactory {
	private final ThreadFactory base = Executors.defaultThreadFactory();

	@Override
	public Thread newThread(Runnable r) {
		Thread t = base.newThread(r);
		t.setDaemon(true);
		return t;
	}
}
