package com.alvator.ui;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Helpers for sizing table columns and disposing of cell editors.
 */
public class TableUtil {

    /**
     * Removes unused editor, if there any.
     * 
     * Stop the editor (accepting its value)
     *
     * @param t a {@link javax.swing.JTable} object.
     */
    public static void disposeEditor(JTable t) {
        TableCellEditor editor = t.getCellEditor();
        if (editor != null) {
            // The edit is committed, not cancelled, before the editor is removed; if the editor
            // refuses to stop, it is removed anyway.
            editor.stopCellEditing();
            t.removeEditor();
        }
    }

    /**
     * Set the width of a column based on the header
     *
     * @param table a {@link javax.swing.JTable} object.
     * @param col a {@link javax.swing.table.TableColumn} object.
     * @param rb a {@link java.util.ResourceBundle} object.
     * @param key a {@link java.lang.String} object.
     * @param extra a int.
     */
    public static void setColumnWidth(JTable table, TableColumn col, ResourceBundle rb, String key, int extra) {
        JTableHeader header = table.getTableHeader();
        TableCellRenderer renderer = header.getDefaultRenderer();
        // The header text is measured with the header's own renderer, so the width matches the
        // font the header really uses.
        Component label = renderer.getTableCellRendererComponent(table, rb.getString(key), false, false, 0, 0);
        int width = label.getPreferredSize().width + extra;
        col.setPreferredWidth(width);
        // Capping the maximum at the preferred width stops the column from growing past its
        // header.
        col.setMaxWidth(width); // Header never expands
    }

    /**
     * <p>setBestColumnWidths.</p>
     *
     * @param table a {@link javax.swing.JTable} object.
     * @param margin a int.
     */
    public static void setBestColumnWidths(JTable table, int margin) {
        // Integer.MAX_VALUE means no per-column cap.
        setBestColumnWidths(table, margin, Integer.MAX_VALUE);
    }

    /**
     * <p>setBestColumnWidths.</p>
     *
     * @param table a {@link javax.swing.JTable} object.
     * @param margin a int.
     * @param limit a int.
     */
    public static void setBestColumnWidths(JTable table, int margin, int limit) {
        TableModel model = table.getModel();
        TableColumnModel cm = table.getColumnModel();

        if (cm.getColumnCount() == 0)
            return;

        // Only column 0's header renderer is checked and then used for every header.
        TableCellRenderer hr = cm.getColumn(0).getHeaderRenderer();

        if (hr == null) {
            hr = table.getTableHeader().getDefaultRenderer();
        }

        if (hr == null) // Still cannot find out
            return;

        // Iterates the column model and reads the data model through each column's model index,
        // so hidden or reordered columns are handled.
        for (int col = 0; col < cm.getColumnCount(); col++) {

            int modelCol = cm.getColumn(col).getModelIndex();
            TableCellRenderer r = table.getDefaultRenderer(model.getColumnClass(modelCol));
            Component h = hr.getTableCellRendererComponent(table, cm.getColumn(col).getHeaderValue(), false, false, 0, 0);
            int maxWidth = h.getPreferredSize().width;

            for (int i = 0; i < model.getRowCount(); i++) {
                Component c = r.getTableCellRendererComponent(table, model.getValueAt(i, modelCol), false, false, i, col);

                int w = c.getPreferredSize().width;

                if (maxWidth < w)
                    maxWidth = w;
            }

            // The limit caps the content width before the margin is added, so a column may end up
            // as wide as limit plus margin.
            if (maxWidth > limit)
                maxWidth = limit;

            cm.getColumn(col).setPreferredWidth(maxWidth + margin);
        }
    }

