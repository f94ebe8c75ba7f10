/*
 * Static helpers that size JTable columns by measuring the preferred width of the components that
 * the header renderer, cell renderers and, in the Ex variants, cell editors would produce. Each
 * best-width method takes, for every column, the widest of its header and all of its rows. It caps
 * that width at maxWidth, adds padding and writes the result as the column's preferred width. The
 * four-argument variant first collects all widths, then spreads any width left over from a target
 * total across the columns. setColumnWidth instead pins one column to the width of a localized
 * header string.
 */
package com.alvator.ui;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * This class contains static utility methods to deal with JTable.  It has
 * methods to set the column widths etc.
 *
 */
public class TableUtil
   {

   /**
    * <p>Disposes the table's active cell editor.
    */
   public static void disposeEditor(JTable table)
      {
      // getCellEditor is null when no cell is being edited, so the call does nothing then;
      // otherwise stopCellEditing lets the editor commit its value before removeEditor discards
      // the editor component.
      TableCellEditor tce = table.getCellEditor();
      if (tce != null)
         {
         tce.stopCellEditing();
         table.removeEditor();
         }
      }

   /**
    * <p> Sets a fixed width for the specified table column.
    */
   public static void setColumnWidth(JTable table, TableColumn column,
                              ResourceBundle res, String key, int padding)
      {
      TableCellRenderer renderer =
         table.getTableHeader().getDefaultRenderer();
      // The resource string is measured as the header would draw it, through the header's default
      // renderer; row and column 0 are passed only because the renderer signature requires them.
      Object obj = res.getString(key);
      Component comp =
         renderer.getTableCellRendererComponent(table, obj, false,
                                                         false, 0, 0);
      int width = comp.getPreferredSize().width;
      width += padding;
      column.setPreferredWidth(width);
      // Preferred and maximum width both become the measured width plus padding, so the column
      // cannot be dragged wider; the minimum width is left alone. Example: a 60 px label with
      // padding 8 fixes the column at 68.
      column.setMaxWidth(width);
      }

   public static void setBestColumnWidths(JTable table, int padding)
      {
      // Integer.MAX_VALUE as the cap means no column is ever clipped by maxWidth.
      setBestColumnWidths(table, padding, Integer.MAX_VALUE);
      }

   /**
    * <p> Sets the column widths to their best (most visible width).
    */
   public static void setBestColumnWidths(JTable table, int padding, int maxWidth)
      {
      TableModel model = table.getModel();
      TableColumnModel columnModel = table.getColumnModel();
      // With no columns there is nothing to measure, and getColumn(0) below would fail.
      if (columnModel.getColumnCount() == 0)
         {
         return;
         }

      // One header renderer, taken from the first column or else the table header's default,
      // measures the header value of every column.
      TableCellRenderer headerRenderer = columnModel.getColumn(0).getHeaderRenderer();
      if (headerRenderer == null)
         {
         headerRenderer = table.getTableHeader().getDefaultRenderer();
         }

      if (headerRenderer == null)
         {
         return;
         }

      // Iterates the columns of the column model and reads the data model through each column's
      // model index, so hidden or reordered columns are handled.
      for (int col = 0; col < columnModel.getColumnCount(); col++)
         {
         int modelCol = columnModel.getColumn(col).getModelIndex();
         // Cell widths come from the table's default renderer for the model column's class, not
         // from a renderer set on the TableColumn itself.
         TableCellRenderer cellRenderer = table.getDefaultRenderer(model.getColumnClass(modelCol));
         int headerWidth =
                headerRenderer.getTableCellRendererComponent(table,
                       columnModel.getColumn(col).getHeaderValue(), false, false, 0, 0)
                               .getPreferredSize().width;

         int columnWidth = headerWidth;
         // Every row is rendered once per column, so the cost grows with rows times columns; with
         // no rows the header width alone decides.
         for (int row = 0; row < model.getRowCount(); row++)
            {
            Component comp = cellRenderer.getTableCellRendererComponent(table,
                          model.getValueAt(row, modelCol), false, false, row, col);
            int cellWidth = comp.getPreferredSize().width;
            if (columnWidth < cellWidth)
               {
               columnWidth = cellWidth;
               }
            }
         // The cap applies before padding is added: a widest cell of 250 with maxWidth 200 and
         // padding 10 gives a preferred width of 210.
         if (columnWidth > maxWidth)
            {
            columnWidth = maxWidth;
            }
         columnModel.getColumn(col).setPreferredWidth(columnWidth + padding);
         }
      }
   
   /**
    * <p> Sets the column widths to their best (most visible width).  Any width
    * left over from the specified total width is distributed across the
    * columns, so that the columns fill up the entire total width.
    */
   public static void setBestColumnWidths(JTable table, int padding, 
                                          int maxWidth, int totalWidth)
      {
      TableModel model = table.getModel();
      TableColumnModel columnModel = table.getColumnModel();
      int columns = columnModel.getColumnCount();
      if (columns == 0)
         {
         return;
         }

      // Widths are collected first and applied only at the end, because the spare width depends on
      // the sum est of all measured columns.
      int[] widths = new int[columns];
      int est = 0;
      
      TableCellRenderer headerRenderer = columnModel.getColumn(0).getHeaderRenderer();
      if (headerRenderer == null)
         {
         headerRenderer = table.getTableHeader().getDefaultRenderer();
         }

      if (headerRenderer == null)
         {
         return;
         }

      for (int col = 0; col < columns; col++)
         {
         int modelCol = columnModel.getColumn(col).getModelIndex();
         TableCellRenderer cellRenderer = table.getDefaultRenderer(model.getColumnClass(modelCol));
         int headerWidth =
                headerRenderer.getTableCellRendererComponent(table,
                       columnModel.getColumn(col).getHeaderValue(), false, false, 0, 0)
                               .getPreferredSize().width;

         int columnWidth = headerWidth;
         for (int row = 0; row < model.getRowCount(); row++)
            {
            Component comp = cellRenderer.getTableCellRendererComponent(table,
                          model.getValueAt(row, modelCol), false, false, row, col);
            int cellWidth = comp.getPreferredSize().width;
            if (columnWidth < cellWidth)
               {
               columnWidth = cellWidth;
               }
            }
         if (columnWidth > maxWidth)
            {
            columnWidth = maxWidth;
            }
         widths[col] = columnWidth + padding;
         est += widths[col];
         }

      // One pixel per column is held back from the spare width; for example totalWidth 300, est
      // 280 and 3 columns give left 17.
      int left = totalWidth - est - columns;
      if (left > 0)
         {
         // Give left-over width to the columns, spread evenly
         int dl = columns;
         // Each pass adds the remaining spare divided by the columns not yet served, so rounding
         // leftovers fall to later columns and all of left is used: 17 becomes 5, 6, 6. When left
         // is zero or negative the measured widths stay as they are and no column is shrunk.
         for (int i = 0; i < columns; i++)
            {
            int d = left / dl;
            widths[i] += d;
            left -= d;
            dl--;
            }
         }
            
      for (int col = 0; col < columns; col++)
         {
         columnModel.getColumn(col).setPreferredWidth(widths[col]);
         }
      }

   public static void setBestColumnWidthsEx(JTable table, int padding)
      {
      // No cap here either, as in the two-argument setBestColumnWidths.
      setBestColumnWidthsEx(table, padding, Integer.MAX_VALUE);
      }

   /**
    * <p> Sets the column widths to their best (most visible width), also
    * taking the widths of the cell editors into account. </p>
    */
   public static void setBestColumnWidthsEx(JTable table, int padding, int maxWidth)
      {
      TableModel model = table.getModel();
      TableColumnModel columnModel = table.getColumnModel();
      if (columnModel.getColumnCount() == 0)
         {
         return;
         }

      TableCellRenderer headerRenderer = columnModel.getColumn(0).getHeaderRenderer();
      if (headerRenderer == null)
         {
         headerRenderer = table.getTableHeader().getDefaultRenderer();
         }

      if (headerRenderer == null)
         {
         return;
         }

      for (int col = 0; col < columnModel.getColumnCount(); col++)
         {
         int modelCol = columnModel.getColumn(col).getModelIndex();
         TableCellRenderer cellRenderer = table.getDefaultRenderer(model.getColumnClass(modelCol));
         // The default editor for the column class is measured too, since an editor component can
         // need more room than the rendered value.
         TableCellEditor cellEditor = table.getDefaultEditor(model.getColumnClass(modelCol));

         int headerWidth =
                headerRenderer.getTableCellRendererComponent(table,
                       columnModel.getColumn(col).getHeaderValue(), false, false, 0, 0)
                               .getPreferredSize().width;

         int columnWidth = headerWidth;
         for (int row = 0; row < model.getRowCount(); row++)
            {
            Component comp = cellRenderer.getTableCellRendererComponent(table,
                          model.getValueAt(row, modelCol), false, false, row, col);
            int cellWidth = comp.getPreferredSize().width;
            if (columnWidth < cellWidth)
               {
               columnWidth = cellWidth;
               }
            // Columns with no default editor, or an editor that returns no component, are measured
            // by renderer and header alone; the editor is asked for each row with isSelected
            // false.
            if (cellEditor != null)
               {
               Component editor = cellEditor.getTableCellEditorComponent(table,
                        model.getValueAt(row, modelCol), false, row, col);
               if (editor != null)
                  {
                  int editorWidth = editor.getPreferredSize().width;
                  if (columnWidth < editorWidth)
                     {
                     columnWidth = editorWidth;
                     }
                  }
               }
            }
         if (columnWidth > maxWidth)
            {
            columnWidth = maxWidth;
            }
         columnModel.getColumn(col).setPreferredWidth(columnWidth + padding);
         }
      }
   }
