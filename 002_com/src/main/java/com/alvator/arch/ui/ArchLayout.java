package com.alvator.arch.ui;

import com.sylatec.util.swing.relativelayout.AttributeConstraint;
import com.sylatec.util.swing.relativelayout.AttributeType;
import com.sylatec.util.swing.relativelayout.RelativeLayout;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.ui.SwingFactory;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

/**
 * Convenience layer over RelativeLayout that turns named edge relations into constraints. Every
 * method only records a constraint against component names, so a component must be added to its
 * container under the same name for the constraint to bind. Calling several methods on the same
 * attribute of one name adds several constraints for that attribute rather than replacing one.
 */
public class ArchLayout
  extends  RelativeLayout
{

  /**
   *  Put one component below another.
   *  @param name The name of the component to place.
   *  @param above The name of the component to place below.
   */
  public void putBelow(String name, String above)
  {
    addConstraint(name, AttributeType.TOP, 
                  new AttributeConstraint(above, AttributeType.BOTTOM));
  }


  /**
   *  Same as {putBelow} with an additional offset parameter.
   *  @param offset The number of pixels separating the components.
   */
  public void putBelow(String name, String above, int offset)
  {
    addConstraint(name, AttributeType.TOP, 
                  new AttributeConstraint(above, 
			                  AttributeType.BOTTOM, offset));
  }


  /**
   *  Put one component above another.
   *  @param name The name of the component to place.
   *  @param below The name of the component to place above.
   */
  public void putAbove(String name, String below)
  {
    addConstraint(name, AttributeType.BOTTOM, 
                  new AttributeConstraint(below, AttributeType.TOP));
  }


  /**
   *  Same as {putAbove} with an additional offset parameter.
   *  @param offset The number of pixels separating the components.
   */
  public void putAbove(String name, String below, int offset)
  {
    // The offset is negated so that a positive value always means a gap; putAbove("a", "b", 5)
    // puts the bottom of a at the top of b minus 5, leaving 5 pixels between them.
    addConstraint(name, AttributeType.BOTTOM, 
                  new AttributeConstraint(below, 
			                  AttributeType.TOP, -offset));
  }


  /**
   *  Align one component below another.
   *  @param name The name of the component to place.
   *  @param above The name of the component to place below it.
   */
  public void alignBelow(String name, String above)
  {
    addConstraint(name, AttributeType.TOP, 
                  new AttributeConstraint(above, AttributeType.BOTTOM));

    addConstraint(name, AttributeType.LEFT, 
                  new AttributeConstraint(above, AttributeType.LEFT));
  }


  /**
   *  Same as {alignBelow} with an additional offset parameter.
   *  @param offset The number of pixels separating the components.
   */
  public void alignBelow(String name, String above, int offset)
  {
    addConstraint(name, AttributeType.TOP, 
                  new AttributeConstraint(above, 
			                  AttributeType.BOTTOM, offset));

    addConstraint(name, AttributeType.LEFT, 
                  new AttributeConstraint(above, AttributeType.LEFT));
  }


  /**
   *  Align one component above another.
   *  @param name The name of the component to place.
   *  @param below The name of the component that will be below it.
   *  @param offset The offset added to the other component's top edge.
   */
  public void alignAbove(String name, String below, int offset)
  {
    // Unlike putAbove, the offset is passed through unchanged, so a caller wanting a gap must pass
    // a negative value: -5 puts the bottom 5 pixels above the other component's top.
    addConstraint(name, AttributeType.BOTTOM, 
                  new AttributeConstraint(below, AttributeType.TOP, offset));

    addConstraint(name, AttributeType.LEFT, 
                  new AttributeConstraint(below, AttributeType.LEFT));
  }


  /**
   *  Align component left edges.
   *  @param name The name of the component to place.
   *  @param theOther The name of the component whose left edge will be aligned.
   */
  public void alignLeft(String name, String theOther)
  {
    addConstraint(name, AttributeType.LEFT, 
                  new AttributeConstraint(theOther, AttributeType.LEFT));
  }


  /**
   *  Align right edges.
   *  @param name The name of the component to place.
   *  @param theOther The name of the component whose right edge will be aligned.
   */
  public void alignRight(String name, String theOther)
  {
    addConstraint(name, AttributeType.RIGHT, 
                  new AttributeConstraint(theOther, AttributeType.RIGHT));
  }


  /**
   *  Align component top edges.
   *  @param name The name of the component to place.
   *  @param theOther The name of the component whose top edge will be aligned.
   */
  public void alignTop(String name, String theOther)
  {
    addConstraint(name, AttributeType.TOP, 
                  new AttributeConstraint(theOther, AttributeType.TOP));
  }


  /**
   *  Align bottom edges.
   *  @param name The name of the component to place.
   *  @param theOther The name of the component whose bottom edge will be aligned.
   */
  public void alignBottom(String name, String theOther)
  {
    addConstraint(name, AttributeType.BOTTOM, 
		  new AttributeConstraint(theOther, AttributeType.BOTTOM));
  }


  /**
   *  Put one component to the right of another.
   *  @param name The name of the component to place.
   *  @param left The name of the component to place it to the right of.
   *  @param alignCenter Whether to center them vertically.
   */
  public void putRight(String name, String left, boolean alignCenter)
  {
    // Exactly one vertical constraint is added, either centre or top alignment, so the two cannot
    // conflict; the horizontal placement follows in every case.
    if (alignCenter)
      {
        vCenter(name, left);
      }

    else
      {
	alignTop(name, left);
      }

    putRight(name, left);
  }


  /**
   *  Put one component to the right of another.
   *  @param name The name of the component to place.
   *  @param left The name of the component to place it to the right of.
   *  @param alignCenter Whether to center them vertically.
   */
  public void putRight(String name, String left, boolean alignCenter, int offset)
  {
    // Same choice of vertical constraint as the three-argument version, followed by a horizontal
    // gap of offset pixels.
    if (alignCenter)
      {
        vCenter(name, left);
      }

    else
      {
	alignTop(name, left);
      }

    putRight(name, left, offset);
  }


  /**
   *  Put one component to the right of another.
   *  @param name The name of the component to place.
   *  @param left The name of the component to place it to the right of.
   */
  public void putRight(String name, String left)
  {
    addConstraint(name, AttributeType.LEFT, 
                  new AttributeConstraint(left, AttributeType.RIGHT));     
  }


  /**
   *  Put one component to the right of another, with a horizontal offset.
   *  @param name The name of the component to place.
   *  @param left The name of the component to place it to the right of.
   *  @param offset The number of pixels separating the components.
   */
  public void putRight(String name, String left, int offset)
  {
    addConstraint(name, AttributeType.LEFT, 
                  new AttributeConstraint(left, AttributeType.RIGHT, offset));     
  }


  /**
   *  Put one component to the left of another.
   *  @param name The name of the component to place.
   *  @param right The name of the component to place it to the left of.
   */
  public void putLeft(String name, String right)
  {
    addConstraint(name, AttributeType.RIGHT, 
                  new AttributeConstraint(right, AttributeType.LEFT));     
  }


  /**
   *  Put one component to the left of another, with a horizontal offset.
   *  @param name The name of the component to place.
   *  @param right The name of the component to place it to the left of.
   *  @param offset The offset added to the other component's left edge.
   */
  public void putLeft(String name, String right, int offset)
  {
    // The offset is not negated here either, so a positive value pushes the right edge past the
    // other's left edge and the components overlap; pass a negative value for a gap.
    addConstraint(name, AttributeType.RIGHT, 
                  new AttributeConstraint(right, AttributeType.LEFT, offset));     
  }


  /**
   *  Stick a component to the left side of the container.
   *  @param name The name of the component to stick.
   */
  public void stickLeft(String name)
  {
    addConstraint(name, AttributeType.LEFT, STICK_LEFT);
  }


  /**
   *  Stick a component to the left side of the container, with an indent.
   *  @param name The name of the component to stick.
   */
  public void stickLeft(String name, int offset)
  {
    // A positive offset indents inward from the left edge, so unlike the right and bottom versions
    // no negation is needed.
    addConstraint(name, AttributeType.LEFT, 
	          new AttributeConstraint("_container", AttributeType.LEFT, offset));
  }


  /**
   *  Stick a component to the right side of the container.
   *  @param name The name of the component to stick.
   */
  public void stickRight(String name)
  {
    addConstraint(name, AttributeType.RIGHT, STICK_RIGHT);
  }


  /**
   *  Stick a component to the right side of the container, with an indent.
   *  @param name The name of the component to stick.
   *  @param offset The stick offset.
   */
  public void stickRight(String name, int offset)
  {
    // Negated so that a positive offset indents inward from the container's right edge;
    // stickRight("x", 10) ends x 10 pixels short of the right side.
    addConstraint(name, AttributeType.RIGHT, 
	          new AttributeConstraint("_container", AttributeType.RIGHT, -offset));
  }


  /**
   *  Stick a component to the top of the container.
   *  @param name The name of the component to stick.
   */
  public void stickTop(String name)
  {
    addConstraint(name, AttributeType.TOP, STICK_TOP);
  }


  /**
   *  Stick a component to the top of the container, with an indent.
   *  @param name The name of the component to stick.
   */
  public void stickTop(String name, int offset)
  {
    addConstraint(name, AttributeType.TOP, 
	          new AttributeConstraint("_container", AttributeType.TOP, offset));
  }


  /**
   *  Stick a component to the bottom of the container.
   *  @param name The name of the component to stick.
   */
  public void stickBottom(String name)
  {
    addConstraint(name, AttributeType.BOTTOM, STICK_BOTTOM);
  }


  /**
   *  Stick a component to the bottom of the container, with an indent.
   *  @param name The name of the component to stick.
   *  @param offset The stick offset.
   */
  public void stickBottom(String name, int offset)
  {
    // Negated for the same reason as stickRight, so a positive offset lifts the component above
    // the container's bottom edge.
    addConstraint(name, AttributeType.BOTTOM, 
	          new AttributeConstraint("_container", AttributeType.BOTTOM, -offset));
  }


  /**
   *  Center a component with respect to the container.
   *  @param name The name of the component.
   */
  public void hCenter(String name)
  {
    addConstraint(name, AttributeType.HORIZONTAL_CENTER, 
	          new AttributeConstraint("_container", AttributeType.HORIZONTAL_CENTER));
  }


  /**
   *  Center a component with respect to another component.
   *  @param name The name of the component to center.
   *  @param other The name of the component to center with respect to.
   */
  public void hCenter(String name, String other)
  {
    addConstraint(name, AttributeType.HORIZONTAL_CENTER, 
	          new AttributeConstraint(other, AttributeType.HORIZONTAL_CENTER));
  }


  /**
   *  Center a component with respect to the container.
   *  @param name The name of the component.
   */
  public void vCenter(String name)
  {
    addConstraint(name, AttributeType.VERTICAL_CENTER, 
	          new AttributeConstraint("_container", AttributeType.VERTICAL_CENTER));
  }


  /**
   *  Center a component with respect to another component.
   *  @param name The name of the component.
   *  @param other The name of the component to center with respect to.
   */
  public void vCenter(String name, String other)
  {
    addConstraint(name, AttributeType.VERTICAL_CENTER, 
	          new AttributeConstraint(other, AttributeType.VERTICAL_CENTER));
  }


  /**
   *  Set the width of one component to the width of another.
   *  @param name The name of the component.
   *  @param other The name of the component whose width to use.
   */
  public void setWidth(String name, String other)
  {
    addConstraint(name, AttributeType.WIDTH, 
	          new AttributeConstraint(other, AttributeType.WIDTH));
  }


  /**
   *  Set the height of one component to the height of another.
   *  @param name The name of the component.
   *  @param other The name of the component whose height to use.
   */
  public void setHeight(String name, String other)
  {
    addConstraint(name, AttributeType.HEIGHT, 
	          new AttributeConstraint(other, AttributeType.HEIGHT));
  }


  /**
   *  Set the left indent for stick labels for automated panel building.
   *  @param i The indent.
   */
  public void setLeftIndent(int i)
  {
    // Affects only labels placed after this call, since the indent is read when each label's
    // constraint is added. It defaults to 0, which puts labels flush against the container's left
    // edge.
    m_LeftIndent = i;
  }


  /**
   *  Add a label for a field with a given name, inserting it into
   *  a panel with an associated naming constraint layout.
   *  @param component The component to which the label should be added.
   *  @param labelname The name of the label to add. Must end with "-label".
   */
   public void addLabel(JComponent component,
		        String labelname)
   {
     // The field name is derived by removing the suffix, so any other name would lose characters
     // that are not the suffix.
     if (!labelname.endsWith("-label"))
       {
         throw new IllegalArgumentException("label name must end with -label");
       }

     // Six is the length of "-label"; "host-label" gives the field name "host", which the label is
     // then centred against.
     String fieldname = labelname.substring(0, labelname.length()-6);

     // Added without a name argument, so this relies on the label from SwingFactory carrying
     // labelname as its component name for the constraints below to bind.
     component.add(SwingFactory.newLabel(labelname));

     stickLeft(labelname, m_LeftIndent);
     vCenter(labelname, fieldname);
   }


  /**
   *  Add a pre-built label to a panel with an associated naming constraint 
   *  layout.
   *  @param component The component to which the label should be added.
   *  @param label The label.
   *  @param fieldname The name of the field the label is adjacent to.
   *  @return The label added.
   */
   public JLabel addLabel(JComponent component,
		          JLabel label,
		          String fieldname)
   {
     // The label is registered under its own getName(), so the label must have a name set before
     // this call or the constraints will refer to an unregistered name.
     component.add(label.getName(), label);

     stickLeft(label.getName(), m_LeftIndent);
     vCenter(label.getName(), fieldname);

     return label;
   }


   /**
    *  Add a pre-built label for a field with a given name, inserting it into
    *  a panel with an associated naming constraint layout.
    *  The label is added under the name "<code>fieldname</code>-label".
    *  @param component The component to which the label should be added.
    *  @param fieldname The name of the field the label is adjacent to.
    *  @param label The label.
    *  @return The label added.
    */
    public JLabel addLabel(JComponent component,
                           String fieldname,
                           JLabel label)
    {
      // The label is registered under fieldname + "-label" regardless of its own name, which keeps
      // it matched with the constraints added just below.
      component.add(fieldname + "-label", label);

      stickLeft(fieldname + "-label", m_LeftIndent);
      vCenter(fieldname + "-label", fieldname);

      return label;
    }


   /**
    *  Adds a pre-built label and an affiliated value component to
    *  a panel with an associated naming constraint layout.
    *  @param parent The component to which the label and component should be added.
    *  @param label The label.
    *  @param value The component.
   */
   public void addLabelComponent(JComponent parent,
			         JLabel label,
			         JComponent value)
   {
     // Both components are added without an explicit name, so label.getName() and value.getName()
     // must already be set to the names the constraints use.
     parent.add(label);
     parent.add(value);

     stickLeft(label.getName(), m_LeftIndent);
     vCenter(label.getName(), value.getName());
   }


  /**
   *  Add a text field, and put that in a panel with a pre-generated label 
   *  that will be to its left.
   *  @param component The parent component.
   *  @param name The name of the text field.
   *  @return The text field added.
   */
   public JTextField addField(JComponent component,
		              String name,
		              JLabel label)
   {
     // Only the label's left edge and vertical centre are fixed here; the field gets no left
     // constraint, so its left edge comes from the layout and not from the label's right edge.
     addLabel(component, name, label);

     JTextField item = new JTextField();
     // Registered under name so that the label's vCenter constraint, which already refers to name,
     // binds to this field.
     component.add(name, item);

     stickRight(name);

     return item;
   }


  /**
   *  Add a text field without a label; the field will stick to the right.
   *  @param component The parent component.
   *  @param name The name of the text field.
   *  @return The text field added.
   */
   public JTextField addField(JComponent component,
		              String name)
   {
     JTextField item = new JTextField();
     component.add(name, item);

     stickRight(name);

     return item;
   }


  /**
   *  Add a text field with an autogenerated label.
   *  The label's name will be "<code>name</code>-label".
   *  The label will stick to the left.
   *  The field will stick to the right.
   *  @param component The parent component.
   *  @param name The name of the text field.
   *  @return The text field.
   */
   public JTextField addLabelledField(JComponent component, String name)
   {
     String labelName = name + "-label";

     // Both components come from SwingFactory with their names given, which is what lets the plain
     // add calls below register them under labelName and name.
     JLabel label = SwingFactory.newLabel(labelName);
     JTextField item = SwingFactory.newTextField(name);

     component.add(label);
     component.add(item);

     stickLeft(labelName, m_LeftIndent);
     vCenter(labelName, name);

     stickRight(name);

     return item;
   }


  /**
   *  Add a text field with an autogenerated label.
   *  The label's name will be "&lt;code&gt;name&lt;/code&gt;-label".
   *  The field will have a dots button after it, whose name is "&lt;code&gt;name&lt;/code&gt;-dots".
   *  The label will stick to the left.
   *  The field will stick to the left of the dots, and the dots will stick 
   *  to the right.
   *  @param component The parent component.
   *  @param name The name of the text field.
   *  @param al The action listener that will respond to the dots.
   *  @return The text field.
   */
   public JTextField addLabelledFieldWithDots(JComponent component, 
                                              String name, 
                                              ActionListener al)
   {
     String labelName = name + "-label";
     String dotsName  = name + "-dots";

     JLabel label = SwingFactory.newLabel(labelName);
     JTextField item = SwingFactory.newTextField(name);
     JButton dots = SwingFactory.newDotsButton(dotsName, al);

     component.add(label);
     component.add(item);
     component.add(dots);

     // The field gets no explicit left edge here, so only its right edge, set by stickRight below,
     // is fixed by this method.
     stickLeft(labelName, m_LeftIndent);
     vCenter(labelName, name);

     // The dots button is centred on the field and given the field's height, so the two line up
     // even when their preferred heights differ.
     vCenter(dotsName, name);
     stickRight(dotsName);

     // The field's right edge is tied to the dots' left edge with no gap, and the dots take the
     // container's right edge, so the field ends where the button begins.
     putLeft(name, dotsName);
     setHeight(dotsName, name);

     return item;

   }


  /**
   *  Add a combo box, and put that in a panel with a pre-generated label 
   *  that will be to its left.
   *  @param component The parent component.
   *  @param name The name of the combo box.
   *  @return The combo box added.
   */
  public JComboBox addCombo(JComponent component, String name, JLabel label)
  {
    addLabel(component, name, label);

    // An empty combo; items have to be added by the caller afterwards.
    JComboBox item = new JComboBox<>();
    component.add(name, item);

    stickRight(name);

    return item;
   }


  /**
   *  Add a combo box without a label; the combo box will stick to the right.
   *  @param component The parent component.
   *  @param name The name of the combo box.
   *  @return The combo box added.
   */
  public JComboBox addCombo(JComponent component, String name)
  {
    JComboBox item = new JComboBox<>();
    component.add(name, item);

    stickRight(name);

    return item;
   }


  /**
   *  Add a combo box, and put that in a panel with a pre-generated label 
   *  that will be to its left.
   *  @param component The parent component.
   *  @param name The name of the combo box.
   *  @param label The label on the left.
   *  @param data The items for the combo box.
   *  @return The combo box added.
   */
  public JComboBox addCombo(JComponent component, 
                            String name, 
                            JLabel label, 
                            Object[] data)
  {
    addLabel(component, name, label);

    // The items are supplied when the combo is built, so it opens with data already filled in.
    JComboBox item = new JComboBox<>(data);
    component.add(name, item);

    stickRight(name);

    return item;
   }


  /**
   *  Add an internationalization combo box, and put that in a panel with a 
   *  pre-generated label that will be to its left.
   *  @param component The parent component.
   *  @param name The name of the combo box.
   *  @param label The label on the left.
   *  @param data The items for the combo box.
   *  @return The combo box added.
   */
  public I18NComboBox addI18NCombo(JComponent component, 
                                   String name, 
                                   JLabel label, 
                                   I18NName[] data)
  {
    addLabel(component, name, label);

    I18NComboBox item = new I18NComboBox(data);
    component.add(name, item);

    stickRight(name);

    return item;
   }


   /**
    *  Adds a button with no listener.
    */
    public JButton addButton(JComponent component, String name, String text)
    {
      // No layout constraint is added for the button, so the caller must place it with the put,
      // align or stick methods using the same name.
      JButton button = new JButton(text);
      component.add(name, button);
      return button;
    }


   /**
    *  Adds a button with a listener.
    */
    public JButton addButton(JComponent component, String name, 
                             String text, ActionListener al)
    {
      JButton button = new JButton(text);
      button.addActionListener(al);
      component.add(name, button);
      return button;
    }


   /**
    *  Adds a spinner component with the default model, and a label to its left.
    *  @param component The parent component.
    *  @param name The name of the spinner.
    *  @param label The label on the left.
    *  @return The spinner component.
    */
    public JSpinner addSpinner(JComponent component, String name, JLabel label)
    {
      addLabel(component, name, label);

      // Default model, so the spinner shows an unbounded integer starting at 0.
      JSpinner item = new JSpinner();
      component.add(name, item);

      stickRight(name);

      return item;
     }


   //
   //  MEMBERS
   //

   public static final AttributeConstraint STICK_TOP    =
     new AttributeConstraint("_container", AttributeType.TOP);

   /**
    * Shared constraint objects reused by every stickLeft call that takes no offset; being public
    * static final, they are the same instances in every layout.
    */
   public static final AttributeConstraint STICK_LEFT   =
     new AttributeConstraint("_container", AttributeType.LEFT);

   public static final AttributeConstraint STICK_BOTTOM =
     new AttributeConstraint("_container", AttributeType.BOTTOM);

   public static final AttributeConstraint STICK_RIGHT  =
     new AttributeConstraint("_container", AttributeType.RIGHT);


   /**
    * Left indent in pixels used by every label the add methods place.
    */
   private int m_LeftIndent = 0;

}
