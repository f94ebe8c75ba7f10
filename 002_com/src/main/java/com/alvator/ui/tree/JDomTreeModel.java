/*
 * Presents a tree of JDOM elements to a JTree. load parses an XML stream with external entities
 * turned off, then optionally replaces include elements with the roots of documents supplied by a
 * Resolver. After a successful load it announces a structure change from the root. A node's
 * children are only its child elements, so text content never appears. Changes made to elements
 * elsewhere are not detected; callers must invoke the fire methods themselves. doSelect,
 * doDoubleClick and getPopupMenu are empty hooks for subclasses.
 */
package com.alvator.ui.tree;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Parent;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Implementation of a JTree model where the nodes are JDOM Elements.
 */
public class JDomTreeModel implements TreeModel {

  /**
   * Maps an include element's href attribute to a stream. A null result turns that element into an
   * error element instead of failing the load.
   */
  public interface Resolver {
    public InputStream getInputStream(String href);
  }

  /**
   * Null until load or setRoot runs; getRoot returns it as is.
   */
  protected Element m_RootNode;

  public JDomTreeModel() {
  }

  public JDomTreeModel(InputStream is) throws IOException {
    load(is);
  }

  public JDomTreeModel(InputStream is, Resolver res) throws IOException {
    load(is, res);
  }

  public void load(InputStream is) throws IOException {
    load(is, null);
  }

  public void load(InputStream is, Resolver res) throws IOException {
    try {
      SAXBuilder sb = new SAXBuilder(false);
      // With external entities off, the parser does not fetch content the XML refers to; included
      // documents come only through the Resolver.
      sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
      sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      Document doc = sb.build(is);
      m_RootNode = doc.getRootElement();
      if (res != null) {
        processIncludes(m_RootNode, res);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      System.out.println("-----------------------------------");
      // Any parse or include failure is printed and rethrown as an IOException. m_RootNode may
      // already point to the new root at that point, yet no event is fired.
      throw new IOException("XML Error: " + ex);
    }
    fireStructureChangedEvent(new TreePath(m_RootNode));
  }

  public void write(OutputStream os) throws IOException {
    XMLOutputter out = new XMLOutputter(Format.getCompactFormat());
    // Writes the whole document that owns the root, in compact form, not just the root's subtree.
    out.output(m_RootNode.getDocument(), os);
  }

  protected void processIncludes(Element node, Resolver res) throws IOException {
    // A matching include element is replaced as a whole. Its own children are never visited, and
    // includes inside the replacement are not processed.
    if (node.getName().equals("include")) {
      try {
        InputStream is = res.getInputStream(node.getAttributeValue("href"));
        if (is != null) {
          SAXBuilder sb = new SAXBuilder(false);
          sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
          sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          Document doc;
          try {
            doc = sb.build(is);
          } finally {
            // The included stream is closed even when parsing it fails.
            is.close();
          }
          Element newNode = doc.getRootElement();
          Parent parent = node.getParent();
          if (parent instanceof Element) {
            List<Element> children = ((Element) parent).getChildren();
            int idx = children.indexOf(node);
            // The replacement is detached from its parsed document first, because an element can
            // have only one parent. Setting it into the live child list keeps its position.
            children.set(idx, newNode.detach());
          }
          else {
            ((Document) parent).setRootElement(newNode.detach());
            // The include was the document root itself, so the field is updated to keep getRoot
            // consistent.
            m_RootNode = newNode;
          }
        }
        else {
          // Renaming keeps the node visible in the tree and lets the rest of the load continue.
          node.setName("error");
        }
      } catch (Exception ex) {
        ex.printStackTrace();
        System.out.println("-----------------------------------");
        throw new IOException("XML Error: " + ex);
      }
    }
    else {
      List<Element> children = node.getChildren();
      // Reading the size once is safe because set replaces in place. For example, children a,
      // include, b stay three entries after index 1 is replaced.
      int sz = children.size();
      for (int i = 0; i < sz; ++i) {
        processIncludes(children.get(i), res);
      }
    }
  }

  /**
   * No event is fired here; callers should follow with fireStructureChangedEvent.
   */
  public void setRoot(Element root) {
    m_RootNode = root;
  }

  @Override
  public synchronized void addTreeModelListener(TreeModelListener tml) {
    m_Listeners.add(tml);
  }

  @Override
  public Object getChild(Object parent, int idx) {
    // Copies all child elements into a fresh array, so each call costs time proportional to the
    // child count.
    return getChildNodes(parent)[idx];
  }

  @Override
  public int getChildCount(Object parent) {
    return ((Element) parent).getChildren().size();
  }

  protected Element[] getChildNodes(Object parent) {
    List<Element> list = ((Element) parent).getChildren();
    Element[] nodes = new Element[list.size()];
    list.toArray(nodes);
    return nodes;
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    Element[] children = getChildNodes(parent);
    for (int i = 0; i < children.length; ++i) {
      // Identity comparison: an equal but distinct element returns -1.
      if (children[i] == child)
        return i;
    }
    return -1;
  }

  @Override
  public Object getRoot() {
    return m_RootNode;
  }

  @Override
  public boolean isLeaf(Object node) {
    return getChildCount(node) == 0;
  }

  @Override
  public synchronized void removeTreeModelListener(TreeModelListener tml) {
    m_Listeners.remove(tml);
  }

  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
    // Do nothing
  }

