package com.alvator.tree;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
* A CellStructure is used for laying out 
* trees.  The model consists of an array of cells.  Each cell can have rowSpan
* and colSpan attributes.
*/

public class CellStructure
{
	//model needed for information about cell data
	private final CellModel m_Model;

	//The structural elements.  Columns and rows are counted from 0.
	private final int m_Rows;
	private final int m_Columns;
	//Cell array indexed by [column][row]
	private final Cell [][] m_Cells;
	
	//the size of the tree made
	private int [] m_RowHeights;
	private int [] m_ColumnWidths;
	
	/**
	* Class representing a single cell containing data.
	*/
	public static class Cell {
		//row and column spans
		public int rowSpan = 1;
		public int colSpan = 1;
		//data
		public Object data;
		//ctor
		public Cell(final Object data) 
		{ this.data = data;}
	}
	
	/**
	* Interface defining model for providing information
	* about cells.
	* Needed for functionality dependent on cell contents such as row/col sizing.
	*/
	public interface CellModel {
		//get information about how wide the data is
		int getWidth(final Object data);
		//get information about how high the data is
		int getHeight(final Object data);
		//get the minimum width of the column
		int getMinimumWidth(final int col);
		//get the minimum height of the row
		int getMinimumHeight(final int row);
		//set the bounds of the data
		void setBounds(final Object data, final Rectangle rc);
	}
	
	/**
	* Constructor.
	* @param model cell model
	* @param width width of structure
	* @param height height of structure
	*/
	public CellStructure(final CellModel model,
			final int width, final int height) 
	{
		if (width <= 0)
			throw new IllegalArgumentException("width="+width);
		if (height <= 0)
			throw new IllegalArgumentException("height="+height);
		m_Model = model;
		m_Rows = height;
		m_Columns = width;
		// Cells are indexed [column][row] while the public methods take (row, col), so keep the
		// argument order straight when adding accessors.
		m_Cells = new Cell[m_Columns][m_Rows];
	}
	
	//information methods 

	public int getColumnCount() { return m_Columns;}
	//get number of rows
	public int getRowCount() { return m_Rows;}
	//get the width of a column
	public int getColumnWidth(final int col)
	{ return m_ColumnWidths[col];}
	//get height of a row
	public int getRowHeight(final int row)
	{ return m_RowHeights[row];}
	
	//add a cell
	public Cell addCell(final int row, final int col, final Object data)
	{
		// Row and column must be inside the grid; an index past the end fails with
		// ArrayIndexOutOfBoundsException before the range check below, so that check can only
		// report what the array access already rejects.
		if (m_Cells[col][row] != null) {
			throw new RuntimeException("Cell col="+col+", row="+row+" already used");
		}
		m_Cells[col][row] = new Cell(data);
		// Reached only when the indices are in range, because a bad index has already thrown on
		// the array access above.
		if (col >= m_Columns || row >= m_Rows) {
			throw new RuntimeException("Cell "+col+","+row+" out of range");
		}
		return m_Cells[col][row];
	}

	//get a cell in a specific position
	public Cell getCell(final int row, final int col)
	{ return m_Cells[col][row];}
	
	/**
	* Determine column widths and row heights for all nodes
	*/
	public void determineSizes()
	{
		//determine widths for single cells
		m_ColumnWidths = new int[m_Columns];
		// Single-span cells are sized first so that the spanning pass below only adds the
		// shortfall the spanned tracks cannot already cover.
		for (int i=0; i<m_Columns; i++) {
			m_ColumnWidths[i] = getSingleWidths(i);
		}
		//do the same for the rows
		m_RowHeights = new int[m_Rows];
		for (int i=0; i<m_Rows; i++) {
			m_RowHeights[i] = getSingleHeights(i);
		}
		//now do the spans
		for (int r=0; r<m_Rows; r++) {
			for (int c=0; c<m_Columns; c++) {
				final Cell cell = m_Cells[c][r];
				if (cell == null) continue;
				if (cell.colSpan > 1) {
					// A span must not run past the grid edge, or getLength reads beyond the array.
					final int width = getLength(m_ColumnWidths, c, cell.colSpan);
					final int requested = m_Model.getWidth(cell.data);
					if (width<requested) {
						final int diff = requested - width;
						apportion(m_ColumnWidths, c, cell.colSpan, diff);
					}
				}
				if (cell.rowSpan > 1) {
					final int height = getLength(m_RowHeights, r, cell.rowSpan);
					final int requested = m_Model.getHeight(cell.data);
					if (height<requested) {
						final int diff = requested - height;
						apportion(m_RowHeights, r, cell.rowSpan, diff);
					}
				}
			}
		}
	}

