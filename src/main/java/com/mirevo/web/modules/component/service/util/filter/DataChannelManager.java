/*
 * Caches one JDataChannel per set of data container keys and reapplies its filter settings on each
 * request. getJDataChannel looks up the cache with an order-insensitive DataChannelKey and creates
 * a channel from the engine's data service on a miss. It then sets the browse filters and query
 * ids from each container's info, the on-screen filter built from the pair, and the pair's mapped
 * columns. destroy hands every cached channel back to the data service and drops the map.
 */
package com.mirevo.web.modules.component.service.util.filter;

import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.expression.IExpression;
import jet.dataservice.api.JDataChannel;
import jet.dataservice.api.JDataService;
import jet.rptservice.api.DataContainerDataInfo;

public class DataChannelManager {
	private Map<DataChannelKey,JDataChannel> channels = null;
	
	private JDataService DS = null;
	
	private FilterCtrlEngine FCE = null;
	
	public DataChannelManager(FilterCtrlEngine FCE){
		channels = new HashMap<DataChannelKey,JDataChannel>();
		this.FCE = FCE;
		this.DS = FCE.getDataService();
	}
	
	public JDataChannel getJDataChannel(DCKeyEntryPair pair){
		List<ComponentKey> dcKeys = pair.getDcKeys();
		
		// This lookup key wraps the pair's own list only for the search; building it throws if the
		// pair has no data container keys.
		JDataChannel DC = channels.get(
				new DataChannelKey(dcKeys));
		if(DC==null){
			DC = createDataChannel(pair);
			// The stored key wraps a copy, so later changes to the pair's list cannot alter a key
			// already in the map.
			channels.put(new DataChannelKey(new ArrayList<ComponentKey>(dcKeys)), DC);
		}
		
		//建立DHTML Filter
		int size = dcKeys.size();
		// The two arrays are parallel: position i of the filters and of the query ids belongs to
		// dcKeys.get(i), in the current pair's order.
		IExpression[] dhtmlIexps = new IExpression[size];
		int[] qIDs = new int[size];
		
		for(int i=0;i<size;i++){
			ComponentKey dcKey = dcKeys.get(i);
			
			DataContainerDataInfo dcInfo = FCE.getDataContainerInfo(dcKey);
			
			dhtmlIexps[i] = dcInfo.getBrowseFilter();
			qIDs[i] = dcInfo.getComponentQueryId();
		}
		// These settings are applied on every call, hit or miss, so a cached channel picks up the
		// current container filters and the current pair.
		DC.setDhtmlFilters(dhtmlIexps);
		DC.setComponetQueryIds(qIDs);
		
		//设置onScreenFilter
		IExpression sExp = FilterCtrlTool.buildIExpression(pair);
		DC.setOnScreenFlt(sExp);
		
		List<String> columns = pair.getPairMappingNames();
		DC.setColumns(columns.toArray(new String[columns.size()]));
		
		return DC;
	}
	
	
	private JDataChannel createDataChannel(DCKeyEntryPair pair){
		return DS.createDataChannel();
	}
	
	/**
	 * Equality ignores order: keys [A,B] and [B,A] have the same length and each element of one is
	 * found in the other, so both map to the same channel.
	 */
	class DataChannelKey{
		private List<ComponentKey> dcKeys = null;
		
		public DataChannelKey(List<ComponentKey> dcKeys){
			if(dcKeys==null || dcKeys.size()==0){
				throw new RuntimeException("Illegal constructor argumens.");
			}else this.dcKeys=dcKeys;
		}
		
		
		@Override
		public boolean equals(Object obj) {
			if(!(obj instanceof DataChannelKey))return false;
			
			DataChannelKey srcKey = (DataChannelKey)obj;
			if(srcKey.length()!=length()) return false;
			
			List<ComponentKey> srcDcKeys = srcKey.getDCKeys();
			int len = length();
			for(int i=0;i<len;i++){
				ComponentKey e = srcDcKeys.get(i);
				if(!dcKeys.contains(e))
					return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			// equals ignores order, so the hash must as well; the size is the same for equal keys.
			return length();
		}
		
		public List<ComponentKey> getDCKeys(){
			return this.dcKeys;
		}
		
		public int length(){
			return dcKeys.size();
		}
	}

	/**
	 * Each cached channel is destroyed through the data service before the map is cleared and
	 * dropped.
	 */
	public void destroy(){
		Iterator<DataChannelKey> it = channels.keySet().iterator();
		while(it.hasNext()){
			DataChannelKey K = it.next();
			JDataChannel V = channels.get(K);
			
			DS.destroy(V);
		}
		channels.clear();
		channels = null;
	}
}
