package com.garrilix.thread;

/**
 * A unit of work handed to {@link ThreadUtils}.
 */
public abstract class ThreadTask implements Runnable {
}
