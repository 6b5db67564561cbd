/*
 * Parses CSS text into rules and groups selectors that share an identical declaration block.
 * Comments are stripped, the text is split at "}", and each rule is split at "{" into a selector
 * list and declarations. Each declaration map is serialized to "{k:v;...}" and turned into an ID
 * with Tools.getUniqueID, so equal blocks share one ID. toCSSString then writes each group once,
 * as "a,b{...}".
 */
package com.mirevo.web.util.css;

import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public final class CssParser
{
	private static Pattern							pC				= Pattern.compile("/\\*(.*?)\\*/", Pattern.DOTALL);
	private static Pattern							pR				= Pattern.compile("\\}");
	private static Pattern							pL				= Pattern.compile("\\{");
	private static Pattern							pS				= Pattern.compile("\\,");
	/**
	 * Splits at semicolons that are not followed by a ")" before any "(", so a ";" inside url(...)
	 * does not break the value.
	 */
	private static Pattern							pF				= Pattern.compile(";(?![^(]*\\))");
	private static Pattern							pM				= Pattern.compile(":");
	private StringBuilder				srcsb			= null;

	/**
	 * selectorMap keeps only the latest ID per selector. groupMap lists the selectors under each
	 * ID and is only ever appended to.
	 */
	private LinkedHashMap<String, ID> selectorMap;
	private LinkedHashMap<ID, LinkedHashMap<String, String>> declarationMap;

	private LinkedHashMap<ID, List<String>> groupMap;

	private long									version;

	public CssParser(StringBuilder sb)
	{
		this.srcsb = sb;

		this.selectorMap = new LinkedHashMap<String, ID>();
		this.declarationMap = new LinkedHashMap<ID, LinkedHashMap<String, String>>();
		this.groupMap = new LinkedHashMap<ID, List<String>>();
	}

	public CssParser()
	{
		this(new StringBuilder());
	}

	/**
	 * Reads one char at a time until end of stream and does not close the reader.
	 */
	public CssParser(Reader in) throws IOException
	{
		this();
		int c;
		while((c = in.read()) != -1)
			srcsb.append((char) c);
	}

	public void parse()
	{
		String source = srcsb.toString();

		// remove css comments
		source = pC.matcher(source).replaceAll("");

		// For example, "h1, h2 { margin: 0px; color: red }" gives selectors h1 and h2 with margin
		// 0 and color red, stored under the ID of "{margin:0;color:red;}".
		String rules[] = pR.split(source);
		for(String rule : rules)
		{
			rule = rule.trim();
			// Text left over after the last "}" becomes just ";", has no "{", and is skipped at
			// the parts check; only parts[0] and parts[1] are used.
			if(!rule.endsWith(";"))
				rule += ";";
			String parts[] = pL.split(rule);
			if(parts.length < 2)
				continue;
			String selector[] = parseSelector(parts[0]);
			LinkedHashMap<String, String> declaration = parseDeclaration(parts[1]);
			ID id = Tools.getUniqueID(toCSSString(declaration, null).toString());

			for(String sel : selector)
				addRule(sel, declaration, id);
		}
	}

	/**
	 * Uses the first ID passed in, otherwise derives one from the serialized declarations; putting
	 * the same ID again replaces its map.
	 */
	public void addRule(String selector, LinkedHashMap<String, String> declarations, ID... ids)
	{
		ID id = null;

		if(ids != null && ids.length > 0)
			id = ids[0];
		else
			id = Tools.getUniqueID(toCSSString(declarations, null).toString());

		declarationMap.put(id, declarations);
		List<String> list = groupMap.get(id);
		if(list == null)
		{
			list = new ArrayList<String>();
			groupMap.put(id, list);
		}

		list.add(selector);
		selectorMap.put(selector, id);
	}

	public static String[] parseSelector(String s)
	{
		String tmp[] = pS.split(s);
		int len = tmp.length;
		for(int i = 0; i < len; ++i)
			tmp[i] = tmp[i].trim();
		return tmp;
	}

	public static LinkedHashMap<String, String> parseDeclaration(String s)
	{
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		String[] props = pF.split(s);
		for(String prop : props)
		{
			prop = prop.trim();
			if(prop.length() == 0)
				continue;
			// split only at the first colon so values like url(http://...) stay whole
			String[] keyValue = pM.split(prop, 2);
			if(keyValue.length < 2)
				continue;
			String css = keyValue[1].trim();
			// 0px, 0em, 0%, 0in, 0cm, 0mm, 0pc, 0pt, 0ex --> 0
			if(css.startsWith("0"))
				css = css.replaceAll("^(0)(px|em|%|in|cm|mm|pc|pt|ex)", "$1");
			map.put(keyValue[0].trim(), css);
		}
		return map;
	}

	public Iterator<String> selectors()
	{
		return selectorMap.keySet().iterator();
	}

	public LinkedHashMap<String, String> getDeclaration(String selector)
	{
		ID id = selectorMap.get(selector);
		return declarationMap.get(id);
	}

	/**
	 * Also empties the builder given to the constructor, since srcsb is that same object.
	 */
	public void clear()
	{
		srcsb.delete(0, srcsb.length());
		selectorMap.clear();
		declarationMap.clear();
		groupMap.clear();
	}

	/**
	 * Groups appear in the order their IDs were first added, one rule per line.
	 */
	public String toCSSString()
	{
		StringBuilder buf = new StringBuilder();
		Set<Map.Entry<ID, List<String>>> set = groupMap.entrySet();
		for(Map.Entry<ID, List<String>> entry : set)
		{
			ID id = entry.getKey();
			List<String> sels = entry.getValue();
			LinkedHashMap<String, String> decs = declarationMap.get(id);
			buf = toCSSString(sels, decs, buf);
			buf.append("\n");
		}

		return buf.toString();
	}

	public static StringBuilder toCSSString(LinkedHashMap<String, String> decs, StringBuilder buf)
	{
		buf = buf == null ? new StringBuilder() : buf;
		buf.append("{");
		Set<Map.Entry<String, String>> set = decs.entrySet();
		for(Map.Entry<String, String> entry : set)
		{
			buf.append(entry.getKey()).append(":").append(entry.getValue()).append(";");
		}
		buf.append("}");

		return buf;
	}

	public static StringBuilder toCSSString(List<String> sels, LinkedHashMap<String, String> decs, StringBuilder buf)
	{
		buf = buf == null ? new StringBuilder() : buf;

		int len = sels.size();
		for(int i = 0; i < len; ++i)
		{
			buf.append(sels.get(i));
			if(i < len - 1)
				buf.append(",");
		}
		return toCSSString(decs, buf);
	}

	public void setVersion(long version)
	{
		this.version = version;
	}

	public long getVersion()
	{
		return this.version;
	}
}
