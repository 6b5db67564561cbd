/*
 * Fixed-size two-dimensional grid of generic cells, stored as an Object array with m rows and n
 * columns kept in step with it. Callers fill cells, then can transpose the grid, shift a row or
 * column into the empty cells of the next one, and compress away rows and columns that hold only
 * nulls. rotate and compress replace the array and update m and n, so row and column indexes taken
 * before those calls no longer line up.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import java.util.ArrayList;
import java.util.List;

public final class Matrix<E>
{
	int				m;
	int				n;
	Object[][]		matrix;

	/**
	 * Creates a matrix with m rows and n columns.
	 */
	public Matrix(int m, int n)
	{
		this.m = m;
		this.n = n;
		this.matrix = new Object[m][n];
	}

	@SuppressWarnings("unchecked")
	public E getElement(int i, int j)
	{
		return (E) matrix[i][j];
	}

	public void setElement(int i, int j, E obj)
	{
		matrix[i][j] = obj;
	}

	public List<E> getRowElements(int i)
	{
		List<E> cells = new ArrayList<E>(n);
		for (int j = 0; j < n; j++)
		{
			cells.add(this.getElement(i, j));
		}
		return cells;
	}

	public List<E> getColCells(int j)
	{
		List<E> cells = new ArrayList<E>(m);
		for (int i = 0; i < m; i++)
		{
			cells.add(this.getElement(i, j));
		}
		return cells;
	}

	/**
	 * Transposes the matrix: rows become columns.
	 */
	public void rotate()
	{
		Object[][] ret = new Object[n][m];
		for (int i = 0, rn = m; i < rn; i++)
		{
			for (int j = 0, cn = n; j < cn; j++)
			{
				ret[j][i] = matrix[i][j];
			}
		}
		this.matrix = ret;
		m = ret.length;
		n = ret[0].length;
	}

	/**
	 * Moves each cell of row i down into row i+1, but only where that cell is null. Where row i+1
	 * already has a value, row i keeps its own. For the last row there is no next row, so nothing
	 * changes.
	 */
	public void mergeRow(int i)
	{
		int k = i + 1;
		if (k >= m)
			return;

		// is empty
		for (int j = 0; j < n; j++)
		{
			if (matrix[k][j] == null)
			{
				matrix[k][j] = matrix[i][j];
				matrix[i][j] = null;
			}
			else
			{
				// def there is value. do nothing
			}
		}

	}

	/**
	 * Moves the values of column j into the empty cells of column j + 1.
	 * @param j
	 */
	public void mergeCol(int j)
	{
		int k = j + 1;
		if (k >= n)
			return;

		// is empty
		for (int i = 0; i < m; i++)
		{
			if (matrix[i][k] == null)
			{
				matrix[i][k] = matrix[i][j];
				matrix[i][j] = null;
			}
			else
			{
				// def there is value. do nothing
			}
		}
	}

	/**
	 * Removes rows that are all null first, then columns that are all null; a 3x3 grid whose
	 * middle row and first column are empty becomes 2x2. When every row is empty, m becomes 0 and
	 * the array is left as it was.
	 */
	public void compress()
	{
		if (m == 0)
			return;
		List<Object[]> rows = new ArrayList<Object[]>(m);
		for (int i = 0; i < m; i++)
		{
			if (!isEmptyRow(i))
				rows.add(matrix[i]);
		}
		m = rows.size();
		if (m == 0)
			return;
		matrix = new Object[m][n];
		for (int i = 0; i < m; i++)
			matrix[i] = rows.get(i);

		int nn = n;
		for (int j = 0; j < n; j++)
		{
			if (isEmptyCol(j))
				nn--;
		}

		Object[][] ret = new Object[m][nn];
		for (int i = 0; i < m; i++)
		{
			nn = 0;
			for (int j = 0, cn = matrix[0].length; j < cn; j++)
			{
				if (!isEmptyCol(j))
				{
					ret[i][nn] = matrix[i][j];
					nn++;
				}
			}
		}
		this.matrix = ret;
		n = ret[0].length;
	}

	private boolean isEmptyRow(int i)
	{
		boolean isEmpty = true;
		for (int j = 0; j < n; j++)
		{
			if (matrix[i][j] != null)
			{
				isEmpty = false;
				break;
			}
		}
		return isEmpty;
	}

	private boolean isEmptyCol(int j)
	{
		boolean isEmpty = true;
		for (int i = 0; i < m; i++)
		{
			if (matrix[i][j] != null)
			{
				isEmpty = false;
				break;
			}
		}
		return isEmpty;
	}

	@Override
	public String toString()
	{
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < m; i++)
		{
			for (int j = 0; j < n; j++)
			{
				if (j != 0)
					buf.append(",");
				buf.append(this.matrix[i][j]);
			}
			buf.append("\n");
		}
		return buf.toString();
	}

}
