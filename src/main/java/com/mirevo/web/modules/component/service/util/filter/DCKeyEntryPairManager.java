/*
 * Pairs filter entries with the data containers they apply to, and turns a filter control's
 * entries into JFilterCtrlInfo objects for the data service. The pair list is supplied from
 * outside through setPairs, and every lookup scans it in list order. getJFilterCtrlInfos takes
 * each entry that applies to at least one data container and gathers the pairs containing it. For
 * each pair it asks the shared DataChannelManager for a configured channel, then wraps the
 * channels with the entry's runtime column and the control's formula info. destroy releases both
 * the pair list and the channels.
 */
package com.mirevo.web.modules.component.service.util.filter;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataservice.api.JDataChannel;
import jet.dataservice.api.JFilterCtrlInfo;
import jet.formula.SpecFormulaInfo;

public class DCKeyEntryPairManager{
	/**
	 * Null until setPairs is called; every lookup treats null as an empty list.
	 */
	private List<DCKeyEntryPair> pairs  = null;
	
	private DataChannelManager dcMgr = null;
	
	public DCKeyEntryPairManager(FilterCtrlEngine FCE){
		this.dcMgr = new DataChannelManager(FCE);
	}
	
	public List<DCKeyEntryPair> getPairsByFCEntry(FilterEntry entry){
		List<DCKeyEntryPair> ret = new ArrayList<DCKeyEntryPair>();
		int size = pairs==null?0:pairs.size();
		for(int i=0;i<size;i++){
			DCKeyEntryPair pair = pairs.get(i);
			if(pair.containsEntry(entry))ret.add(pair);
		}
		return ret;
	}
	
	public List<DCKeyEntryPair> getPairsByFC(FilterCtrl fctrl){
		List<DCKeyEntryPair> ret = new ArrayList<DCKeyEntryPair>();
		
		List<FilterEntry> entries = fctrl.getEntries();
		
		int size = pairs==null?0:pairs.size();
		for(int i=0;i<size;i++){
			DCKeyEntryPair pair = pairs.get(i);
			
			int eSize = entries.size();
			for(int j=0;j<eSize;j++){
				FilterEntry entry = entries.get(j);
				// A pair is added at most once even when it holds several of the control's
				// entries, and the result keeps the order of the pair list.
				if(pair.containsEntry(entry) && !ret.contains(pair)){
					ret.add(pair);
				}
			}
		}
		return ret;
	}
	
	public int size(){
		return pairs==null?0:pairs.size();
	}
	
	public List<JFilterCtrlInfo> getJFilterCtrlInfos(FilterCtrl fctrl){
		List<JFilterCtrlInfo> l = new ArrayList<JFilterCtrlInfo>();
		
		List<FilterEntry> entries = fctrl.getEntries();
		int size = entries==null?0:entries.size();
		for(int i=0;i<size;i++){
			FilterEntry entry = entries.get(i);
			
			List<ComponentKey> applyDCs = entry.getApplyDCs();
			// Entries applied to no data container produce no info, so the result can be shorter
			// than the control's entry list.
			if(applyDCs==null || applyDCs.size()==0)continue;
			
			// This local list shadows the field and holds only the pairs that contain this entry.
			List<DCKeyEntryPair> pairs = getPairsByFCEntry(entry);
			String column = entry.getRuntimeColumnName();
			SpecFormulaInfo sfi = fctrl.getSpi();
			
			JFilterCtrlInfo fInfo = getJFilterCtrlInfo(pairs,column,sfi);
			l.add(fInfo);
		}
		
		return l;
	}
	
	private JFilterCtrlInfo getJFilterCtrlInfo(List<DCKeyEntryPair> pairs,String column,SpecFormulaInfo sfi){
		JFilterCtrlInfo ctInfo = null;
		List<JDataChannel> chs = new ArrayList<JDataChannel>();
		int size = pairs==null?0:pairs.size();
		for(int i=0;i<size;i++){
			DCKeyEntryPair pair = pairs.get(i);
			
			JDataChannel ch = getJDataChannel(pair);
			chs.add(ch);
		}
		
		// The column and formula arrays always have one element, while the channel array has one
		// element per matching pair.
		try {
			ctInfo = new JFilterCtrlInfo(
					chs.toArray(new JDataChannel[chs.size()]),
					new String[]{column},
					new SpecFormulaInfo[]{sfi}
					);
		} catch (DSException e) {
			// A data service failure is rethrown as the unchecked WRException with this code.
			throw new WRException(458753,e);
		}
		return ctInfo;
	}
	
	public JDataChannel getJDataChannel(DCKeyEntryPair pair){
		return dcMgr.getJDataChannel(pair);
	}
	
	/**
	 * Both fields end up null, so later lookups see no pairs and the channel manager is no longer
	 * available.
	 */
	public void destroy(){
		if(pairs!=null){
			pairs.clear();
			pairs = null;
		}
		if(dcMgr!=null){
			dcMgr.destroy();
			dcMgr = null;
		}
	}
	
	/**
	 * Returns the first pair in list order whose keys include the given key, or null if none does.
	 */
	public DCKeyEntryPair getPairByDCKey(ComponentKey key){
		int size = pairs==null?0:pairs.size();
		for(int i=0;i<size;i++){
			DCKeyEntryPair pair = pairs.get(i);
			if(pair.containsDCKey(key))return pair;
		}
		return null;
	}
	
	/**
	 * Returns the live list rather than a copy.
	 */
	public List<DCKeyEntryPair> getPairs() {
		return pairs;
	}
	
	public void setPairs(List<DCKeyEntryPair> pairs) {
		this.pairs = pairs;
	}
}
