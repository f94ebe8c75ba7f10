// Stand-in for the outside RelativeLayout library (no registry serves it), written from the calls of
// com.alvator.arch.ui.ArchLayout and RelativeLayoutWizardPage: a layout that places named components
// by constraints on their edges, sizes and centres, relative to each other or to "_container".
package com.sylatec.util.swing.relativelayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RelativeLayout implements LayoutManager2
{
    /** The name under which constraints refer to the laid out container itself. */
    public static final String CONTAINER = "_container";

    /** Constrains one attribute of the named component; a later constraint on it replaces this one. */
    public void addConstraint(String component, AttributeType type, Constraint constraint)
    {
        Map<AttributeType, Constraint> map = m_Constraints.get(component);
        if (map == null)
        {
            map = new HashMap<AttributeType, Constraint>();
            m_Constraints.put(component, map);
        }
        map.put(type, constraint);
    }

    // LayoutManager2 ---------------------------------------------------------------------------------

    public void addLayoutComponent(String name, Component comp)
    {
        if (name != null)
            m_Names.put(comp, name);
    }

    public void addLayoutComponent(Component comp, Object constraints)
    {
        addLayoutComponent(constraints instanceof String ? (String) constraints : null, comp);
    }

    public void removeLayoutComponent(Component comp)
    {
        m_Names.remove(comp);
    }

    public Dimension maximumLayoutSize(Container target)
    {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target)
    {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target)
    {
        return 0.5f;
    }

    public void invalidateLayout(Container target)
    {
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return preferredLayoutSize(parent);
    }

    /**
     * The smallest size at which every component gets at least its preferred size and stays inside
     * the insets: found by laying out at two large trial sizes and reading off each component's slack.
     */
    public Dimension preferredLayoutSize(Container parent)
    {
        synchronized (parent.getTreeLock())
        {
            Insets in = parent.getInsets();
            int s1 = 10000, s2 = 20000;
            Solver a = new Solver(parent, s1, s1), b = new Solver(parent, s2, s2);
            int w = in.left + in.right, h = in.top + in.bottom;
            for (Component c : parent.getComponents())
            {
                String name = nameOf(c);
                Dimension p = c.getPreferredSize();
                w = Math.max(w, need(a.bounds(name, true), b.bounds(name, true), p.width, s1, in.left, in.right));
                h = Math.max(h, need(a.bounds(name, false), b.bounds(name, false), p.height, s1, in.top, in.bottom));
            }
            return new Dimension(w, h);
        }
    }

    public void layoutContainer(Container parent)
    {
        synchronized (parent.getTreeLock())
        {
            Solver s = new Solver(parent, parent.getWidth(), parent.getHeight());
            for (Component c : parent.getComponents())
            {
                String name = nameOf(c);
                int[] x = s.bounds(name, true), y = s.bounds(name, false);
                c.setBounds(x[0], y[0], Math.max(0, x[1]), Math.max(0, y[1]));
            }
        }
    }

    // Privates ----------------------------------------------------------------------------------------

    /** The container extent one component needs on one axis, from its place at two trial extents. */
    private static int need(int[] at1, int[] at2, int pref, int s1, int lead, int trail)
    {
        int moved = at2[0] - at1[0], grew = at2[1] - at1[1];
        if (grew > 0)
            return s1 - (at1[1] - pref);
        if (moved == 0)
            return at1[0] + at1[1] + trail;
        if (2 * moved < s1)
            return pref + lead + trail;
        return s1 - (at1[0] - lead);
    }

    private String nameOf(Component c)
    {
        String name = m_Names.get(c);
        return name != null ? name : c.getName();
    }

    /** One layout pass at a given container size; each component's axis is worked out once, on demand. */
    private class Solver implements AttributeSource
    {
        Solver(Container parent, int width, int height)
        {
            m_Parent = parent;
            m_Width = width;
            m_Height = height;
            for (Component c : parent.getComponents())
            {
                String name = nameOf(c);
                if (name != null)
                    m_Components.put(name, c);
            }
        }

        /** {start, size} of the named component on one axis. */
        int[] bounds(String name, boolean horizontal)
        {
            String key = name + (horizontal ? "|h" : "|v");
            int[] r = m_Done.get(key);
            if (r != null)
                return r;
            if (!m_Busy.add(key))
                throw new IllegalStateException("Cyclic layout constraints at " + key);
            Insets in = m_Parent.getInsets();
            if (CONTAINER.equals(name))
                r = horizontal ? new int[] { in.left, m_Width - in.left - in.right }
                               : new int[] { in.top, m_Height - in.top - in.bottom };
            else
                r = solve(name, horizontal, horizontal ? in.left : in.top);
            m_Busy.remove(key);
            m_Done.put(key, r);
            return r;
        }

        private int[] solve(String name, boolean horizontal, int lead)
        {
            Component c = m_Components.get(name);
            Map<AttributeType, Constraint> map = m_Constraints.get(name);
            if (map == null)
                map = new HashMap<AttributeType, Constraint>();
            Integer start = value(map, horizontal ? AttributeType.LEFT : AttributeType.TOP);
            Integer end = value(map, horizontal ? AttributeType.RIGHT : AttributeType.BOTTOM);
            Integer size = value(map, horizontal ? AttributeType.WIDTH : AttributeType.HEIGHT);
            Integer centre = value(map, horizontal ? AttributeType.HORIZONTAL_CENTER : AttributeType.VERTICAL_CENTER);
            if (size == null)
            {
                if (start != null && end != null)
                    size = end - start;
                else if (start != null && centre != null)
                    size = 2 * (centre - start);
                else if (end != null && centre != null)
                    size = 2 * (end - centre);
                else if (c == null)
                    size = 0;
                else
                    size = horizontal ? c.getPreferredSize().width : c.getPreferredSize().height;
            }
            if (start == null)
                start = end != null ? end - size : centre != null ? centre - size / 2 : lead;
            return new int[] { start, size };
        }

        private Integer value(Map<AttributeType, Constraint> map, AttributeType type)
        {
            Constraint c = map.get(type);
            return c == null ? null : c.getValue(this);
        }

        /**
         * The attribute's value; a component name that lists several names ("a,b") stands for the
         * group: its least left or top edge, its greatest value otherwise.
         */
        public int getValue(Attribute attribute)
        {
            AttributeType t = attribute.getType();
            String[] names = attribute.getComponent().split(",");
            boolean least = t == AttributeType.LEFT || t == AttributeType.TOP;
            int v = value(names[0].trim(), t);
            for (int i = 1; i < names.length; i++)
                v = least ? Math.min(v, value(names[i].trim(), t)) : Math.max(v, value(names[i].trim(), t));
            return v;
        }

        private int value(String name, AttributeType t)
        {
            boolean horizontal = t.getAxis() == AttributeAxis.HORIZONTAL;
            int[] r = bounds(name, horizontal);
            if (t == AttributeType.LEFT || t == AttributeType.TOP)
                return r[0];
            if (t == AttributeType.RIGHT || t == AttributeType.BOTTOM)
                return r[0] + r[1];
            if (t == AttributeType.WIDTH || t == AttributeType.HEIGHT)
                return r[1];
            return r[0] + r[1] / 2;
        }

        private final Container m_Parent;
        private final int m_Width;
        private final int m_Height;
        private final Map<String, Component> m_Components = new HashMap<String, Component>();
        private final Map<String, int[]> m_Done = new HashMap<String, int[]>();
        private final Set<String> m_Busy = new HashSet<String>();
    }

    private final Map<String, Map<AttributeType, Constraint>> m_Constraints = new HashMap<String, Map<AttributeType, Constraint>>();
    private final Map<Component, String> m_Names = new HashMap<Component, String>();
}
