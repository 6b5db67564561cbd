package com.mirevo.web.util.concurrent;

import com.mirevo.web.util.ID;

/**
 * What a task reports: its ID, the event type and an optional result.
 */
public interface TaskEvent
{
	ID getTaskID();

	int getEventType();

	Object getResult();
}
