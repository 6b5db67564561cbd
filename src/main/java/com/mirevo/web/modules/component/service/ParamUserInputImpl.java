package com.mirevo.web.modules.component.service;

import java.util.Date;

import jet.parameter.UserInput;

/**
 * A parameter value as the user gave it: plain text, or an expression with the date it is
 * evaluated for.
 */
public class ParamUserInputImpl implements UserInput {
	private String userInput;
	private boolean expression;
	private Date selectedDate;

	public String getUserInput() {
		return userInput;
	}

	public void setUserInput(String userInput) {
		this.userInput = userInput;
	}

	public boolean isExpression() {
		return expression;
	}

	public void setExpression(boolean expression) {
		this.expression = expression;
	}

	public Date getSelectedDate() {
		return selectedDate;
	}

	public void setSelectedDate(Date selectedDate) {
		this.selectedDate = selectedDate;
	}
}
