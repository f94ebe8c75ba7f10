package com.alvator.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Exactly like a JSplitPane except for the following: - Adds an empty border
 * around the decendent for margin's. - Uses a new divider that is painted flat
 * in the control color. - Various convenience methods
 * <p>
 * 
 * The constructors are almost exact clones except with no border and with the
 * ElxUI applied. If a decendent component is of type ElxSplitPane a different
 * border is wrapped around each pane so a more flat look results.
 * <p>
 */
public class ElxSplitPane extends JSplitPane
{
	/**
	 * ctor
	 */
	public ElxSplitPane()
	{
		super();
		// Only the no-argument constructor gets a 5-pixel margin, and it keeps the default divider
		// size and UI.
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}

	/**
	 * ctor
	 */
	public ElxSplitPane(int orientation)
	{
		this(orientation, false);
	}

	/**
	 * ctor
	 */
	public ElxSplitPane(int orientation, boolean continuousLayout)
	{
		super(orientation, continuousLayout);
		// Unlike the other constructors, this one keeps the look-and-feel divider rather than
		// installing ElxSplitPaneUI.
		setBorder(BorderFactory.createEmptyBorder());
		setDividerSize(4);
	}

	/**
	 * ctor
	 */
	public ElxSplitPane(int orientation, Component leftComponent,
			Component rightComponent)
	{
		this(orientation, false, leftComponent, rightComponent);
	}

	/**
	 * ctor
	 */
	public ElxSplitPane(int orientation, boolean continuousLayout,
			Component left, Component right)
	{
		super(orientation, continuousLayout, left, right);
		// The UI must be set before the divider size so the size applies to the flat divider that
		// this UI creates.
		setUI(new ElxSplitPaneUI());
		setBorder(BorderFactory.createEmptyBorder());
		setDividerSize(4);
	}

	/**
	 * Overridden to wrap the component in a border that provides margin insets.
	 */
	public void setLeftComponent(Component comp)
	{
		// The left side goes through firstWrapper and the right side through secondWrapper, so each
		// component is tightened on the edge facing the divider.
		super.setLeftComponent(firstWrapper(getOrientation(), comp));
	}

	/**
	 * Overridden to wrap the component in a border that provides margin insets.
	 */
	public void setRightComponent(Component comp)
	{
		super.setRightComponent(secondWrapper(getOrientation(), comp));
	}

	/**
	 * The topmost panel is typically wrapped in a border so that a margin can
	 * be afforded. This will prevent the border when those borders would meet
	 * and have a strange line between. Similar if descendent is a
	 * ElxSplitPane--typically then the border is reset.
	 * <p>
	 * 
	 * These two methods restore a 'normal' layout by resetting the border so
	 * that it appears that the split pane located exactly under the divider.
	 */
	protected static Component firstWrapper(int split, Component c)
	{
		// A null child passes through unwrapped, so the split pane's slot stays empty.
		if (c == null)
		{
			return null;
		}
		// A nested ElxSplitPane is not wrapped; its own wrapped children are tightened on the edge
		// facing the divider instead.
		if (c instanceof ElxSplitPane)
		{
			((ElxSplitPane) c).firstOfSplit(split);
		}
		else
		{
			JPanel p = new JPanel(new BorderLayout());
			ShadowBorder b = new ShadowBorder();
			// In a horizontal split the first component sits left of the divider, so its right
			// edge is the one made tight.
			if (split == HORIZONTAL_SPLIT)
			{
				b.tightRight();
			}
			else
			{
				b.tightBottom();
			}
			p.setBorder(b);
			p.add(c);
			// The caller gets the wrapper panel, so getLeftComponent later returns the panel and
			// not the component passed in.
			c = p;
		}
		return c;
	}

