package com.mirevo.web.beans;

/**
 * A data container (table, crosstab, chart ...) of a report sheet: its names, its data scope and
 * whether it may be filtered and sorted.
 */
public interface DContainerInfo extends Name, Scope, FilterableInfo, SortableInfo {
}
