/*
 * Decides whether two chart types may be combined, using a table of mutually exclusive pairs that
 * is read in both directions. Bubble is the only type that conflicts, with Bar, Line, Area, Bench
 * and Stock.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.components.chart.type.combo;

import java.util.HashSet;
import java.util.Set;

public class ComboTypes {
	static String[][] MutuallyExclusiveTypes = { { "Bubble", "Bar" },
			{ "Bubble", "Line" }, { "Bubble", "Area" }, { "Bubble", "Bench" },
			{ "Bubble", "Stock" } };

	static boolean IsMutuallyExclusiveTypes(String type1, String type2) {
		Set meTypes = GetMutuallyExclusiveTypes(type1);
		// The second type is matched case-sensitively: ("bubble", "Bar") is true, but ("Bubble",
		// "bar") is false.
		return meTypes.contains(type2);
	}

	private static Set GetMutuallyExclusiveTypes(String type1) {
		Set set = new HashSet();
		for (int i = 0; i < MutuallyExclusiveTypes.length; i++) {
			String[] mets = MutuallyExclusiveTypes[i];
			// The first type is matched case-insensitively in either column, so ("Bar", "Bubble")
			// gives {Bubble}.
			if (type1.equalsIgnoreCase(mets[0])) {
				set.add(mets[1]);
			} else if (type1.equalsIgnoreCase(mets[1])) {
				set.add(mets[0]);
			}
		}

		return set;
	}

	public static boolean canNotCombo(String type, String subtype,
			String comboType, String comboSubType) {
		// Subtypes are ignored; only the two main types decide.
		return IsMutuallyExclusiveTypes(type, comboType);
	}
}
