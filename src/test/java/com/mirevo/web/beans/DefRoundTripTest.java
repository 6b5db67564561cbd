/*
 * Checks that each definition parsed from the front end's JSON gives back the same content from
 * toJSONObject. The constants are samples reused as building blocks: ATOM and FONT sit inside
 * LABEL and FIELD, and those sit inside the larger samples. Each sample is written with single
 * quotes. rt runs one sample through its parse and toJSONObject pair and records any failure in a
 * list instead of stopping, so one run reports every def that fails; the final assertTrue prints
 * all of them at once.
 */
package com.mirevo.web.beans;

import static org.junit.Assert.assertTrue;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Every definition that actions parse from the front end's JSON gives the same content back from
 * toJSONObject. Nested definitions (details, groups, fields, atoms, labels, fonts, targets, pages,
 * cells, properties, parameters, conditions, borders) are checked through the defs that hold them.
 */
public class DefRoundTripTest {
	/**
	 * Lets the lambdas below call parse methods that throw checked exceptions; rt catches whatever
	 * they throw.
	 */
	interface Rt { Object json(String s) throws Exception; }

	/**
	 * The smallest field sample; it is used as the field of FIELD and as the operand in the 'exp',
	 * 'paramExp' and 'relation' arrays.
	 */
	static final String ATOM = "{'scope':2,'type':'detail','iname':'Name','dname':'Name'}";
	static final String FONT = "{'name':'Arial','style':1,'size':10,'color':'#000000'}";
	/**
	 * Nests FONT; used as the title of each component sample and as a cover entry of the wizard
	 * doctag.
	 */
	static final String LABEL = "{'scope':2,'type':'lable','real':['Sales'],'valign':1,'halign':2,'bgcolor':'#ffffff',"
			+ "'wordwrap':true,'autofit':false,'ignore-html':false,'font':" + FONT + ",'width':100}";
	/**
	 * Wraps ATOM with label, sort, position and attrs; FIELDS is the list form that headers and
	 * footers take.
	 */
	static final String FIELD = "{'field':" + ATOM + ",'label':'Name','sort':0,'position':1,'attrs':{'w':'10'}}";
	static final String FIELDS = "{'fields':[" + FIELD + "]}";
	/**
	 * A resource sample used on its own and as 'linkrpt' of both link samples and inside
	 * ResourceExt's 'reslst'.
	 */
	static final String RES = "{'name':'/r.cls','ver':2,'last':5,'permission':1,'real':true,'type':3,'dname':'R',"
			+ "'desc':'d','sheets':['s1'],'dependence':{'k':'v'}}";
	/**
	 * Page size and margins as fractional numbers; used by the wizard, its doctag and the export
	 * sample.
	 */
	static final String PAGE = "{'type':'A4','media':1,'orient':0,'width':8.27,'height':11.69,'margin_top':0.5,"
			+ "'margin_left':0.5,'margin_bottom':0.5,'margin_right':0.5}";
	/**
	 * Not a whole object: it has no braces and is spliced between 'objType' and 'type' for both
	 * the filter control and the slider.
	 */
	static final String FILTER = "'title':'Region','fcTitle':'Pick',"
			+ "'applyToAll':true,'scope':2,'fields':[" + FIELD + "],'applyInsts':[{'inst':'T1'}],'currentVal':" + ATOM
			+ ",'paramType':'String','allValues':false,'func':2,'format':'#',"
			+ "'customizeValue':{'valueList':['a','b'],'from':'a','to':'b'}";
	/**
	 * A parameter sample nested in the ParamFormControlDef sample.
	 */
	static final String PARAM = "{'name':'p','sql':12,'pattern':'x','prompt':'P?','ds':'d','allowMultiple':true,"
			+ "'allowAll':false,'allowTypein':false,'isCascading':false,'isAnonymous':false,'isColumn':false,"
			+ "'isBind':false,'isOldCasc':false,'bindColName':'B','isParameters':false,'next':'n','prev':'v',"
			+ "'dispPattern':'dp','owner':[{'lcid':'l','pname':'p'}],'distinctColumns':true}";

