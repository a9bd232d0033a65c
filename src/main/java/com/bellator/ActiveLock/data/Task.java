package com.bellator.ActiveLock.data;

/**
 * Base of the background update jobs run by AlarmService.
 */
public abstract class Task implements Runnable
{
}
