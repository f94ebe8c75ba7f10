/*
 * Lays out label and component pairs as form rows on a RelativeLayout. Each label sits at the left
 * edge of "_container", each component reaches the right edge, and rows stack downward with m_VGap
 * between them. Every component after the first aligns left with the first row's component, and on
 * the first layout that component's left edge is tied to the right of the label list plus 10. The
 * two addItem overloads name things differently: one takes a name and adds a "-label" suffix for
 * the label, the other uses each component's own getName(). Both record names in m_Names and
 * m_LabelNames, which labelNames turns into the label list.
 */
package com.alvator.ui;

import com.sylatec.util.swing.relativelayout.AttributeConstraint;
import com.sylatec.util.swing.relativelayout.AttributeType;
import com.sylatec.util.swing.relativelayout.RelativeLayout;
import com.alvator.util.StrBuffer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LabelledPanel extends JPanel
{

    //-------------------Embedded Classes-------------------------
    // no embedded class


    //----------------Static Variables---------------------------
    // no static variable


    //---------------Member Variables----------------------------
    protected int m_VGap;
    protected RelativeLayout m_Layout;
    /**
     * Component names in row order: entry 0 anchors the left edge of every later component, and
     * the last entry anchors the top of the next row.
     */
    protected List<String> m_Names = new ArrayList<String>();
    /**
     * Filled only by the getName() overload of addItem.
     */
    protected List<String> m_LabelNames = new ArrayList<String>();
    private boolean m_LeftPlaced = false;


    //--------------------Constructor----------------------------
    /**
     * Create a new instance
     */
    public LabelledPanel()
    {
        // Rows touch, with no vertical gap.
        this(0);
    }

    /**
     * Create a new instance
     */
    public LabelledPanel(int vgap)
    {
        super(new RelativeLayout());
        m_VGap = vgap;
        m_Layout = (RelativeLayout) getLayout();
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }


    //----------Member Function Definitions----------------------
    public JLabel addItem(String name, JLabel label, JComponent comp)
    {
        // The label is registered as name + "-label" ("age" gives "age-label"), and the component
        // under the name itself.
        add(name + "-label", label);
        add(name, comp);

        m_Layout.addConstraint(name + "-label", AttributeType.LEFT,
                               new AttributeConstraint("_container", AttributeType.LEFT));
        m_Layout.addConstraint(name + "-label", AttributeType.VERTICAL_CENTER,
                               new AttributeConstraint(name, AttributeType.VERTICAL_CENTER));
        m_Layout.addConstraint(name, AttributeType.RIGHT,
                               new AttributeConstraint("_container", AttributeType.RIGHT));

        // The first row is pinned to the top; each later row takes its left edge from the first
        // component and its top from the previous component's bottom plus m_VGap.
        int size = m_Names.size();

        if (size > 0)
        {
            String first = m_Names.get(0);
            String last = m_Names.get(size - 1);
            m_Layout.addConstraint(name, AttributeType.LEFT,
                                   new AttributeConstraint(first, AttributeType.LEFT));
            m_Layout.addConstraint(name, AttributeType.TOP,
                                   new AttributeConstraint(last, AttributeType.BOTTOM, m_VGap));
        }
        else
        {
            m_Layout.addConstraint(name, AttributeType.TOP,
                                   new AttributeConstraint("_container", AttributeType.TOP));
        }


        // Only m_Names grows here; labelNames derives the label name later.
        m_Names.add(name);

        return label;
    }

    public JLabel addItem(JLabel label, JComponent comp)
    {
        add(label);
        add(comp);

        // The constraints below refer to both components through these getName() values, so the
        // names set on them before this call decide how the row is placed.
        String labelName = label.getName();
        String compName = comp.getName();

        m_Layout.addConstraint(labelName, AttributeType.LEFT,
                               new AttributeConstraint("_container", AttributeType.LEFT));
        m_Layout.addConstraint(labelName, AttributeType.VERTICAL_CENTER,
                               new AttributeConstraint(compName, AttributeType.VERTICAL_CENTER));
        m_Layout.addConstraint(compName, AttributeType.RIGHT,
                               new AttributeConstraint("_container", AttributeType.RIGHT));

        int size = m_Names.size();

        if (size > 0)
        {
            String first = m_Names.get(0);
            String last = m_Names.get(size - 1);
            m_Layout.addConstraint(compName, AttributeType.LEFT,
                                   new AttributeConstraint(first, AttributeType.LEFT));
            m_Layout.addConstraint(compName, AttributeType.TOP,
                                   new AttributeConstraint(last, AttributeType.BOTTOM, m_VGap));
        }
        else
        {
            m_Layout.addConstraint(compName, AttributeType.TOP,
                                   new AttributeConstraint("_container", AttributeType.TOP));
        }


        m_Names.add(compName);
        // Once this list is not empty, labelNames uses it instead of deriving names from m_Names.
        m_LabelNames.add(labelName);

        return label;
    }

    /**
     * The left-edge constraint can only be added once every row is known, so it is added on the
     * first layout and m_LeftPlaced is then set; items added after that point align left with the
     * first component, but their labels no longer widen the label column.
     */
    @Override
    public void doLayout()
    {
        if (!m_LeftPlaced && !m_Names.isEmpty())
        {
            // setup values
            String first = m_Names.get(0);
            // Rows "name" and "age" added by name give the reference "name-label,age-label" with
            // an offset of 10.
            m_Layout.addConstraint(first, AttributeType.LEFT,
                                   new AttributeConstraint(labelNames(), AttributeType.RIGHT, 10));

            // done
            m_LeftPlaced = true;
        }

        super.doLayout();
    }

    private String labelNames()
    {
        StrBuffer buffer = new StrBuffer();

        // With no explicit label names, each entry of m_Names gets "-label" appended; once any
        // label name exists only m_LabelNames is listed, so rows from the named overload are left
        // out.
        if (m_LabelNames.isEmpty())
        {
            Iterator itr = m_Names.iterator();

            while (itr.hasNext())
            {
                String name = (String) itr.next();
                buffer.append(name);
                buffer.append("-label");

                if (itr.hasNext())
                {
                    // Entries are separated by commas, with none at the end.
                    buffer.append(",");
                }
            }
        }
        else
        {
            Iterator itr = m_LabelNames.iterator();

            while (itr.hasNext())
            {
                String name = (String) itr.next();
                buffer.append(name);

                if (itr.hasNext())
                {
                    buffer.append(",");
                }
            }
        }

        return buffer.toString();
    }

}
