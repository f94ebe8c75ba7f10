/*
 * A help node for a Java class that shows and inserts the class's short name. On first use it
 * builds a sorted list of BeanMethod children from the class's public methods. Three kinds of
 * method are left out: methods declared by Object, a fixed set of internal names, and names that
 * the class's own public isHidden(String) reports as hidden. If loading or inspecting the class
 * fails, the children become the empty array, and that result is cached too.
 */
package com.alvator.arch.js.help;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

/**
 *  A class node in the API architecture that reports on
 *  the methods of a Java class.
 */
 
public class Bean extends INode.Node implements IInserter {
  
  /**
   *  Constructs a node with a display name and a class name.
   *  The children are built on first use.
   */
   
  public Bean(String shortName, String clsName) {
    m_Name = clsName;
    m_ShortName = shortName;
  }
  
  /**
   *  Constructs a node from a fully qualified class name.
   *  The children are built on first use.
   */
   
  public Bean(String name) {
    m_Name = name;
    // The short name is the text after the last dot: a.b.Widget gives Widget.
    int idx = m_Name.lastIndexOf('.');
    if (idx >= 0) 
      m_ShortName = m_Name.substring(idx + 1);
  }
  
  public String getRenderableName() {
    return m_ShortName;
  }
  
  public Icon getRenderableIcon() {
    return null;
  }
  
  public INode[] getChildren() {
    // Children are built once and cached, so later calls return the same array.
    if (m_Children == null) buildChildren();
    return m_Children;
  }
  
  public String getInsertion() {
    return m_ShortName;
  }
  
  public int getCaretOffset() {
    // The caret offset is the end of the name, so inserting the class leaves nothing selected.
    return m_ShortName.length();
  }
  
  private void buildChildren() {
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    try {
      // Loading goes through the thread's context class loader and initializes the class.
      Class cls = Class.forName(m_Name, true, cl);
      Method isHidden = null;
      try {
        // isHidden is optional; without it, no extra filtering happens.
        isHidden = cls.getMethod("isHidden", new Class[] {String.class});
      } catch (NoSuchMethodException ex) { } // ignore & continue
      Object[] params = new Object[1];
      Method[] methods = cls.getMethods();
      List<INode> children = new ArrayList<INode>();
      m_Children = new INode[methods.length];
      for (int i = 0; i < methods.length; i++) {
        // getMethods includes inherited public methods. Only those declared in Object are dropped,
        // so a subclass override such as toString still appears.
        if ((methods[i].getDeclaringClass() != Object.class) &&
            !isInternal(methods[i])) {
          if (isHidden != null) {
            params[0] = methods[i].getName();
            // isHidden is called once for each candidate method name, and a TRUE result skips that
            // method.
            Object ret = isHidden.invoke(cls, params);
            if (Boolean.TRUE.equals(ret))
              continue; // hidden
          }
          children.add(new BeanMethod(methods[i]));
        }
      }
      m_Children = new INode[children.size()];
      children.toArray(m_Children);
      // Sorting uses the nodes' natural ordering, so every child must be comparable to the others.
      Arrays.sort(m_Children);
    } catch (Exception ex) { // failure 
      // Any failure, whether a missing class, an invoke error or a sorting error, caches an empty
      // child list, so the class is not reloaded later.
      m_Children = EMPTY_NODES;
    }
  }
  
  private boolean isInternal(Method method) {
    return m_InternalMethods.contains(method.getName());
  }
  
  private String m_Name;
  private String m_ShortName;
  private INode[] m_Children;
  
  /**
   * These names are matched on their own, so a method with one of these names is hidden in every
   * class.
   */
  private static Set<String> m_InternalMethods;
  
  static {
    m_InternalMethods = new HashSet<String>();
    m_InternalMethods.add("cacheProperties");
    m_InternalMethods.add("copyAttrs");
    m_InternalMethods.add("dispose");
    m_InternalMethods.add("getIndexOffset");
    m_InternalMethods.add("getParentStyledElement");
    m_InternalMethods.add("getProperty");
    m_InternalMethods.add("getPropertyCount");
    m_InternalMethods.add("getPropertyIndex");
    m_InternalMethods.add("getPropertyName");
    m_InternalMethods.add("getPropertyNames");
    m_InternalMethods.add("getPropertyType");
    m_InternalMethods.add("getPropertyValue");
    m_InternalMethods.add("getResourceProvider");
    m_InternalMethods.add("getStaticPropertyCount");
    m_InternalMethods.add("getTagName");
    m_InternalMethods.add("isHidden");
    m_InternalMethods.add("isLocalPropertyValue");
    m_InternalMethods.add("isPropertyEditable");
    m_InternalMethods.add("loaded");
    m_InternalMethods.add("setPropertyValue");
    m_InternalMethods.add("shallowCopy");
    m_InternalMethods.add("clip");
    m_InternalMethods.add("getChunk");
    m_InternalMethods.add("getChunkPanel");
    m_InternalMethods.add("getId");
    m_InternalMethods.add("getSection");
    m_InternalMethods.add("getShape");
    m_InternalMethods.add("getSplit");
    m_InternalMethods.add("getStyle");
    m_InternalMethods.add("getTreeModel");
    m_InternalMethods.add("notifyChanged");
    m_InternalMethods.add("setShape");
    m_InternalMethods.add("setSplit");
    m_InternalMethods.add("setStyle");
  }
}