	/**
	 * Gives the keys every component sample shares, without braces. For example, comp("TableDef")
	 * sets 'clazz' to com.mirevo.web.beans.TableDef, and the caller wraps it in braces and adds
	 * its own keys.
	 */
	static String comp(String clazz) {
		return "'scope':2,'iname':'C1','dname':'C 1','clazz':'com.mirevo.web.beans." + clazz + "','title':" + LABEL
				+ ",'inherit':true";
	}

	@Test
	public void eachDefinitionComesBackWithTheContentItWasParsedFrom() throws Exception {
		List<String> bad = new ArrayList<String>();
		// The largest sample: details, groups, headers and footers together cover DetailDef-like
		// entries, GroupDef and FIELDS nesting in one def.
		rt(bad, "{" + comp("TableDef") + ",'rptset':'r.cls','exp':['and'," + ATOM + "],'security':{'name':'p','desc':'d'},"
				+ "'style':'Blue','type':1,'hideDetail':false,'createGroupColumn':true,'combineGroupHeaders':false,"
				+ "'details':[{'target':0,'field':'Name','func':'sum','baseOn':'b','blColumnName':'N','fields':[" + FIELD
				+ "]}],'groups':[{'field':" + FIELD + ",'headers':[" + FIELDS + "],'footers':[" + FIELDS + "]}],"
				+ "'headers':[" + FIELDS + "],'footers':[" + FIELDS + "]}", s -> TableDef.parse(s).toJSONObject());
		// Primary and secondary series lists check that both axes of a chart come back.
		rt(bad, "{" + comp("ChartDef") + ",'category':" + FIELD + ",'series':" + FIELD + ",'motionField':" + FIELD
				+ ",'primary':[{'type':'bar','dim':[1,0,0],'values':[" + FIELD + "]}],'has2axis':true,'detail':false,"
				+ "'secondary':[{'type':'line','dim':[0,1,0],'values':[" + FIELD + "]}],'realtime':true,'interval':5,"
				+ "'disNum':20}", s -> ChartDef.parse(s).toJSONObject());
		rt(bad, "{" + comp("CrosstabDef") + ",'cols':[" + FIELD + "],'rows':[" + FIELD + "],'sums':[" + FIELD + "]}",
				s -> CrosstabDef.parse(s).toJSONObject());
		rt(bad, "{" + comp("GMapDef") + ",'geoDicName':'geo','geoType':1,'root':{'field':" + ATOM + ",'location':'L',"
				+ "'locFormula':false,'tip':'T','tipFormula':true,'iconURL':'i.png','iconWidth':12,'iconHeight':12,"
				+ "'shadowURL':'s.png','shadowWidth':10,'shadowHeight':10,'useDefault':false,'imgProportion':true}}",
				s -> GMapDef.parse(s).toJSONObject());
		rt(bad, "{'objType':'com.mirevo.web.beans.FilterControlDef'," + FILTER + ",'type':1}",
				s -> FilterControlDef.parse(s).toJSONObject());
		rt(bad, "{'objType':'com.mirevo.web.beans.SliderDef'," + FILTER + ",'type':2}",
				s -> SliderDef.parse(s).toJSONObject());
		// LinkDef is read through parseJson, not parse, and nests conditions, expressions and a
		// whole resource.
		rt(bad, "{'target':2,'field':'Name','srcComp':'T1','type':0,'desRptset':'r.cls','desRptsheet':'s1','desComp':'T2',"
				+ "'desCatalog':'c.cat','blColumnName':'N','func':'sum','condDefs':[{'desComps':['T2'],'exp':['='," + ATOM
				+ "]}],'paramExp':['and'," + ATOM + "],'relation':['and'," + ATOM + "],'prefix':'a','qName':'q',"
				+ "'mName':'m','suffix':'z','axis':1,'linkrpt':" + RES + "}", s -> LinkDef.parseJson(s).toJSONObject());
		rt(bad, "{'target':0,'type':1,'axis':0,'desRptset':'r','desRptsheet':'s','desComp':'c','desCatalog':'k',"
				+ "'linkrpt':" + RES + "}", s -> SimpleLinkDef.parse(s).toJSONObject());
		rt(bad, "{'target':5,'frame':'_f','transferStyle':true,'window_id':'s1f','channel_id':'ch','condis':{'a':'1'},"
				+ "'params':{'b':'2'},'prefs':{'c':'3'}}", s -> TargetDef.parse(s).toJSONObject());
		rt(bad, "{'target':'path~T1','exp':" + ATOM + "}", s -> SortDef.parse(s).toJSONObject());
		// A few defs take a JSONObject instead of a string, so the sample is parsed here first.
		rt(bad, "{'field':" + FIELD + ",'headers':[" + FIELDS + "],'footers':[" + FIELDS + "]}",
				s -> GroupDef.parse(new JSONObject(s)).toJSONObject());
		rt(bad, "{'name':'Arial','style':2,'size':12,'color':'#ff0000','strikeout':1,'underline':0,'effects':1,"
				+ "'rotation':90,'shearing':0}", s -> FontDef.parse(new JSONObject(s)).toJSONObject());
		rt(bad, "{'conditions':[{'exp':['>'," + ATOM + "],'font':" + FONT + ",'border':{'color':'#000000','thickness':1,"
				+ "'lstyle':1,'transparency':0,'endcaps':0,'tstyle':1,'bstyle':1,'rstyle':1,'shadow':true,"
				+ "'shadow-color':'#808080'},'bgColor':'#00ff00'}]}", s -> ConditionFormatDef.parse(s).toJSONObject());
		rt(bad, "{'conditions':[{'exp':['='," + ATOM + "],'bgColor':'#00ff00','iconURL':'i.png','iconWidth':16,"
				+ "'iconHeight':16,'shadowURL':'s.png','shadowWidth':8,'shadowHeight':8,'imgProportion':true}]}",
				s -> GMapConditionFormatDef.parse(new JSONObject(s)).toJSONObject());
		rt(bad, "{'scope':2,'ds':'d','query':'q','columns':['A','B'],'sqls':['12','4'],'posIdx':'1','direction':'h',"
				+ "'offset':'0','title':'t','type':'x','before':'b','col':'c','insize':'5','verDetail':'v','gname':'g',"
				+ "'gpname':'gp','ingname':'ig','loc':'l'}", s -> ColumnsDef.parse(s).toJSONObject());
		rt(bad, "{'scope':2,'bv':'b','compName':'T1','column':'Name','index':0,'num':10,'sqlType':12,'type':26,"
				+ "'format':'#'}", s -> ColumnValuesDef.parse(s).toJSONObject());
		// A second ColumnValuesDef sample drops 'bv' and adds 'topN' and 'bottomN', so both key
		// sets must come back.
		rt(bad, "{'scope':2,'compName':'T1','column':'Name','index':0,'num':10,'sqlType':12,'type':26,'format':'#','topN':5,'bottomN':3}",
				s -> ColumnValuesDef.parse(s).toJSONObject());
		rt(bad, RES, s -> ResourceDef.parse(s).toJSONObject());
		rt(bad, "{'reslst':[" + RES + "],'active':0}", s -> ResourceExt.parse(s).toJSONObject());
		rt(bad, "{'comp':'T1','props':{'Width':{'compName':'T1','compType':'table','name':'Width','type':3,'value':'10',"
				+ "'parent':'Size','render':true},'Color':{'compName':'T1','compType':'table','name':'Color','type':2,"
				+ "'value':'#ff0000'}},'orderBy':false}", s -> PropertiesDef.parse(s).toJSONObject());
		rt(bad, "{'inst':'T1','width':400,'height':300,'tabulars':{'tb':{'size':'100','vsize':'50','osize':'80',"
				+ "'ovsize':'40','increase':'h','referPoint':'tl','rowIdx':'1','colIdx':'2','fields':['A'],"
				+ "'autoresize':true,'increaseTable':false,'resizeTabular':true}}}",
				s -> ResizePageDef.parse(new JSONObject(s)).toJSONObject());
		// The wizard nests a page, a doctag with its own page and cover, a tabular with one cell
		// and a crosstab component.
		rt(bad, "{'page':" + PAGE + ",'doctag':{'id':'s1f','name':'n','thumb':'t.png','path':'p','multi':true,'mask':3,"
				+ "'cover':[" + LABEL + "],'page':" + PAGE + ",'style':'Blue'},'tabular':{'cols':1,'rows':1,"
				+ "'instance':'tb','rowHeightInfos':{'0':'50'},'colWidthInfos':{'0':'100'},'rows_h':[100],"
				+ "'cols_w':[100],'cells':[{'id':1,'colIndex':0,'rowIndex':0,'colSpan':1,'rowSpan':1,'width':100,"
				+ "'height':100,'alignment':0,'component':'T1','instance':'c1'}]},'comps':[{" + comp("CrosstabDef")
				+ "}],'compIndex':0,'style':'Blue','refs':{'a':1}}", s -> WizardDef.parse(s).toJSONObject());
		rt(bad, "{'format':'pdf','target':1,'file':'a.pdf','style':'s','page':" + PAGE + ",'attrs':{},'lcList':['a']}",
				s -> ExportDef.parse(s).toJSONObject());
		rt(bad, "{'type':0,'fileName':'a.swf','pluginPage':'p','attrs':{'width':320,'height':240}}",
				s -> MultiMediaDef.parse(s).toJSONObject());
		rt(bad, "{'other':true,'hasSubmit':false,'params':[{'rptset':'r.cls','param':" + PARAM + "}],'reports':['r2']}",
				s -> ParamFormControlDef.parse(s).toJSONObject());
		rt(bad, "{'params':[{'lcid':'l1','pname':'p'}],'name':'g','value':['a']}",
				s -> GroupParameter.parse(new JSONObject(s)).toJSONObject());
		// ATOM has one closing brace, so replace appends the extra keys inside the atom object.
		rt(bad, ATOM.replace("}", ",'exp':'a+b','groupBy':true}"), s -> FormulaDef.parse_3(s).toJSONObject());
		rt(bad, ATOM.replace("}", ",'base':'Sales','func':'sum'}"), s -> MeasureDef.parseJson(s).toJSONObject());
		rt(bad, "{'type':1,'url':'a.png','width':10,'height':20}", s -> ImageDef.parse(s).toJSONObject());
		rt(bad, "{'name':'Blue','inherit':true,'replace':false,'isURL':true}", s -> StyleDef.parse(s).toJSONObject());
		rt(bad, "{'path':'/','filter':'*.cls','recursive':true,'permission':3}", s -> TreeDef.parse(s).toJSONObject());
		rt(bad, "{'folder':'/f','name':'d.dsh','desc':'x','status':1,'wover':false,'attached':{'a':1}}",
				s -> SaveAsDef.parse(s).toJSONObject());
		rt(bad, "{'type':'bar','relyAxisY2':true,'isCombo':false,'index':2}", s -> ChartTypeDef.parse(s).toJSONObject());
		rt(bad, "{'target':1,'file':'a.pdf','name':'n','path':'p'}", s -> FileDef.parse(s).toJSONObject());
		rt(bad, "{'pass':'pw','data':'0a1b'}", s -> DigitalFile.parse(s).toJSONObject());
		rt(bad, "{'reportName':'r','components':[{'name':'T1','selected':true}]}", s -> CompListDef.parse(s).toJSONObject());
		// The only sample that is an array; rt wraps both sides in an outer array, so arrays and
		// objects are compared the same way.
		rt(bad, "['a','b']", s -> StringArray.parse(s).toJSONObject());
		// Fails once, listing every sample that threw or came back different.
		assertTrue(String.join("\n", bad), bad.isEmpty());
	}

	/** Compares as parsed JSON, so key order and number spelling do not count. */
	private static void rt(List<String> bad, String sample, Rt f) {
		// The result is put into the project's JSONArray before toString, so objects and arrays
		// serialize the same way.
		String out;
		try {
			out = new JSONArray().put(f.json(sample)).toString();
		} catch (Exception e) {
			// A throw from parse or from toJSONObject is recorded with its sample, and that sample
			// is not compared.
			bad.add(sample + "\n  threw " + e);
			return;
		}
		// org.json reads the single-quoted sample too; a sample it cannot read throws out of the
		// test instead of into bad.
		if (!new org.json.JSONArray("[" + sample + "]").similar(new org.json.JSONArray(out)))
			bad.add(sample + "\n  came back as " + out);
	}
}
