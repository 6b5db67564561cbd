/*
 * Serializable holder of a resource name, an integer type and a free-text description. The name is
 * set only by a constructor and can be null; the one-argument constructor leaves the type at 0.
 */
package com.mirevo.web.beans;

import java.io.Serializable;

public class RName implements Serializable {
	
	public RName(String resName) {
		this.resName = resName;
	}
	
	public RName(int resType, String resName) {
		this(resName);
		this.resType = resType;
	}
	
	public String getName() {
		
		return resName;
	}

	public int getType() {

		return resType;
	}
	
	public void setType(int resType) {
		this.resType = resType;
	}

	public String getDescription() {
		
		return description;
	}
	
	public void setDescription(String desc) {
		
		this.description = desc;
	}
	
	private String resName;
	
	private int resType;
	
	private String description;
	
	private static final long serialVersionUID = -473146581887657646L;
}
