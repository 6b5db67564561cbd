package com.mirevo.web.modules.component.service.util;

import java.sql.Types;

import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;

/**
 * Special functions of grouping fields: grouping dates and times by an interval (year, quarter,
 * month, ...).
 */
public class SpecFunctionKit {

	/**
	 * Only date, time and timestamp values can be grouped by a date/time interval.
	 */
	public static boolean supportDateTimeGroupByRange(int sqlType) {
		return sqlType == Types.DATE || sqlType == Types.TIME || sqlType == Types.TIMESTAMP;
	}

	/**
	 * Grouping by the interval unit rangeType, with the other settings at their defaults.
	 */
	public static DateTimeIntervalGrpBy buildDefaultDateTimeGroupBySpecFunc(int rangeType) {
		return new DateTimeIntervalGrpBy(rangeType);
	}
}
