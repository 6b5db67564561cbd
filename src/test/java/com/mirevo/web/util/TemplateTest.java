/*
 * Parses template text into Templates, builds its ViewLogic tree, sets values, iteration counts or
 * visibility on named nodes, and writes the result. The tests cover a variable, a repeated or
 * hidden block, an IGNORED region and a nested block that indexes a list.
 */
package com.mirevo.web.util;

import static org.junit.Assert.assertEquals;

import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;
import com.mirevo.web.util.template.core.Parser;

import java.io.BufferedReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** Template parsing and rendering, as the dialogs and exporters use it. */
public class TemplateTest {
	/**
	 * Sets at most one variable and one block; the asserts show that the output ends with a
	 * newline.
	 */
	static String render(String text, String var, Object value, String block, int times, boolean visible) throws Exception {
		Templates t = Parser.parse(new BufferedReader(new StringReader(text)));
		ViewLogic v = TemplateAssembler.createViewLogic(t);
		if(var != null) v.getViewLogic(var).setValue(value);
		if(block != null) {
			v.getViewLogic(block).setIterations(times);
			v.getViewLogic(block).setVisible(visible);
		}
		StringWriter out = new StringWriter();
		TemplateAssembler.write(out, t, v);
		return out.toString();
	}

	@Test
	public void variablesAreSetAndBlocksRepeatOrHide() throws Exception {
		// The text between the two IGNORED markers ("x") is missing from both outputs.
		String text = "<p>${title}</p><!-- BEGIN row --><i></i><!-- END row --><!-- IGNORED -->x<!-- IGNORED -->";
		assertEquals("<p>Hi</p><i></i><i></i>\n", render(text, "title", "Hi", "row", 2, true));
		// With visible false the block prints nothing, even though its iteration count is 1.
		assertEquals("<p>Hi</p>\n", render(text, "title", "Hi", "row", 1, false));
	}

	@Test
	public void nestedRowTakesTheInnerIndex() throws Exception {
		Templates t = Parser.parse(new BufferedReader(new StringReader(
			"<!-- BEGIN rows --><!-- BEGIN cells -->${cells[].text}<!-- END cells -->;<!-- END rows -->")));
		ViewLogic v = TemplateAssembler.createViewLogic(t);
		v.getViewLogic("rows").setIterations(2);
		v.getViewLogic("rows").getViewLogic("cells").setIterations(2);
		// Inside the nested loop, cells[] picks the element by the iteration index of the cells
		// block, not of rows, so each row prints "ab" and the output is "ab;ab;".
		v.putContextValue("cells", Arrays.asList(Collections.singletonMap("text", "a"), Collections.singletonMap("text", "b")));
		StringWriter out = new StringWriter();
		TemplateAssembler.write(out, t, v);
		assertEquals("ab;ab;\n", out.toString());
	}
}
