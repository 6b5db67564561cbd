package com.mirevo.web.beans;

/**
 * The names of a report object: its instance name, its display name and its qualified display
 * name.
 */
public interface Name {

	String getInstName();

	void setInstName(String instName);

	String getDispName();

	void setDispName(String dispName);

	String getQualifyDispName();

	void setQualifyDispName(String qualifyDName);
}