  protected void doSelect(Element n) {
    // Do nothing
  }

  protected void doDoubleClick(Element n) {
    // Do nothing
  }

  protected JPopupMenu getPopupMenu(Element n) {
    return null;
  }

  /**
   * Walks up the parents until one is not an Element, which is normally the Document, prepending
   * each node so the path runs from the top down. For root/a/b this gives [root, a, b].
   */
  public TreePath getTreePath(Element n) {
    List<Element> list = new ArrayList<Element>();
    while (n != null) {
      list.add(0, n);
      Parent p = n.getParent();
      n = (p instanceof Element) ? (Element) p : null;
    }
    Object[] path = new Object[list.size()];
    list.toArray(path);
    return new TreePath(path);
  }

  /**
   * Helper methods to fire events.
   */
  public void fireInsertedEvent(TreePath tp, int[] cidx, Object[] children) {
    TreeModelEvent ev = new TreeModelEvent(this, tp, cidx, children);
    fireInsertedEvent(ev);
  }

  public void fireRemovedEvent(TreePath tp, int[] cidx, Object[] children) {
    TreeModelEvent ev = new TreeModelEvent(this, tp, cidx, children);
    fireRemovedEvent(ev);
  }

  public void fireChangedEvent(TreePath tp, int[] cidx, Object[] children) {
    TreeModelEvent ev = new TreeModelEvent(this, tp, cidx, children);
    fireChangedEvent(ev);
  }

  public void fireInsertedEvent(TreePath tp) {
    TreeModelEvent ev = new TreeModelEvent(this, tp);
    fireInsertedEvent(ev);
  }

  public void fireRemovedEvent(TreePath tp) {
    TreeModelEvent ev = new TreeModelEvent(this, tp);
    fireRemovedEvent(ev);
  }

  public void fireChangedEvent(TreePath tp) {
    TreeModelEvent ev = new TreeModelEvent(this, tp);
    fireChangedEvent(ev);
  }

  public void fireStructureChangedEvent(TreePath tp) {
    TreeModelEvent ev = new TreeModelEvent(this, tp);
    fireStructureChangedEvent(ev);
  }

  private void fireInsertedEvent(TreeModelEvent event) {
    for (TreeModelListener tml : m_Listeners) {
      tml.treeNodesInserted(event);
    }
  }

  private void fireRemovedEvent(TreeModelEvent event) {
    for (TreeModelListener tml : m_Listeners) {
      tml.treeNodesRemoved(event);
    }
  }

  private void fireChangedEvent(TreeModelEvent event) {
    for (TreeModelListener tml : m_Listeners) {
      tml.treeNodesChanged(event);
    }
  }

  private void fireStructureChangedEvent(TreeModelEvent event) {
    for (TreeModelListener tml : m_Listeners) {
      tml.treeStructureChanged(event);
    }
  }


  /**
   * Listeners are called in registration order on the caller's thread; a listener added twice
   * receives each event twice.
   */
  protected final List<TreeModelListener> m_Listeners = new ArrayList<TreeModelListener>();
}
