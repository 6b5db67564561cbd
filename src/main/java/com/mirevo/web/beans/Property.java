package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;

import java.awt.Color;
import java.util.Collection;

/**
 * PropertiesDef serializes each entry through toJSONObject and rebuilds it with
 * PropertyImpl.parse. getName is its lookup key: matched exactly in named mode and ignoring case
 * in ordered mode.
 */
public interface Property extends ResultObject
{
    int TRANSPARENT = 0;
    
    String getComponentName();

    String getComponentType();

    /** return the property type */
    int getType();

    /** return the property name */
    String getName();

    /** return the string value of the property
        @return the string value of the property
     */
    String getStringValue();

    /** return the value of the property
        @return the value of the property
     */
    Object getValue();
    
    /**
     * Return the <code>boolean</code> value of the property
     * Should be used only in the case where getValue() returns java.lang.Boolean.
     * @return the <code>boolean</code> value of the property
     */
     boolean booleanValue();

     /** 
      * Return the <code>int</code> value of the property
      * Should be used in the cases where getValue() returns java.lang.Integer.
      * @return the <code>int</code> value of the property
     */
     int intValue();

    /** 
     * Return the <code>double</code> value of the property
     * Should be used only in the case where getValue() returns java.lang.Double.
     * @return the <code>double</code> value of the property
     */
     double doubleValue();

     /** Return the String value of the property
      *  IMPORTANT: For properties that supports only certain string values
      *  (property value types String, character and element) use this method
      *  @return the String value of the property
      */
     String stringValue();

     /** Return the <code>Color</code> value of the property
      *  @return the Color value of the property
      */
      Color colorValue();

    /** set the value of the property
        @param typeVal the value of the property
     */
    void setValue(Object typeVal);

    /**
     * is property disabled?
     */
    boolean isDisabled();

    /**
     * convert "disabled" boolean to the String for disabled property
     */
    String disabledFlag();

    /*
     * can property of component change according to other property of this
     * component?
     */
    boolean canChangeByOther();

    /**
     * indicates that property of this component should be change
     * if other property change.
     * For example, if Label Appear property is "Hyperlink", the Form of the label
     * property should be blue and underlined.
     */
    boolean isChangedByOther();
    /**
     * return property type that property itself depend on when changed
     * For example, if Label Appear is hyperlink, the Form property of this label
     * becomes blue and underlined. return type of Label Appear means the parent type
     * of Form property. If there is no parent type, return -1.
     */
    int getOtherType();

    /**
     * convert "checked" boolean to the String for check box
     */
    String checkedFlag();

    /**
     * is this a parent property?
     */
    boolean isParentProperty();
    
    String getParent();

    /**
     * is this a child property?
     * for example, if this property is ForeColor in the property tab
     * of Property dialog, its parent property is "Background"
     */
    boolean isChildProperty();

    String getChild();

    /** 
     * check whether is render property
     */
    boolean isRenderProperty ();

    /** 
     * check whether is OLE control property
     */
    boolean isOLEControlProperty ();

    Collection<String> getEnumerationSet();

    /**
     * Returns a Property rather than Object, so callers need no cast.
     */
    Property cloneIt();
}
