/*
 * Event value carrying a task ID and type fixed at construction, plus a result that stays null
 * until setResult is called.
 */
package com.mirevo.web.util.concurrent;

import com.mirevo.web.util.ID;

public final class TaskEventImpl implements TaskEvent
{
	private ID			task_id;
	private int		type;
	private Object	result;

	public TaskEventImpl(ID task_id, int type)
	{
		this.task_id = task_id;
		this.type = type;
	}

	public ID getTaskID()
	{
		return task_id;
	}

	public int getEventType()
	{
		return type;
	}

	public Object getResult()
	{
		return result;
	}

	public void setResult(Object result)
	{
		this.result = result;
	}
}
