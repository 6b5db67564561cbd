/*
 * Mutable holder for one database value, with a separate field for each Java type plus a null flag
 * and array fields. Each getter returns only its own field, so readers must call the getter that
 * matches the type that was set. Primitives that were never set read as zero or false.
 */
package com.mirevo.web.beans;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import jet.dataservice.api.adapter.WDbValue;

/**
 * WDbValueImpl implements WDbValue
 * @Description Simple holder of a single database value.
 * 
 */
public class WDbValueImpl implements WDbValue {

	private static final long serialVersionUID = 5385888332269515831L;

	/**
	 * Only the field that matches the stored value's type is expected to be meaningful; the others
	 * keep their defaults.
	 */
	private BigDecimal bd;

	private boolean bl;

	private byte bt;

	private byte[] bts;

	private double db;

	private float ft;

	private int it;

	private long lg;

	private short st;

	private String str;

	private Time tm;

	private Timestamp tms;

	private Date dt;

	/**
	 * Kept apart from the typed fields: setting a value does not clear this flag, and setting it
	 * does not clear a value.
	 */
	private boolean isNull;

	private boolean isArray;

	private Object[] array;

	private int arrayType;

	public BigDecimal getBigDecimal() {
		return bd;
	}

	public void setBigDecimal(BigDecimal bd) {
		this.bd = bd;
	}

	public boolean getBoolean() {
		return bl;
	}

	public void setBoolean(boolean bl) {
		this.bl = bl;
	}

	public byte getByte() {
		return bt;
	}

	public void setByte(byte bt) {
		this.bt = bt;
	}

	public byte[] getBytes() {
		return bts;
	}

	public void setBytes(byte[] bts) {
		this.bts = bts;
	}

	public double getDouble() {
		return db;
	}

	public void setDouble(double db) {
		this.db = db;
	}

	public float getFloat() {
		return ft;
	}

	public void setFloat(float ft) {
		this.ft = ft;
	}

	public int getInt() {
		return it;
	}

	public void setInt(int it) {
		this.it = it;
	}

	public long getLong() {
		return lg;
	}

	public void setLong(long lg) {
		this.lg = lg;
	}

	public short getShort() {
		return st;
	}

	public void setShort(short st) {
		this.st = st;
	}

	public String getString() {
		return str;
	}

	public void setString(String str) {
		this.str = str;
	}

	public Time getTime() {
		return tm;
	}

	public void setTime(Time tm) {
		this.tm = tm;
	}

	public Timestamp getTimestamp() {
		return tms;
	}

	public void setTimestamp(Timestamp tms) {
		this.tms = tms;
	}

	public Date getDate() {
		return dt;
	}

	public void setDate(Date dt) {
		this.dt = dt;
	}

	/**
	 * Callers mark SQL NULL here. A typed getter still returns whatever its field holds.
	 */
	public void setNull(boolean b) {
		isNull = b;
	}

	public boolean isNull() {
		return isNull;
	}

	public boolean isArray() {
		return isArray;
	}

	public void setArray(boolean isArray) {
		this.isArray = isArray;
	}

	public Object[] getArray() {
		return array;
	}

	public int getArrayObjectType() {
		return arrayType;
	}
}
