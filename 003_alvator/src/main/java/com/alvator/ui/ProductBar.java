/*
 * Builds a vertical product bar from sections and their items. Each section is a header button.
 * The bar splits them around a scrollable middle area: the selected section and every section
 * before it sit in the top box, and the rest sit in the bottom box. The middle area lists only the
 * selected section's items. A click on a section header calls select, which reorders the two boxes
 * and rebuilds the middle area through expand. A click on an item goes to the bar, which marks
 * that one item as selected.
 */
package com.alvator.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Product bar made of sections, each showing its items when selected.
 *
 */
public class ProductBar extends JComponent implements ActionListener
    {
    /**
     * Holds the selected section and all sections before it, in list order.
     */
    private JComponent m_Above = Box.createVerticalBox();
    /**
     * Shows the items of the selected section, each wrapped in its own panel; it is placed inside
     * a scroll pane.
     */
    private JComponent m_Center = Box.createVerticalBox();
    private JComponent m_Below = Box.createVerticalBox();

    private List<Section>m_Sections = new ArrayList<Section>();
    private Section m_SelectedSection;
    private Item m_SelectedItem;
    /**
     * Widest preferred width reported so far, so the bar never asks to shrink.
     */
    private int m_MaxWidth;

    static final Border SELECTED = BorderFactory.createLineBorder(Color.blue);
    static final Border EMPTY = BorderFactory.createEmptyBorder(1,1,1,1);
    static final Color SELECTED_COLOR = SystemColor.control;
    static final Color EMPTY_COLOR = SystemColor.controlShadow;
    static final Font SELECTED_FONT = new Font("SansSerif", Font.BOLD,12);
    static final Font EMPTY_FONT = new Font("SansSerif", Font.PLAIN,12);

    public ProductBar ()
        {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createRaisedBevelBorder());
        add(m_Above, BorderLayout.NORTH);
        add(new JScrollPane(m_Center), BorderLayout.CENTER);
        add(m_Below, BorderLayout.SOUTH);
        } // new



    /**
     * The first section added becomes the selected one and is expanded straight away. Every later
     * section goes below without changing the selection. Items must be added to a section before
     * it is expanded, because expand copies only the items present at that moment.
     */
    public void addSection (Section section)
        {
        m_Sections.add(section);
        if (m_Sections.size() == 1)
            {
            m_Above.add(section);
            m_SelectedSection = section;
            m_SelectedSection.setSelected(true);
            expand(section);
            }
        else
            {
            m_Below.add(section);
            }

        // Re-lays out the boxes after a child was added.
        validate();
        } // addSection



    /**
     * Example: with sections A, B, C, selecting B gives index 1, so A and B go to the top box and
     * C to the bottom box. Selecting the section that is already selected does nothing.
     */
    public void select (Section section)
        {
        if (m_SelectedSection != section)
            {
            if (m_SelectedSection != null)
                m_SelectedSection.setSelected(false);
            m_SelectedSection = section;
            m_SelectedSection.setSelected (true);

            // Move
            int index = m_Sections.indexOf(m_SelectedSection);
            m_Above.removeAll();
            m_Below.removeAll();

            int size = m_Sections.size();
            for (int ii = 0; ii <= index; ii++)
                m_Above.add(m_Sections.get(ii));
            for (int ii = index + 1; ii < size; ii++)
                m_Below.add(m_Sections.get(ii));

            expand(section);
            validate();
            }
        } // select



    /**
     * Detaches the bar from the old items before clearing them, so removed items no longer report
     * clicks. It then wraps each item of the section in a panel and listens to it. The unwrap loop
     * expects every child of the middle box to be a panel whose first child is an Item, which is
     * what the adding loop creates.
     */
    public void expand (Section section)
        {
        Component components[] = m_Center.getComponents();
        for (int ii = 0; ii < components.length; ii++)
            {
            JPanel panel = (JPanel)components[ii];
            Item item = (Item)panel.getComponents()[0];
            item.removeActionListener(this);
            }
        m_Center.removeAll();

        Iterator iter = section.getItems();
        while (iter.hasNext())
            {
            Item item = (Item)iter.next();
            item.addActionListener(this);
            m_Center.add(panel(item));
            }
        } // expand



    /**
     * Example: a first call that computes 120 stores 120; a later call that computes 90 still
     * returns 120.
     */
    public Dimension getPreferredSize ()
        {
        Dimension size = super.getPreferredSize();
        if (size.width < m_MaxWidth)
            size.width = m_MaxWidth;
        else
            m_MaxWidth = size.width;
        return size;
        } // getPreferredSize



    public JComponent button (String label)
        {
        return panel(new JButton(label));
        } // button


    public JComponent panel (JComponent component)
        {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(component);
        return panel;
        } // panel


    /**
     * Only items are registered with this listener, so the source is cast to Item. The selected
     * item is disabled, so it cannot fire again until another item is chosen. Expand does not
     * clear this field.
     */
    public void actionPerformed (ActionEvent event)
        {
        if (m_SelectedItem != null)
            m_SelectedItem.setSelected (false);
        m_SelectedItem = (Item)event.getSource();
        m_SelectedItem.setSelected(true);
        } // actionPerformed
        
        
        
    public static class Item extends JButton
        {
        private IPanel m_Panel;

        public Item (Icon icon, IPanel panel)
            {
            // The cast picks the text-and-icon constructor, giving a button with no text.
            super((String)null, icon);
            m_Panel = panel;
            setFocusPainted(false);
            setBorder(EMPTY);
            setBackground(EMPTY_COLOR);
            setMargin(new Insets(10, 10, 10, 10));
            setHorizontalTextPosition(SwingConstants.CENTER);
            setVerticalTextPosition(SwingConstants.BOTTOM);
            } // new



        public IPanel getPanel ()
            {
            return m_Panel;
            } // getPanel



        /**
         * A selected item is drawn with a blue line border and is disabled; deselecting restores
         * the empty border and enables it again.
         */
        public void setSelected (boolean on)
            {
            if (on)
                {
                setBorder(SELECTED);
                setBackground(SELECTED_COLOR);
                setEnabled(false);
                }
            else
                {
                setBorder(EMPTY);
                setBackground(EMPTY_COLOR);
                setEnabled(true);
                }
             repaint();
            } // setSelected

        } // class Item

        
    /**
     * Inner, non-static class: each section belongs to its bar, and its header click calls that
     * bar's select. The constructor is package-private.
     */
    public class Section extends JPanel implements ActionListener
        {
        private JButton m_Button;
        private List<Item>m_Items = new ArrayList<Item>();

        Section (String text)
            {
            super(new BorderLayout());
            m_Button = new JButton(text);
            m_Button.setFocusPainted(false);
            m_Button.setFont(EMPTY_FONT);
            m_Button.setMargin(new Insets(2, 2, 2, 2));
            m_Button.addActionListener(this);
            add(m_Button);
            } // new

        /**
         * Only the header font changes: bold when selected, plain otherwise.
         */
        public void setSelected (boolean on)
            {
            if (on)
                {
                m_Button.setFont(SELECTED_FONT);
                }
            else
                {
                m_Button.setFont(EMPTY_FONT);
                }

             repaint();
            } // setSelected

        public void actionPerformed (ActionEvent event)
            {
            ProductBar.this.select (this);
            } // actionPerformed



        public void addItem (Item item)
            {
            m_Items.add(item);
            } // addItem



        public Iterator getItems ()
            {
            return m_Items.iterator();
            } // getItems

        } // class Section

    } // ProductBar
