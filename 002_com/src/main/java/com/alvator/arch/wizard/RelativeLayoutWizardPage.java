package com.alvator.arch.wizard;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.arch.ui.ViewablePasswordField;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Abstract WizardPage that uses the ArchLayout to manage the
 * relative positions of its GUI components.
 */
public abstract class RelativeLayoutWizardPage extends WizardPage
{
    public RelativeLayoutWizardPage(String name, String next)
    {
        super(name, next);
    }

    /**
     * Set the layout to a new ArchLayout instance and install it
     * on the container for the page.
     *
     * @param newWizard
     */
    public void setWizard(IWizard newWizard)
    {
        // The layout is created here rather than in the constructor because m_Component only
        // becomes usable after super.setWizard. Every helper below dereferences m_Layout, so none
        // of them may be called before this method.
        super.setWizard(newWizard);
        m_Layout = new ArchLayout();
        m_Component.setLayout(m_Layout);
        m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    /**
     * Add a label with the specified name and position it relative to
     * and on the left of a compatible component name.
     *
     * @param name
     * @param item
     * @return
     */
    protected JLabel addLabel(String name, JLabel item)
    {
        // This adds the label under the constraint name plus "-label", so the label's own getName
        // is not used here.
        m_Component.add(name+"-label",item); // NOI18N

        stickLeft(name+"-label"); // NOI18N
        // The component called name is expected to be added and laid out by the caller. The label
        // is only vertically centred against it.
        vCenter(name+"-label",name); // NOI18N

        return item;
    }

    /**
     * Add a label with the specified name and position it relative to
     * and on the left of a compatible component name.  Use the spec'd label
     * to derive the name of the associated component to position the label
     * next to.
     *
     * @param item
     * @return
     */
    protected JLabel addLabel(JLabel item)
    {
        // Labels must be named "<owner>-label". The 6 characters stripped are the length of
        // "-label", so "dir-label" gives the owner "dir". With assertions off, a name without the
        // suffix is cut wrongly, and a name shorter than 6 characters throws.
        String name = item.getName();
        assert(name.endsWith("-label")); // NOI18N
        String owner = name.substring(0,name.length()-6);

        m_Component.add(item);
        stickLeft(name);
        vCenter(name,owner);

        return item;
    }

    /**
     * Add a label with the specified name and position it relative to
     * and on the left of a compatible component name.  Add a text field
     * with the same name, stick it to the right.  Return the text field.
     *
     * @param name
     * @param label
     * @return
     */
    protected JTextField addField(String name, JLabel label)
    {
        addLabel(name,label);
        JTextField item = SwingFactory.newTextField(name);
        m_Component.add(item);
        stickRight(name);
        return item;
    }

    /**
     * Add a label with the specified name and position it relative to
     * and on the left of a compatible component name.  Add a text field
     * with the same name, stick it to the right.  Return the text field.
     * Use the name of the specified label to derive the name of the
     * referenced field.
     *
     * @param label
     * @return
     */
    protected JTextField addFieldForLabel(JLabel label)
    {
        // Naming follows the same "<owner>-label" rule as addLabel(JLabel), and the owner text
        // field is created with the derived name.
        String name = label.getName();
        assert(name.endsWith("-label")); // NOI18N

        addLabel(label);
        String owner = name.substring(0,name.length()-6);
        JTextField item = SwingFactory.newTextField(owner);
        m_Component.add(item);
        stickRight(owner);
        return item;
    }

    /**
     * Add a label and field to the page, automatically adding - label
     * suffix to the label's name to maintain a consistent naming 
     * structure implicitly.
     *
     * @param name
     * @return
     */
    protected JTextField addLabelledField(String name)
    {
        // The label is always named name + "-label". This convention is what addLabel(JLabel) and
        // the ArchLayout constraints rely on.
        String labelName = name + "-label"; // NOI18N
        JLabel label = SwingFactory.newLabel(labelName);
        JTextField item = SwingFactory.newTextField(name);
        m_Component.add(label);
        m_Component.add(item);

        stickLeft(labelName); // NOI18N
        vCenter(labelName,name); // NOI18N
        stickRight(name); // NOI18N
        return item;
    }

    protected JTextArea addLabelledFieldArea(String name, int rows)
    {
        String labelName = name + "-label"; // NOI18N
        JLabel label = SwingFactory.newLabel(labelName);
        JTextArea item = SwingFactory.newTextArea(name,rows);
        m_Component.add(label);
        m_Component.add(item);

        stickLeft(labelName); // NOI18N
        vCenter(labelName,name); // NOI18N
        stickRight(name); // NOI18N
        return item;
    }

    /**
     * The dots button is named name + "-dots". The field fills the space from the label up to the
     * button, and the button matches the field's height.
     */
    protected JTextField addLabelledFieldWithDots(String name, ActionListener al)
    {
        String labelName = name + "-label"; // NOI18N
        String dotsName = name + "-dots"; // NOI18N
        JLabel label = SwingFactory.newLabel(labelName);
        JTextField item = SwingFactory.newTextField(name);
        JButton dots = SwingFactory.newDotsButton(dotsName,al);

        m_Component.add(label);
        m_Component.add(item);
        m_Component.add(dots);

        stickLeft(labelName); // NOI18N
        vCenter(labelName,name); // NOI18N
        vCenter(dotsName,name); // NOI18N
        stickRight(dotsName); // NOI18N
        putLeft(name,dotsName); // NOI18N
        setHeight(dotsName, name); // NOI18N
        return item;
    }

    protected JTextField addField(String name)
    {
        JTextField item = SwingFactory.newTextField(name);
        m_Component.add(item);
        stickRight(name);
        return item;
    }

    /**
     * JPasswordField is created directly, not through SwingFactory. It is registered by constraint
     * name only and its component name is not set, unlike addLabelledPassword.
     */
    protected JPasswordField addPasswordField(String name)
    {
        JPasswordField item = new JPasswordField();
        m_Component.add(name,item);
        stickRight(name);
        return item;
    }

    protected JPasswordField addPassword(String name, JLabel label)
    {
        addLabel(name,label);
        JPasswordField item = new JPasswordField();
        m_Component.add(name,item);
        stickRight(name);
        return item;
    }

    /**
     * setName is called explicitly because this field is not built by SwingFactory. Named
     * injection depends on the component name.
     */
    protected ViewablePasswordField addLabelledViewablePasswordField(String name)
    {
        String labelName = name + "-label"; // NOI18N
        JLabel label = SwingFactory.newLabel(labelName);
        ViewablePasswordField item = new ViewablePasswordField();
        item.setName(name);
        m_Component.add(label);
        m_Component.add(item);

        stickLeft(labelName); // NOI18N
        vCenter(labelName,name); // NOI18N
        stickRight(name); // NOI18N
        return item;
    }

    protected JPasswordField addLabelledPassword(String name)
    {
        String labelName = name + "-label"; // NOI18N
        JLabel label = SwingFactory.newLabel(labelName);
        JPasswordField item = new JPasswordField();
        item.setName(name);
        m_Component.add(label);
        m_Component.add(item);

        stickLeft(labelName); // NOI18N
        vCenter(labelName,name); // NOI18N
        stickRight(name); // NOI18N
        return item;
    }

    protected JComboBox addCombo(String name, JLabel label)
    {
        addLabel(name,label);
        JComboBox item = new JComboBox();
        m_Component.add(name,item);
        stickRight(name);
        return item;
    }

    protected JComboBox addCombo(String name)
    {
        JComboBox item = new JComboBox();
        m_Component.add(name,item);
        stickRight(name);
        return item;
    }

    protected JComboBox addCombo(String name, JLabel label, Object[] data)
    {
        addLabel(name,label);
        JComboBox item = new JComboBox(data);
        m_Component.add(name,item);
        stickRight(name);
        return item;
    }

    protected JCheckBox addCheckBox(String name, JLabel label)
    {
        addLabel(name,label);
        JCheckBox item = new JCheckBox();
        m_Component.add(name,item);
        stickRight(name);
        return item;
    }

    /**
     * This button is positioned by constraint name alone. Unlike the ActionListener overload, it
     * gets its text directly rather than through injection.
     */
    protected JButton addButton(String name, String text)
    {
        JButton button = new JButton(text);
        m_Component.add(name,button);
        return button;
    }

    protected JButton addButton(String name, ActionListener al)
    {
        JButton button = SwingFactory.newButton(name);
        button.addActionListener(al);
        m_Component.add(button);
        return button;
    }

    protected void putBelow(String name, String above)
    {
        m_Layout.putBelow(name,above);
    }

    protected void putBelow(String name, String above, int offset)
    {
        m_Layout.putBelow(name,above,offset);
    }

    protected void putAbove(String name, String below)
    {
        m_Layout.putAbove(name,below);
    }

    protected void putAbove(String name, String below, int offset)
    {
        m_Layout.putAbove(name,below,offset);
    }

    protected void alignBelow(String name, String above)
    {
        m_Layout.alignBelow(name,above);
    }

    protected void alignBelow(String name, String above, int offset)
    {
        m_Layout.alignBelow(name,above, offset);
    }

    protected void putRight(String name, String left)
    {
        m_Layout.putRight(name,left);
    }

    protected void putRight(String name, String left, int offset)
    {
        m_Layout.putRight(name,left,offset);
    }

    protected void putLeft(String name, String right)
    {
        m_Layout.putLeft(name,right);
    }

    protected void putLeft(String name, String right, int offset)
    {
        m_Layout.putLeft(name,right,offset);
    }

    protected void stickLeft(String name)
    {
        m_Layout.stickLeft(name);
    }

    protected void stickLeft(String name, int offset)
    {
        m_Layout.stickLeft(name,offset);
    }

    protected void stickRight(String name)
    {
        m_Layout.stickRight(name);
    }

    protected void stickTop(String name)
    {
        m_Layout.stickTop(name);
    }

    protected void stickBottom(String name)
    {
        m_Layout.stickBottom(name);
    }

    protected void hCenter(String name)
    {
        m_Layout.hCenter(name);
    }

    protected void hCenter(String name, String other)
    {
        m_Layout.hCenter(name,other);
    }

    protected void vCenter(String name)
    {
        m_Layout.vCenter(name);
    }

    protected void setWidth(String name, String other)
    {
        m_Layout.setWidth(name,other);
    }

    protected void setHeight(String name, String other)
    {
        m_Layout.setHeight(name,other);
    }

    protected void vCenter(String name, String other)
    {
        m_Layout.vCenter(name,other);
    }

    /**
     * The layout stays null until setWizard runs.
     */
    protected ArchLayout m_Layout;
}
