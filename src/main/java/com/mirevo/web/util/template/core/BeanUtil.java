/*
 * Resolves dotted, indexed expressions such as "order.items[0].name" against maps, lists, arrays
 * and objects. getByPath splits the path into Tokens and applies each with getByToken, which
 * dispatches on objectType and recurses for bracket indices. Object properties go through a
 * per-class BeanGetter kept in beanGetters, which finds a reflective accessor once and caches it
 * per property name.
 */
package com.mirevo.web.util.template.core;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public final class BeanUtil {
			
	/**
	 * Cached accessor: a method invoked with params (null for getters, the property name for
	 * get(String)) or else a public field; failures are rethrown wrapped in RuntimeException.
	 */
	private static final class PropertyGetter {
		
		Method method = null;
		Object[] params = null;
		Field field = null;
		
		public Object get(Object bean) {
			try {
				if(this.method!=null) {
					return method.invoke(bean, params);
				}
				if(this.field==null) {
					return null;
				}
				return this.field.get(bean);
			}
			catch(Exception e) { throw new RuntimeException(e); }
		}
		
	}
		
	private static final class BeanGetter {
		
		Hashtable<String,PropertyGetter> propGetters = new Hashtable<String,PropertyGetter>();
		Class beanClass = null;
		
		public Object get(Object bean, String propertyName) {
			
			if(bean==null || propertyName==null) {
				return null;
			}
			
			PropertyGetter getter = this.propGetters.get(propertyName);
			
			// Uncached name: candidates are tried in order (method named as the property, getX,
			// isX, public field, get(String)) and the first that succeeds is cached. Here an
			// exception just moves on to the next candidate; after caching, the same failure
			// surfaces as RuntimeException. With no match, null is returned, nothing is cached,
			// and the search repeats next time.
			if(getter==null) {
				
				boolean hit = false;
				
				Object value = null;
				Class[] args = (Class[]) null;
				Method method = null;
				Object[] params = (Object[]) null;
				Field field = null;
				String methodName = null;
				String propName = Character.toUpperCase(propertyName.charAt(0))+propertyName.substring(1);

				if(hit==false) {
					methodName = propertyName;
					try {
						method = this.beanClass.getMethod(methodName, args);
						value = method.invoke(bean, params);
						hit = true;
					}
					catch(Exception e) {
						method = null;
					}
				}

				if(hit==false) {
					methodName = "get"+propName;
					try {
						method = this.beanClass.getMethod(methodName, args);
						value = method.invoke(bean, params);
						hit = true;
					}
					catch(Exception e) {
						method = null;
					}
				}

				if(hit==false) {
					methodName = "is"+propName;
					try {
						method = this.beanClass.getMethod(methodName, args);
						value = method.invoke(bean, params);
						hit = true;
					}
					catch(Exception e) {
						method = null;
					}
				}

				if(hit==false) {
					try {
						field = this.beanClass.getField(propertyName);
						value = field.get(bean);
						hit = true;
					}
					catch(Exception e) {
						field = null;
					}
				}

				if(hit==false) {
					methodName = "get";
					try {
						method = this.beanClass.getMethod(methodName, String.class);
						params = new Object[]{propertyName};
						value = method.invoke(bean, params);
						hit = true;
					}
					catch(Exception e) {
						method = null;
					}
				}
				
				if(hit) {
					getter = new PropertyGetter();
					getter.field = field;
					getter.method = method;
					getter.params = params;
					this.propGetters.put(propertyName, getter);
				}
				
				return value;
				
			}
			
			return getter.get(bean);
			
		}
		
	}
	
	public static final int NULL = 0;
	public static final int STRING = 1;
	public static final int MAP = 2;
	public static final int LIST = 3;
	public static final int ARRAY = 4;
	public static final int BEAN = 5;
	/**
	 * Arrays, including primitive arrays, are detected through getClass().isArray(); anything not
	 * null, a String, Map, List or array counts as a bean.
	 */
	public static int objectType(Object bean) {
		if(bean==null) return NULL;
		if(bean instanceof String) return STRING;
		if(bean instanceof Map) return MAP;
		if(bean instanceof List) return LIST;
		if(bean.getClass().isArray()) return ARRAY;
		else return BEAN;
	}
	
	public static final class Token {
		String name = null;
		/**
		 * Up to DIM bracket indices in source order; -1 marks an unused slot, so an explicit index
		 * of -1 is indistinguishable from none.
		 */
		int[] index = new int[]{ -1, -1, -1, -1 };
		public Token(String name) { this.name=name; }
	}

	public static Object getByName(Object bean, String name) {
		if(name==null) return null;
		Token token = parsePropertyName(name);
		return getByToken(bean, token);
	}
	
	/**
	 * Maps and beans look up the name and then pass any indices on to the found value; lists and
	 * arrays use index[0] and recurse with the rest shifted left. For "m[1][2]" on a map, m's
	 * value receives {1,2,-1,-1}, then its element 1 receives {2,-1,-1,-1}. Strings and null give
	 * null; an out-of-range index throws.
	 */
	public static Object getByToken(Object bean, Token token) {
		
		if(token==null) return null;

		Object ret = null;
		
		int type = objectType(bean);

		switch(type) {
			
			case MAP: {
				Map map = (Map) bean;
				ret = map.get(token.name);
				if(ret!=null&&token.index[0]!=-1) {
					Token t = new Token("IDX");
					System.arraycopy(token.index, 0, t.index, 0, DIM);
					ret = getByToken(ret, t);
				}
			}
			break;
			
			case BEAN: {
				Class clazz = bean.getClass();
				String className = clazz.getName();
				BeanGetter G = beanGetters.get(className);
				if(G==null) {
					G = new BeanGetter();
					G.beanClass = clazz;
					beanGetters.put(className, G);
				}
				ret = G.get(bean, token.name);
				if(ret!=null&&token.index[0]!=-1) {
					Token t = new Token("IDX");
					System.arraycopy(token.index, 0, t.index, 0, DIM);
					ret = getByToken(ret, t);
				}
			}
			break;
			
			case LIST: {
				List list = (List) bean;
				int idx = token.index[0];
				if(list.size()==0||idx==-1) break;
				ret = list.get(idx);
				if(ret!=null&&token.index[1]!=-1) {
					Token t = new Token("IDX");
					System.arraycopy(token.index, 1, t.index, 0, DIM-1);
					ret = getByToken(ret, t);
				}
			}
			break;
			
			case ARRAY: {
				int idx = token.index[0];
				if(Array.getLength(bean)==0||idx==-1) break;
				ret = Array.get(bean, idx);
				if(ret!=null&&token.index[1]!=-1) {
					Token t = new Token("IDX");
					System.arraycopy(token.index, 1, t.index, 0, DIM-1);
					ret = getByToken(ret, t);
				}
			}
            break;
			
		}
		
		return ret;		
		
	}
	
	public static Object getByPath(Object bean, String path) {
		
		if(bean==null) return null;
		
		ArrayList<Token> list = parsePropertyPath(path);
		int n = list.size();
		if(n==0) return null;

		// a missing step is skipped and resolution goes on from the last value found
		Object o = bean;
		Object b = o;
		for(int i=0; i<n; i++) {
			Token t = list.get(i);
			o = getByToken(b,t);
			if(o==null) {
				o = b;
			}
			else {
				b = o;
			}
		}
		
		// A path ending on a map, list or array gives null; if every step missed, the starting
		// object itself is judged the same way.
		int type = objectType(b);
		switch(type) {
			case MAP:
			case LIST:
			case ARRAY: {
				return null;			
			}
			default: {
				return b;
			}
		}
		
	}
	
	/**
	 * Shared by every call and keyed by class name, so repeated lookups on one class reuse its
	 * BeanGetter and cached accessors.
	 */
	static Hashtable<String,BeanGetter> beanGetters = new Hashtable<String,BeanGetter>();
	public static final int DIM = 4;
	
	/**
	 * Empty segments from leading, trailing or doubled dots are skipped, so "a..b" gives two
	 * tokens; a null path gives an empty list.
	 */
	public static ArrayList<Token> parsePropertyPath(String path) {
		ArrayList<Token> list = new ArrayList<Token>();
		if(path==null) return list;
		String[] tmp = path.split("\\.");
		for(int i=0; i<tmp.length; i++) {
			String s = tmp[i];
			if(s.length()<=0) continue;
			Token t = parsePropertyName(tmp[i]);
			list.add(t);
		};
		return list;		
	}
	
	/**
	 * Splits on "[" and drops each piece's last character as the closing bracket: "items[2][3]"
	 * gives name "items" and index {2,3,-1,-1}. A non-numeric index throws NumberFormatException,
	 * and more than DIM indices overflow the array.
	 */
	public static Token parsePropertyName(String name) {
		
		if(name==null) return null;
		
		String[] list = name.split("\\[");
		Token t = new Token(list[0]);
		int len = list.length;
		
		if(len>1) {
			for(int i=1; i<len; i++) {
				String tmp = list[i];
				tmp = tmp.substring(0, tmp.length()-1);
				t.index[i-1] = Integer.parseInt(tmp);
			};
		}
		
		return t;
		
	}
	
}
