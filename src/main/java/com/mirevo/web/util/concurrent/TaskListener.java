package com.mirevo.web.util.concurrent;

/**
 * Receives the events a task sends about itself.
 */
public interface TaskListener
{
	void handleTaskEvent(TaskEvent event);
}
