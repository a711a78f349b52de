package com.bytedance.sdk.dp.proguard.thread;

/**
 * A unit of work for {@link TaskExecutor}.
 */
public abstract class Task implements Runnable {
}
