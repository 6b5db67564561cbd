/*
 * Turns template text into an element tree and that tree into ViewLogicImpl nodes.
 * parse(BufferedReader) reads line by line into a buffer, asks parseLine for the earliest tag, and
 * files preceding text as static content, BEGIN/END tags as nested DynamicElement blocks tracked
 * on a stack, and ${...} tags as VariableElement leaves. IGNORED tags toggle a mode that discards
 * everything until the next one.
 */
package com.mirevo.web.util.template.core;

import com.mirevo.web.util.template.Templates;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.Iterator;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Parser {
	
	public static Templates parse(BufferedReader reader) throws IOException, ParseException {
		
		// Synthetic root receiving top-level content; the stack holds the blocks enclosing
		// current, so it is empty exactly when current is root.
		DynamicElement root = new DynamicElement(-2147483645, "__ROOT__");
		
		Stack<DynamicElement> stack = new Stack<DynamicElement>();
		DynamicElement current = root;

		StringBuilder buf = new StringBuilder();
		String line = null, text = null;
		boolean ignored = false;

		line = reader.readLine();
		if(line!=null) { buf.append(line).append("\n"); }
		
		// Plain text is collected here across lines and flushed as a single StaticElement copy
		// when a tag interrupts it, so consecutive static lines merge into one element.
		StaticElement pending = null;
						
		while(buf.length()>0) {
			
			Token token = parseLine(buf);
			
			// While ignoring, non-IGNORED tokens get type -1, which no case handles, so their text
			// is deleted from the buffer without being added anywhere.
			if(ignored&&token.type!=Token.IGN) {
				token.type = -1;
			}

			switch(token.type) {
			
				case Token.BGN:

					text = buf.substring(0, token.start);
					if(text.length()>0) {
						if(pending==null) pending = new StaticElement(text);
						else pending.append(text);
					}
					
					if(pending!=null) { 
						current.append(StaticElement.clone(pending));
						pending = null;
					}

					text = buf.substring(token.start, token.end);

					DynamicElement block = new DynamicElement(3, getBlockName(text, "BEGIN"));
					current.append(block);
					stack.push(current);
					current = block;
												
				break;

				case Token.END:
					
					text = buf.substring(0, token.start);
					if(text.length()>0) {
						if(pending==null) pending = new StaticElement(text);
						else pending.append(text);
					}
					
					if(pending!=null) {
						current.append(StaticElement.clone(pending));
						pending = null;
					}

					text = buf.substring(token.start, token.end);
					
					// The END name must match the innermost open block, e.g. <!-- BEGIN row -->
					// ... <!-- END row -->; otherwise that block's name is reported in the
					// ParseException.
					if(current.getName().equals(getBlockName(text, "END"))==false) {
						throw new ParseException(current.getName(), -1);
					}
					current = stack.pop();
					
				break;
				
				case Token.IGN:
				
					if(ignored==false) {
						
						text = buf.substring(0, token.start);
						if(text.length()>0) {
							if(pending==null) pending = new StaticElement(text);
							else pending.append(text);
						}
						
						if(pending!=null) {
							current.append(StaticElement.clone(pending));
							pending = null;
						}

					}
					
					ignored = (ignored==false);
										
				break;
				
				case Token.VAR:

					text = buf.substring(0, token.start);
					if(text.length()>0) {
						if(pending==null) pending = new StaticElement(text);
						else pending.append(text);
					}
					
					if(pending!=null) { 
						current.append(StaticElement.clone(pending));
						pending = null;
					}

					text = buf.substring(token.start, token.end);
					
					VariableElement variable = new VariableElement(getVariableName(text));
					current.append(variable);
										
				break;
				
				case Token.STATIC:
					
					text = buf.substring(0, token.end);
					
					if(text.length()>0) {
						if(pending==null) pending = new StaticElement(text);
						else pending.append(text);
					}
					
				break;
												
			}
			
			// Consume up to the end of the handled token; text after a tag stays and is rescanned
			// on the next pass together with the next line.
			buf.delete(0, token.end);
						
			line = reader.readLine();
			if(line!=null) { buf.append(line).append("\n"); }
			if(buf.length()==0) { break; }
			
		}
				
		if(pending!=null) {
			current.append(pending);
		}
		
		if(stack.size()>0) {
			throw new ParseException(current.getName(), -1);
		}

		return root;
				
	}
	
	private static String getVariableName(String text) {
		// Strips "${" and "}": "${user.name}" gives "user.name".
		String name = text.substring(2, text.length()-1);
		return name.trim();
	}
	
	private static String getBlockName(String text, String blockType) {
		int p = text.indexOf(blockType);
		String name = text.substring(p+blockType.length(), text.length()-3);
		return name.trim();
	}
	
	/**
	 * Matches word characters mixed with brackets, parentheses, hyphens and single dots, e.g.
	 * ${items[0].name}; whitespace inside the braces prevents a match.
	 */
	static final Pattern VarTag = Pattern.compile("\\$\\{(\\w++[(\\[\\])-]*+(\\.)?+)*+\\}");
	static final Pattern HBgnTag = Pattern.compile("<!--\\s*BEGIN\\s*[a-zA-Z_0-9-]*\\s*-->");
	static final Pattern HEndTag = Pattern.compile("<!--\\s*END\\s*[a-zA-Z_0-9-]*\\s*-->");
	static final Pattern SBgnTag = Pattern.compile("/\\*{3}\\s*BEGIN\\s*[a-zA-Z_0-9-]*\\s*\\*{2}/");
	static final Pattern SEndTag = Pattern.compile("/\\*{3}\\s*END\\s*[a-zA-Z_0-9-]*\\s*\\*{2}/");
	static final Pattern IgnTag = Pattern.compile("<!--\\s*IGNORED\\s*-->");
		
	static class Token {
		static final int VAR = 0;
		static final int BGN = 1;
		static final int END = 2;
		static final int IGN = 3;
		static final int STATIC = 4;
		int type = -1;
		public Token(int type) { this.type = type; }
		int start = Integer.MAX_VALUE;
		int end;
	}
	
	/**
	 * Each slot's index modulo 4 gives its token type, so the null at slot 4 keeps the script tags
	 * on BGN and END; ties on start position go to the earlier slot.
	 */
	static Pattern[] patterns = new Pattern[] {		
		VarTag, 
		HBgnTag, 
		HEndTag, 
		IgnTag, 
		null, 
		SBgnTag, 
		SEndTag };
	
	private static Token parseLine(CharSequence line) {

		Token token = new Token(-1);
		
		int size = patterns.length;
		for(int i=0; i<size; i++) {
			Pattern pattern = patterns[i];
			if(pattern==null) { continue; }
			Matcher m = pattern.matcher(line);
			if(m.find()) {
				// the script-style BEGIN/END tags at 5 and 6 map onto the BGN/END token types
				Token t = new Token(i%4);
				t.start = m.start();
				t.end = m.end();
				if(t.start<token.start) {
					token = t;
				}
			}
		};
		
		if(token.type==-1) {
			token.type = Token.STATIC;
			token.start = 0;
			token.end = line.length();
		}
		
		return token;
		
	}	
	
	/**
	 * Mirrors the block tree as ViewLogicImpl nodes: type-3 blocks are converted recursively and
	 * type-1 variables become named leaves, while static text (type 0) has no case and is left
	 * out. The argument must be a DynamicElement, as the cast requires.
	 */
	public static ViewLogicImpl parse(Templates templates) {
		
		if(templates==null) {
			throw new NullPointerException();
		}
		
		ViewLogicImpl view = new ViewLogicImpl(templates.getType(), templates.getName());
		
			Iterator<Templates> it = ((DynamicElement) templates).iterator();
			while(it.hasNext()) {
				
				Templates t = it.next();
				int type = t.getType();
				
				switch(type) {
					
					case 3: {
						
						ViewLogicImpl o = parse(t);
						view.append(o);
						
					}
					break;
					
					case 1: {
						
						ViewLogicImpl o = new ViewLogicImpl(type, t.getName());
						view.append(o);
						
					}
					break;
					
				}
				
			}
		
		return view;
		
	}
		
}
