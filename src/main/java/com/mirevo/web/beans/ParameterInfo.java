package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.Pair;

import java.util.List;

/**
 * Accessors only. Values are fixed by the implementing class and serialized through ResultObject.
 */
public interface ParameterInfo extends ResultObject {
	
	/**
	 * 参数名
	 * @return
	 */
	public String getName();
	/**
	 * 对应参数的SQL类型
	 * @return
	 */
	public int getSqlType();
	/**
	 * 对应数据类型参数值的格式
	 * @return
	 */
	public String getFormatPattern();
	/**
	 * 参数提示文本
	 * @return
	 */
	public String getPromptText();
	/**
	 * 是否允许选择多项
	 * @return
	 */
	public boolean allowMultiple();
	/**
	 * 是否有 All 选项
	 * @return
	 */
	public boolean allowAll();
	/**
	 * 是否允许输入
	 * @return
	 */
	public boolean allowTypeIn();
	/**
	 * 此参数是否相关联下级参数
	 * @return
	 */
	boolean isCascading();
	/**
	 * 匿名参数
	 * @return
	 */
	boolean isAnonymous();
	/**
	 * 返回下级参数
	 * @return
	 */
	public String getNextCascadingName();
	/**
	 * 返回上级参数
	 * @return
	 */
	public String getPrevCascadingName();
	/**
	 * 返回自定义 SQL数据源
	 * @return 自定义 SQL数据源
	 */
	public String getDataSource();
	
	/**
	 * 返回 DataSource 的显示方式
	 */
	public String getDispPattern();
	
	/** 是否列参数 */
	boolean isColumn();
	/** 是否批量参数 */
	boolean isParameters();
	/** 是否为关联属性 */
	boolean isBindColumn();
	boolean isOldCascading();
	/** 模型属性 */
	String getBindColName();
	/** 关联列的,过滤条件 */
	List<Pair> getOwner();
	/** 是否去重 */
	boolean isDistinctColumns();

}
