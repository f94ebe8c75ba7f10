/*
 * Exposes a JDOM element tree to Swing as a tree model, where each node is an Element and its
 * children are its child elements. load parses a stream with external entities turned off and can
 * replace include elements with documents supplied by a resolver. It then tells listeners the
 * whole structure changed, and write saves the document back in compact form. Callers that edit
 * elements report changes through the public fire methods, which build a TreeModelEvent and hand
 * it to each listener. The selection, double-click and popup hooks do nothing here and are left
 * for subclasses; JDomTListener calls them.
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
import java.util.Iterator;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class JDomTreeModel implements TreeModel
{
	/**
	 * Maps an include element's href value to a stream; a null return turns that include into an
	 * error element.
	 */
	public static interface Resolver
	{
		/**
		 * Returns the input stream for the given include path, or null if it
		 * can't be resolved.
		 */
		public InputStream getInputStream(String path);
	}

	public JDomTreeModel() {}

	public JDomTreeModel(InputStream is) throws IOException
	{
		load(is);
	}

	public JDomTreeModel(InputStream is, Resolver res) throws IOException
	{
		load(is, res);
	}

	public void load(InputStream is) throws IOException
	{
		load(is, null);
	}

	public void load(InputStream is, Resolver res) throws IOException
	{
		try
		{
			SAXBuilder sb = new SAXBuilder(false);
			// These standard SAX features stop the parser from loading external general and
			// parameter entities.
			sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = sb.build(is);
			m_RootNode = doc.getRootElement();
			if(res!=null)
				processIncludes(m_RootNode, res);
			// Read again because processIncludes may have swapped the document's root element for
			// an included one.
			m_RootNode = doc.getRootElement();
		}
		catch(Exception ex)
		{
			// Any parse or include failure is printed and rethrown as an IOException carrying only
			// its message text, and listeners are not notified.
			ex.printStackTrace();
			System.out.println("-----------------------------------");
			String msg = "XML Error: "+ ex;
			throw new IOException(msg);
		}
		fireStructureChangedEvent(new TreePath(m_RootNode));
	}

	public void write(OutputStream os) throws IOException
	{
		XMLOutputter out = new XMLOutputter(Format.getCompactFormat());
		out.output(m_RootNode.getDocument(), os);
	}

	protected void processIncludes(Element node, Resolver res) throws IOException
	{
		// An include element is replaced in place by the root element of the resolved document,
		// detached from that document first so it can be attached here.
		if(node.getName().equals("include"))
		{
			try
			{
				InputStream is = res.getInputStream(node.getAttributeValue("href"));
				if(is!=null)
				{
					SAXBuilder sb = new SAXBuilder(false);
					sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
					sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					Document doc;
					try
					{
						doc = sb.build(is);
					}
					finally
					{
						is.close();
					}
					Element newNode = doc.getRootElement();
					Parent parent = node.getParent();
					if(parent instanceof Element)
					{
						List<Element> children = ((Element) parent).getChildren();
						int idx = children.indexOf(node);
						// Swapping by index keeps the include's position and the child count
						// unchanged, which the caller's size-bound loop relies on.
						children.set(idx, (Element) newNode.detach());
					}
					else
					{
						((Document) parent).setRootElement((Element) newNode.detach());
					}
				}
				else
				{
					// An unresolvable include stays in the tree, renamed so it is no longer
					// treated as an include.
					node.setName("error");
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				System.out.println("-----------------------------------");
				String msg = "XML Error: "+ ex;
				throw new IOException(msg);
			}
		}
		else
		{
			List<Element> children = node.getChildren();
			int sz = children.size();
			for(int i = 0; i<sz; i++)
			{
				processIncludes(children.get(i), res);
			}
		}
	}

	/**
	 * Only swaps the reference; no event is fired, so listeners learn of the new root only if a
	 * structure change is fired separately.
	 */
	public void setRoot(Element root)
	{
		m_RootNode = root;
	}

	// TreeModel implementation
	public synchronized void addTreeModelListener(TreeModelListener tml)
	{
		m_Listeners.add(tml);
	}

	public Object getChild(Object parent, int idx)
	{
		// A fresh array is built per call; an index outside 0 to count-1 throws.
		return getChildNodes(parent)[idx];
	}

	public int getChildCount(Object parent)
	{
		return ((Element) parent).getChildren().size();
	}

	protected Element[] getChildNodes(Object parent)
	{
		List<Element> list = ((Element) parent).getChildren();
		Element[] nodes = new Element[list.size()];
		list.toArray(nodes);
		return nodes;
	}

	public int getIndexOfChild(Object parent, Object child)
	{
		Element[] children = getChildNodes(parent);
		for(int i = 0; i<children.length; i++)
		{
			// Matches by identity, not equals, and returns -1 when the child is not a child
			// element of parent.
			if(children[i]==child)
				return i;
		}
		return -1;
	}

	public Object getRoot()
	{
		return m_RootNode;
	}

	public boolean isLeaf(Object node)
	{
		return (getChildCount(node)==0);
	}

	public synchronized void removeTreeModelListener(TreeModelListener tml)
	{
		m_Listeners.remove(tml);
	}

	public void valueForPathChanged(TreePath path, Object newValue)
	{
	}

	protected void doSelect(Element n)
	{
	}

	protected void doDoubleClick(Element n)
	{
	}

	protected JPopupMenu getPopupMenu(Element n)
	{
		return null;
	}

	/**
	 * Walks up through parent elements, inserting each at the front, so the path runs from the top
	 * element down. For c inside b inside root a, the path is [a, b, c]. The walk stops at the
	 * first parent that is not an element, such as the document.
	 */
	public TreePath getTreePath(Element n)
	{
		List<Element> list = new ArrayList<Element>();
		while(n!=null)
		{
			list.add(0, n);
			Parent p = n.getParent();
			if(p instanceof Element)
			{
				n = (Element) p;
			}
			else
			{
				break;
			}
		}
		Object[] path = new Object[list.size()];
		list.toArray(path);
		return new TreePath(path);
	}

	public void fireInsertedEvent(TreePath tp, int[] cidx, Object[] children)
	{
		TreeModelEvent ev = new TreeModelEvent(this, tp, cidx, children);
		fireInsertedEvent(ev);
	}

	public void fireRemovedEvent(TreePath tp, int[] cidx, Object[] children)
	{
		TreeModelEvent ev = new TreeModelEvent(this, tp, cidx, children);
		fireRemovedEvent(ev);
	}

	public void fireChangedEvent(TreePath tp, int[] cidx, Object[] children)
	{
		TreeModelEvent ev = new TreeModelEvent(this, tp, cidx, children);
		fireChangedEvent(ev);
	}

	public void fireInsertedEvent(TreePath tp)
	{
		TreeModelEvent ev = new TreeModelEvent(this, tp);
		fireInsertedEvent(ev);
	}

	public void fireRemovedEvent(TreePath tp)
	{
		TreeModelEvent ev = new TreeModelEvent(this, tp);
		fireRemovedEvent(ev);
	}

	public void fireChangedEvent(TreePath tp)
	{
		TreeModelEvent ev = new TreeModelEvent(this, tp);
		fireChangedEvent(ev);
	}

	public void fireStructureChangedEvent(TreePath tp)
	{
		TreeModelEvent ev = new TreeModelEvent(this, tp);
		fireStructureChangedEvent(ev);
	}

	private void fireInsertedEvent(TreeModelEvent event)
	{
		Iterator<TreeModelListener> it = m_Listeners.iterator();
		while(it.hasNext())
		{
			TreeModelListener tml = it.next();
			tml.treeNodesInserted(event);
		}
	}

	private void fireRemovedEvent(TreeModelEvent event)
	{
		Iterator<TreeModelListener> it = m_Listeners.iterator();
		while(it.hasNext())
		{
			TreeModelListener tml = it.next();
			tml.treeNodesRemoved(event);
		}
	}

	private void fireChangedEvent(TreeModelEvent event)
	{
		Iterator<TreeModelListener> it = m_Listeners.iterator();
		while(it.hasNext())
		{
			TreeModelListener tml = it.next();
			tml.treeNodesChanged(event);
		}
	}

	private void fireStructureChangedEvent(TreeModelEvent event)
	{
		Iterator<TreeModelListener> it = m_Listeners.iterator();
		while(it.hasNext())
		{
			TreeModelListener tml = it.next();
			tml.treeStructureChanged(event);
		}
	}

	protected Element m_RootNode;

	protected final List<TreeModelListener> m_Listeners = new ArrayList<TreeModelListener>();
}
