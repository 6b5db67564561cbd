package com.mirevo.web.util.concurrent;

import com.mirevo.web.util.ID;

/**
 * A unit of work that TaskManager runs once or periodically, keyed by its ID.
 */
public interface Task
{
	ID getID();

	void setTaskListener(TaskListener listener);

	void setTaskContext(TaskContext context);

	void execute();
}
