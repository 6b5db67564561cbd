/*
 * Defines a tree node with a type, name, value, description, string attributes and ordered
 * children that can be inserted at an index or removed, combining the Name, Field, Scope,
 * ResultObject and Discardable contracts.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.Discardable;

import java.util.Collection;
import java.util.Properties;

public interface JNode
	extends Name, Field, Scope, ResultObject, Discardable
{
	String getID();
	
	int getType();
	
	String getName();
	
	String getValue();
	
	String getDescription();

	Collection<JNode> getChildren();

	int size();

	JNode getChild(int index);
	
	void insertChild(int index, JNode node);
	
    void insertChild(JNode node);
    
    JNode removeChild(int index);
    
    Properties getAttributes();
    
    String getAttribute(String key);
    
    void setAttribute(String key, String value);
}
