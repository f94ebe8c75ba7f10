/*
 * A named grouping node that holds child nodes in a list. Adding a child marks the list for
 * sorting. getChildren sorts the list by natural ordering and returns a new array copy. remove
 * deletes the first child whose rendered name matches.
 */
package com.alvator.arch.js.help;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import javax.swing.Icon;

public class Category extends INode.Node {

  private String m_Name;
  
  public Category(String name) {
    m_Name = name;
  }
  
  public String getName() {
    return m_Name;
  }
  
  public INode[] getChildren() {
    if (m_NeedsSorting)
      Collections.sort(m_Children);
    // A fresh array is returned on each call, so callers cannot reorder or change the internal
    // list.
    INode[] ret = new INode[m_Children.size()];
    m_Children.toArray(ret);
    return ret;
  }
  
  public void add(INode node) {
    m_Children.add(node);
    m_NeedsSorting = true;
  }
  
  public String getRenderableName() {
    return m_Name;
  }
  
  public Icon getRenderableIcon() {
    return null;
  }
  
  public void remove(String name) {
    ListIterator it = m_Children.listIterator();
    while (it.hasNext()) {
      INode node = (INode)it.next();
      // Names are matched against the rendered name, and only the first match is removed.
      if (name.equals(node.getRenderableName())) {
        it.remove();
        break;
      }
    }
  }
  
  private List<INode> m_Children = new ArrayList<INode>();
  private boolean m_NeedsSorting;
}
