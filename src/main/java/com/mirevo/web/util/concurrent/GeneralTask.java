/*
 * Base task that keeps its ID, listener and context. Its execute only reports an event of type 1
 * to the listener when one is set. Subclasses override execute to do their work, and context is
 * stored for them.
 */
package com.mirevo.web.util.concurrent;

import com.mirevo.web.util.ID;

public class GeneralTask implements Task
{
	private ID								task_id;
	protected TaskListener listener;
	protected TaskContext		context;

	public GeneralTask(ID task_id)
	{
		this.task_id = task_id;
	}

	public final ID getID()
	{
		return task_id;
	}

	public final void setTaskListener(TaskListener listener)
	{
		this.listener = listener;
	}

	public final void setTaskContext(TaskContext context)
	{
		this.context = context;
	}

	public void execute()
	{
		if(listener != null)
			listener.handleTaskEvent(new TaskEventImpl(task_id, 1));
	}
}