    /**
     * Automatically set the best preferred width of all columns to fit their largest contents. If the resulting
     * table is narrower than the preferred table width, the remaining space is spread evenly over the columns.
     * <p>
     * Depending on the content, the table may still be smaller.
     *
     * @param table the table to adjust
     * @param margin the amount of beautifying space..
     * @param limit maximum columns size.
     * @param preferredTableWidth preferred table width
     */
    public static void setBestColumnWidths(JTable table, int margin, int limit, int preferredTableWidth) {
        TableModel model = table.getModel();
        TableColumnModel cm = table.getColumnModel();

        int count = cm.getColumnCount();

        if (count == 0)
            return;

        int[] widths = new int[count];
        int totalWidth = 0;

        TableCellRenderer hr = cm.getColumn(0).getHeaderRenderer();

        if (hr == null) {
            hr = table.getTableHeader().getDefaultRenderer();
        }

        if (hr == null) // Still cannot find out
            return;

        for (int col = 0; col < count; col++) {

            int modelCol = cm.getColumn(col).getModelIndex();
            TableCellRenderer r = table.getDefaultRenderer(model.getColumnClass(modelCol));
            Component h = hr.getTableCellRendererComponent(table, cm.getColumn(col).getHeaderValue(), false, false, 0, 0);
            int maxWidth = h.getPreferredSize().width;

            for (int i = 0; i < model.getRowCount(); i++) {
                Component c = r.getTableCellRendererComponent(table, model.getValueAt(i, modelCol), false, false, i, col);

                int w = c.getPreferredSize().width;

                if (maxWidth < w)
                    maxWidth = w;
            }

            if (maxWidth > limit)
                maxWidth = limit;

            widths[col] = maxWidth + margin;
            totalWidth += widths[col];
        }

        int diff = preferredTableWidth - totalWidth;

        // One pixel per column is held back first. Example: 3 columns totalling 290 with a
        // preferred width of 300 give diff 10 - 3 = 7.
        diff -= count;

        if (diff > 0) {
            int cols = count;
            for (int col = 0; col < count; col++) {
                // Dividing what is left by the columns still to go spreads the remainder without
                // losing any: 7 over 3 columns gives 2, then 5/2 = 2, then 3/1 = 3.
                int part = diff / cols;
                widths[col] += part;
                diff -= part;
                cols--;
            }
        }

        for (int col = 0; col < count; col++) {
            cm.getColumn(col).setPreferredWidth(widths[col]);
        }
    }

    /**
     * Set column widths by looking for the best size both of the
     * cell renderer, and of the cell editor.
     * (Note we must create a temporary editor in order to find its size)
     *
     * @param table a {@link javax.swing.JTable} object.
     * @param margin a int.
     */
    public static void setBestColumnWidthsEx(JTable table, int margin) {
        setBestColumnWidthsEx(table, margin, Integer.MAX_VALUE);
    }

    /**
     * <p>setBestColumnWidthsEx.</p>
     *
     * @param table a {@link javax.swing.JTable} object.
     * @param margin a int.
     * @param limit a int.
     */
    public static void setBestColumnWidthsEx(JTable table, int margin, int limit) {
        TableModel model = table.getModel();
        TableColumnModel cm = table.getColumnModel();

        if (cm.getColumnCount() == 0)
            return;

        TableCellRenderer hr = cm.getColumn(0).getHeaderRenderer();

        if (hr == null) {
            hr = table.getTableHeader().getDefaultRenderer();
        }

        if (hr == null) // Still cannot find out
            return;

        for (int col = 0; col < cm.getColumnCount(); col++) {

            int modelCol = cm.getColumn(col).getModelIndex();
            TableCellRenderer r = table.getDefaultRenderer(model.getColumnClass(modelCol));
            // The default editor for the column class is asked for a component for each row so its
            // preferred width counts too; that component is never added to the table.
            TableCellEditor e = table.getDefaultEditor(model.getColumnClass(modelCol));

            Component h = hr.getTableCellRendererComponent(table, cm.getColumn(col).getHeaderValue(), false, false, 0, 0);
            int maxWidth = h.getPreferredSize().width;

            for (int i = 0; i < model.getRowCount(); i++) {
                Component c = r.getTableCellRendererComponent(table, model.getValueAt(i, modelCol), false, false, i, col);

                int w = c.getPreferredSize().width;

                if (maxWidth < w)
                    maxWidth = w;

                if (e != null) {
                    Component c2 = e.getTableCellEditorComponent(table, model.getValueAt(i, modelCol), false, i, col);
                    if (c2 != null) {
                        int w2 = c2.getPreferredSize().width;
                        if (maxWidth < w2)
                            maxWidth = w2;
                    }
                }
            }

            if (maxWidth > limit)
                maxWidth = limit;

            cm.getColumn(col).setPreferredWidth(maxWidth + margin);
        }
    }
}
