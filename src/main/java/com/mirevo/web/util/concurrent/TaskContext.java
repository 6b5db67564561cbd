package com.mirevo.web.util.concurrent;

/**
 * Where a task runs. TaskManager hands itself to every task it schedules.
 */
public interface TaskContext
{
}
