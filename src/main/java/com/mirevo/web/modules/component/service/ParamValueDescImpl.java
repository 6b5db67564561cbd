package com.mirevo.web.modules.component.service;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import jet.parameter.UserInput;

/**
 * The values given for one parameter, with the time that relative (expression) values are
 * computed from.
 */
public class ParamValueDescImpl {
	private List<UserInput> userInputValue = new ArrayList<UserInput>();
	private Timestamp timeBaseLine;

	public List<UserInput> getUserInputValue() {
		return userInputValue;
	}

	public void setUserInputValue(List<UserInput> userInputValue) {
		this.userInputValue = userInputValue;
	}

	public Timestamp getTimeBaseLine() {
		return timeBaseLine;
	}

	public void setTimeBaseLine(Timestamp timeBaseLine) {
		this.timeBaseLine = timeBaseLine;
	}
}
