/*
 * A help entry that shows one text in the list and inserts another. By default the caret offset is
 * the end of the insertion, so a double-click leaves the caret after it. A custom offset makes the
 * editor select from that point up to the next delimiter.
 */
package com.alvator.arch.js.help;

import javax.swing.Icon;

public class BasicNode extends INode.Node implements IInserter {

  private String m_Render;
  private String m_Insert;
  private int m_Offset;
  
  public BasicNode(String render, String insert) {
    m_Render = render;
    m_Insert = insert;
    m_Offset = m_Insert.length();
  }
  
  public BasicNode(String render, String insert, int offset) {
    m_Render = render;
    m_Insert = insert;
    m_Offset = offset;
  }
  
  public String getRenderableName() {
    return m_Render;
  }
  
  public Icon getRenderableIcon() {
    return null;
  }
  
  public String getInsertion() {
    return m_Insert;
  }
  
  public int getCaretOffset() {
    return m_Offset;
  }
}
