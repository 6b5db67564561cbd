/*
 * Base for enum-like type registries: each constant is a T pairing an integer code with a display
 * name.
 */
package com.mirevo.web;

import java.io.Serializable;

@SuppressWarnings("serial")
public abstract class Types implements Serializable {
	public static interface Type extends Serializable {
		public String strType();
		public int intType();
	}

	public static class T implements Type {
		int	intType;
		String strType;
		
		public T(int intType, String strType) {
			this.intType = intType;
			this.strType = strType;
		}
		
		public final int intType() {
			return intType;
		}
		public final String strType() {
			return strType;
		}

		/**
		 * Renders as name, colon, code, e.g. "IE:0".
		 */
		public String toString () {
			StringBuilder buf = new StringBuilder(strType);
			buf.append(":").append(intType);
			return buf.toString();
		}
		
		/**
		 * Equality and hashCode use only the code, so T(1, "Firefox") equals T(1, "Other") and
		 * both hash to 1.
		 */
		public final boolean equals(Object obj) {
			if(obj instanceof T) {
				if(intType == ((T)obj).intType)
					return true;
				else
					return false;
			}else {
				return false;
			}
		}
		public int hashCode() {
			return intType;
		}		

		private static final long serialVersionUID = -1736082245479039802L;
	}
	
	private static final long serialVersionUID = -2895217836103265137L;
}
