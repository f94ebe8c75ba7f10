/*
 * Holds one GroupRenderer and one NodeRenderer, both created when the class loads, so callers
 * share these instances instead of building new ones.
 */
package com.alvator.ui.property;

import javax.swing.table.TableCellRenderer;

public class PropertyTableRenderer {

  public static TableCellRenderer getGroupRenderer() {
    return m_GroupRenderer;
  }

  public static TableCellRenderer getNodeRenderer() {
    return m_NodeRenderer;
  }

  // PropertyTableRenderer singletons
  private static GroupRenderer m_GroupRenderer = new GroupRenderer();
  private static NodeRenderer m_NodeRenderer = new NodeRenderer();
}