	/**
	* call setBounds on each node
	*/
	public void applySizes()
	{
		// Positions are cumulative track sizes, so determineSizes must have run first; otherwise
		// the size arrays are null.
		int x=0, y=0;
		for (int r=0; r<m_Rows; r++) {
			for (int c=0; c<m_Columns; c++) {
				final Cell cell = m_Cells[c][r];
				if (cell != null) {
					final int width = getLength(m_ColumnWidths, c, cell.colSpan);
					final int height = getLength(m_RowHeights, r, cell.rowSpan);
					m_Model.setBounds(cell.data, new Rectangle(x, y, width, height));
				}
				// x advances for empty cells too, so every column keeps its offset whether or not
				// it holds a cell.
				x += m_ColumnWidths[c];
			}
			x = 0;
			y += m_RowHeights[r];
		}
	}
	
	//utility method to set row spans at lastRow
	public void setRowSpans(final int lastRow)
	{
		// Every cell in rows above lastRow is stretched to end at lastRow, so a cell at row 2 with
		// lastRow 5 gets rowSpan 3.
		for (int r=0; r<lastRow; r++) {
			for (int c=0; c<m_Columns; c++) {
				final Cell cell = m_Cells[c][r];
				if (cell==null) continue;
				cell.rowSpan = lastRow-r;
			}
		}
	}
	
	//utility method to set column spans at lastCol
	public void setColumnSpans(final int lastCol)
	{
		// Every cell in columns left of lastCol is stretched to end at lastCol, so a cell at
		// column 1 with lastCol 4 gets colSpan 3.
		for (int r=0; r<m_Rows; r++) {
			for (int c=0; c<lastCol; c++) {
				final Cell cell = m_Cells[c][r];
				if (cell==null) continue;
				cell.colSpan = lastCol-c;
			}
		}
	}

	/**
	 * Valid only after determineSizes has filled the size arrays.
	 */
	public Dimension getSize()
	{
		final Dimension dim = new Dimension();
		for (int c=0; c<m_Columns; c++) {
			dim.width += m_ColumnWidths[c];
		}
		for (int r=0; r<m_Rows; r++) {
			dim.height += m_RowHeights[r];
		}
		return dim;
	}

	//get the single widths at column col comparing against the minimum
	private int getSingleWidths(final int col) 
	{
		// The column minimum is the starting value, so an empty column still has at least its
		// minimum width.
		int width = m_Model.getMinimumWidth(col); 
		for (int i=0; i<m_Rows; i++) {
			final Cell cell = m_Cells[col][i];
			if (cell!= null && cell.colSpan==1) {
				width = Math.max(width, m_Model.getWidth(cell.data));
			}
		}
		return width;
	}
	
	//get the single heights at row row comparing against the minimum
	private int getSingleHeights(final int row) 
	{
		// The row minimum is the starting value, so an empty row still has at least its minimum
		// height.
		int height = m_Model.getMinimumHeight(row);
		for (int i=0; i<m_Columns; i++) {
			final Cell cell = m_Cells[i][row];
			if (cell!= null && cell.rowSpan==1) {
				height = Math.max(height, m_Model.getHeight(cell.data));
			}
		}
		return height;
	}
	
	//get the length of the spanned column or row where this is the 
	//provided column.
	private int getLength(final int [] lengths, final int idx, final int span)
	{
		int total = 0;
		for (int i=0; i<span; i++) {
			total += lengths[idx+i];
		}
		return total;
	}
	
	//spread the difference over the spanned cells
	private void apportion(final int [] lengths, final int idx, 
	final int span, final int diff)
	{
		// A non-positive difference leaves the sizes unchanged.
		if (diff <=0) return;
		if (span==1) {
			//give the whole remaining difference to this cell
			lengths[idx] += diff;
		}
		else {
			//try to put equal into all the cells		
			final int portion = diff/span;
			// Each track takes the floor share and the rest goes forward, so the last track
			// absorbs the remainder: 10 over 3 tracks gives 3, 3, 4.
			lengths[idx] += portion;
			apportion(lengths, idx+1, span-1, diff-portion);
		}
	}

}
