/*
 * Leaf help node for a non-function name: it shows and inserts the bare name with no icon and
 * leaves the caret just after it.
 */
package com.alvator.arch.js.help;

import javax.swing.Icon;

public class Global extends INode.Node implements IInserter
{
  public Global(String name)
  {
    m_Name = name;
  }

  public String getInsertion()
  {
    return m_Name;
  }

  public int getCaretOffset()
  {
    return m_Name.length();
  }

  public String getRenderableName()
  {
    return m_Name;
  }

  public Icon getRenderableIcon()
  {
    return null;
  }

  private String m_Name;
}
