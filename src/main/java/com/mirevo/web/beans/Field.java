package com.mirevo.web.beans;

/**
 * A data field: its field type (@see FieldTypes), its SQL type, scale and precision, its format
 * pattern, and whether it is in use and a summary field.
 */
public interface Field {

	int getFieldType();

	void setFieldType(int fieldType);

	int getSqlType();

	void setSqlType(int sqlType);

	int getScale();

	void setScale(int scale);

	int getPrecision();

	void setPrecision(int precision);

	String getFormatPattern();

	void setFormatPattern(String format);

	boolean isInUse();

	void setInUse(boolean inuse);

	boolean isSummaryField();

	void setSummaryField(boolean isSummary);
}