	protected static Component secondWrapper(int split, Component c)
	{
		if (c == null)
		{
			return null;
		}
		if (c instanceof ElxSplitPane)
		{
			((ElxSplitPane) c).secondOfSplit(split);
		}
		else
		{
			JPanel p = new JPanel(new BorderLayout());
			ShadowBorder b = new ShadowBorder();
			// In a horizontal split the second component sits right of the divider, so its left
			// edge is the one made tight.
			if (split == HORIZONTAL_SPLIT)
			{
				b.tightLeft();
			}
			else
			{
				b.tightTop();
			}
			p.setBorder(b);
			p.add(c);
			c = p;
		}
		return c;
	}

	/**
	 * similar to wrapper versions
	 */
	protected void firstOfSplit(int split)
	{
		if (split == HORIZONTAL_SPLIT)
		{
			tightRight();
		}
		else
		{
			tightBottom();
		}
	}

	/**
	 * similar to wrapper versions
	 */
	protected void secondOfSplit(int split)
	{
		if (split == HORIZONTAL_SPLIT)
		{
			tightLeft();
		}
		else
		{
			tightTop();
		}
	}

	/**
	 * convenience for two children
	 */
	protected void tightLeft()
	{
		// Assumes both the left and right components are set.
		tightLeft(getLeftComponent());
		tightLeft(getRightComponent());
	}

	/**
	 * convenience for two children
	 */
	protected void tightTop()
	{
		tightTop(getLeftComponent());
		tightTop(getRightComponent());
	}

	/**
	 * convenience for two children
	 */
	protected void tightRight()
	{
		tightRight(getLeftComponent());
		tightRight(getRightComponent());
	}

	/**
	 * convenience for two children
	 */
	protected void tightBottom()
	{
		tightBottom(getLeftComponent());
		tightBottom(getRightComponent());
	}

	/**
	 * last restore of normal border
	 */
	protected void tightLeft(Component c)
	{
		// Each non-split child must be a JPanel whose border is a ShadowBorder, as built by the
		// wrappers; anything else fails the casts with a ClassCastException.
		if (c instanceof ElxSplitPane)
		{
			((ElxSplitPane) c).tightLeft();
		}
		else
		{
			// The border is changed in place, so no new border needs to be installed on the panel.
			ShadowBorder b = (ShadowBorder) ((JPanel) c).getBorder();
			b.tightLeft();
		}
	}

	/**
	 * last restore of normal border
	 */
	protected void tightTop(Component c)
	{
		if (c instanceof ElxSplitPane)
		{
			((ElxSplitPane) c).tightTop();
		}
		else
		{
			ShadowBorder b = (ShadowBorder) ((JPanel) c).getBorder();
			b.tightTop();
		}
	}

	/**
	 * last restore of normal border
	 */
	protected void tightRight(Component c)
	{
		if (c instanceof ElxSplitPane)
		{
			((ElxSplitPane) c).tightRight();
		}
		else
		{
			ShadowBorder b = (ShadowBorder) ((JPanel) c).getBorder();
			b.tightRight();
		}
	}

	/**
	 * last restore of normal border
	 */
	protected void tightBottom(Component c)
	{
		if (c instanceof ElxSplitPane)
		{
			((ElxSplitPane) c).tightBottom();
		}
		else
		{
			ShadowBorder b = (ShadowBorder) ((JPanel) c).getBorder();
			b.tightBottom();
		}
	}

	/**
	 * UI that installs the flat divider.
	 */
	private static class ElxSplitPaneUI extends BasicSplitPaneUI
	{
		public BasicSplitPaneDivider createDefaultDivider()
		{
			return new ElxSplitPaneDivider(this);
		}
	}

	private static class ElxSplitPaneDivider extends BasicSplitPaneDivider
	{
		public ElxSplitPaneDivider(BasicSplitPaneUI ui)
		{
			super(ui);
		}

		/**
		 * Paints a flat rectangle in the system control colour over the whole divider, drawing no
		 * grip or arrow buttons.
		 */
		public void paint(Graphics g)
		{
			Dimension sz = getSize();
			g.setColor(SystemColor.control);
			g.fillRect(0, 0, sz.width, sz.height);
		}
	}

}
