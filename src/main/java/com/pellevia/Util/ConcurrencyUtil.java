package com.pellevia.Util;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Counts the compass animations still running, so the qibla timer starts no new rotation before
 * the last one ended.
 */
public class ConcurrencyUtil {

	public static final ReentrantReadWriteLock directionChangedLock = new ReentrantReadWriteLock();

	/**
	 * It is guarded by the class lock, since every accessor is static synchronized.
	 */
	private static int numAnimationsOnRun = 0;

	public static synchronized void incrementAnimation() {
		numAnimationsOnRun++;
	}

	public static synchronized void decrementAnimation() {
		numAnimationsOnRun--;
	}

	public static synchronized int getNumAimationsOnRun() {
		return numAnimationsOnRun;
	}

	/**
	 * It tests > 0, so a count below zero also reads as no animation running.
	 */
	public static synchronized boolean isAnyAnimationOnRun() {
		return numAnimationsOnRun > 0;
	}

	public static synchronized void setToZero() {
		numAnimationsOnRun = 0;
	}
}
