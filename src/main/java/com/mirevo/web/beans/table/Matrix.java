/*
 * Holds a grid of cells as an Object array with row count m and column count n, and reshapes it in
 * place. rotate and compress replace the array and reset m and n, so indexes taken before either
 * call may point at other cells afterwards.
 */
package com.mirevo.web.beans.table;

import java.util.ArrayList;
import java.util.List;

public final class Matrix<E>{
	int m;//行数
	int n;//列数
	/**
	 * Kept as Object because Java cannot create a generic array, so getElement casts each cell
	 * back to E unchecked.
	 */
	Object[][] matrix;

	@SuppressWarnings("unchecked")
	public E getElement(int i,int j){
		return (E)this.matrix[i][j];
	}

	public void setElement(int i,int j,E obj){
		this.matrix[i][j]=obj;
	}

	public int getM() {
		return m;
	}
	public void setM(int m) {
		this.m = m;
	}
	public int getN() {
		return n;
	}
	public void setN(int n) {
		this.n = n;
	}
	public Matrix(int m, int n) {
		super();
		this.m = m;
		this.n = n;
		this.matrix=new Object[m][n];
	}

	public List<E> getRowElements(int i){
		List<E> cells=new ArrayList<E>(n);
		for(int j=0;j<n;j++){
			cells.add(this.getElement(i, j));
		}
		return cells;
	}

	public List<E> getColCells(int j){
		List<E> cells=new ArrayList<E>(m);
		for(int i=0;i<m;i++){
			cells.add(this.getElement(i, j));
		}
		return cells;
	}
	
	/**
	 * Transposes the grid: cell [i][j] goes to [j][i], so a 2x3 grid becomes 3x2, and m and n are
	 * then read back from the new array.
	 */
	public void rotate(){
		Object[][] ret = new Object[n][m];  
		int rn=m;
        for (int i=0;i<rn;i++){  
        	int cn=n;
            for (int j=0;j<cn;j++){  
                ret[j][i] = this.matrix[i][j];  
            }  
        }  
        this.matrix=ret;
        m=ret.length;
        n=ret[0].length;
	}

	/**
	 * Moves each cell of row i into row i+1 where the cell below is null and otherwise leaves it
	 * in place; when i is the last row, row i is just cleared.
	 */
	public void mergeRow(int i){
		int k=i+1;
		if(k>=m){
			for(int j=0;j<n;j++){
				matrix[i][j]=null;
			}
			return; 
		}
		for(int j=0;j<n;j++){
			if(matrix[k][j]==null){
				matrix[k][j]=matrix[i][j];
				matrix[i][j]=null;
			}else{
				Object current=matrix[i][j];
			}
		}
	}

	/**
	 * Works like mergeRow, but where column j+1 already holds a value the cell in column j is
	 * cleared; when j is the last column, column j is cleared.
	 */
	public void mergeCol(int j){
		int k=j+1;
		if(k>=n){
			for(int i=0;i<m;i++){
				matrix[i][j]=null;
			}
			return; 
		}
		for(int i=0;i<m;i++){
			if(matrix[i][k]==null){
				matrix[i][k]=matrix[i][j];
				matrix[i][j]=null;
			}else{
				if(matrix[i][j]!=null){
					matrix[i][j]=null;

				}
			}
		}
	}

	public void emptyRow(int rowIndex){
		for(int i=0;i<n;i++){
			this.matrix[rowIndex][i]=null;
		}
	}
	/**
	 * Drops all-null rows first and then all-null columns; m is reset before the column pass, so
	 * isEmptyCol checks only the kept rows. For example, a 3x3 grid with an empty middle row and
	 * an empty first column becomes 2x2.
	 */
	public void compress(){
		if(m==0){
			return;
		}
		List<Object[]> rows=new ArrayList<Object[]>(m);
		for(int i=0;i<m;i++){
			if(this.isEmptyRow(i)){
				//do nothing
			}else{
				rows.add(this.matrix[i]);
			}
		}
		m=rows.size();
		if(m==0){
			return;
		}
		Object[][] hold=new Object[m][this.n];
		for(int i=0;i<m;i++){
			hold[i]=rows.get(i);
		}
		this.matrix=hold;
		int nn=n;
		for(int j=0;j<n;j++){
			if(this.isEmptyCol(j)){
				nn--;
			}
		}
		Object[][] ret = new Object[m][nn];  
        for (int i=0;i<m;i++){  
        	int t=0;
        	int cn=matrix[0].length;
            for (int j=0;j<cn;j++){  
            	if(this.isEmptyCol(j)){
					continue;
				}
                ret[i][t++] = this.matrix[i][j];  
            }  
        }  
        this.matrix=ret;
        n=ret[0].length;
	}
	private boolean isEmptyRow(int i){
		boolean isEmpty=true;
		for(int j=0;j<n;j++){
			if(this.matrix[i][j]!=null){
				isEmpty=false;
				break;
			}
		}
		return isEmpty;
	}
	private boolean isEmptyCol(int j){
		boolean isEmpty=true;
		for(int i=0;i<m;i++){
			if(this.matrix[i][j]!=null){
				isEmpty=false;
				break;
			}
		}
		return isEmpty;
	}	

	@Override
	public String toString() {
		StringBuilder buf=new StringBuilder();
		for(int i=0;i<m;i++){
			for(int j=0;j<n;j++){
				if(j!=0){
					buf.append(",");
				}
				buf.append(matrix[i][j]);
			}
			buf.append("\n");
		}
		return buf.toString();
	}



}
