/*
 * Returns a new list, in the original order, of the objects in slist that are reached from jetObj
 * within maxLevel parent steps. The input list is left unchanged. With maxLevel 1, only direct
 * children remain.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.dom;

import java.util.ArrayList;
import java.util.List;

import jet.controls.JetObject;

public class FilterChildrenByUplevel {
	public static List<JetObject> Filter(JetObject jetObj, List<JetObject> slist, int maxLevel){
		List<JetObject> list = new ArrayList<>();
		
		for (int i = 0; i < slist.size(); i++) {
			JetObject obj = slist.get(i);
			if(Posterity.Is(obj, jetObj, maxLevel)){
				list.add(obj);
			}
		}
		return list;
	}
}
