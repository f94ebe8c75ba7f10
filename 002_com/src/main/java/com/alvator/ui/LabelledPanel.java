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

/**
 * Panel with a vertical layout of labels and components.  Labels are
 * constrained to the left, and components to the right.
 */
public class LabelledPanel extends JPanel {
        
  /**
   * Create with no vertical gap.
   */
  public LabelledPanel() {
    
    // A gap of zero makes each row's top meet the previous row's bottom exactly.
    this(0);
    
  }
    
  /**
   * 
   * Create with specified vertical gap (in points).
   * @param vgap
   */
  public LabelledPanel(int vgap) {
    
    super(new RelativeLayout());
    m_VGap = vgap;
    // The cast holds only because the super constructor installed a RelativeLayout; calling
    // setLayout with another manager would break every addItem call.
    m_Layout = (RelativeLayout) getLayout();
    
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    
  }
    
  /**
   * Add an item with a given name. The label is added under the name "<name>-label".
   * 
   * @param name
   * @param lab
   * @param c
   * @return the label
   */
  public JLabel addItem(String name, JLabel lab, JComponent c) {
    
    // Both names must be unique within the panel, because the constraints below refer to
    // components only by these names.
    add(name + "-label", lab);
    add(name,c);
    
    // Label is constrained to the left, center on component
    m_Layout.addConstraint(name + "-label", AttributeType.LEFT, 
        new AttributeConstraint("_container", AttributeType.LEFT));
    m_Layout.addConstraint(name + "-label", AttributeType.VERTICAL_CENTER, 
        new AttributeConstraint(name, AttributeType.VERTICAL_CENTER));
    
    // Don't fill past container
    m_Layout.addConstraint(name, AttributeType.RIGHT, 
        new AttributeConstraint("_container", AttributeType.RIGHT));
    
    // Otherwise constrain vertical position
    int sz = m_Names.size();
    // Every row after the first takes its left edge from the first component, so that one
    // constraint added in doLayout lines up the whole column.
    if (sz > 0) {
      
      // Fill same left as other components
      String firstName = m_Names.get(0);
      m_Layout.addConstraint(name, AttributeType.LEFT, 
          new AttributeConstraint(firstName, AttributeType.LEFT));
      
      // Top is last
      String lastName = m_Names.get(sz - 1);
      // Rows stack in insertion order; for example, with m_VGap 4 a row whose predecessor ends at
      // y=30 starts at y=34.
      m_Layout.addConstraint(name, AttributeType.TOP, 
          new AttributeConstraint(lastName, AttributeType.BOTTOM, m_VGap));
      
    } else {
      
      // First component is top
      m_Layout.addConstraint(name, AttributeType.TOP, 
          new AttributeConstraint("_container", AttributeType.TOP));

    }
    
    // Set for doLayout processing
    m_Names.add(name);
        
    // Items added after the first doLayout still align left with the first component, but their
    // labels no longer widen the label column.
    return lab;
    
  }
    
  /**
   * Add a standard label and component.
   * 
   * @param lab
   * @param c
   * @return the label
   */
  public JLabel addItem(JLabel lab, JComponent c) {
    
    // This form depends on the label and component already carrying names, since getName supplies
    // the constraint keys.
    add(lab);
    add(c);
    
    String labelName = lab.getName();
    String name = c.getName();
        
    // Label is constrained to the left, center on component
    m_Layout.addConstraint(labelName, AttributeType.LEFT, 
        new AttributeConstraint("_container", AttributeType.LEFT));
    m_Layout.addConstraint(labelName, AttributeType.VERTICAL_CENTER, 
        new AttributeConstraint(name, AttributeType.VERTICAL_CENTER));
    
    // Don't fill past container
    m_Layout.addConstraint(name, AttributeType.RIGHT, 
        new AttributeConstraint("_container", AttributeType.RIGHT));
    
    // Otherwise constrain vertical position
    int sz = m_Names.size();
    if (sz > 0) {
      
      // Fill same left as other components
      String firstName = m_Names.get(0);
      m_Layout.addConstraint(name, AttributeType.LEFT, 
          new AttributeConstraint(firstName, AttributeType.LEFT));
      
      // Top is last
      String lastName = m_Names.get(sz - 1);
      m_Layout.addConstraint(name, AttributeType.TOP, 
          new AttributeConstraint(lastName, AttributeType.BOTTOM, m_VGap));
      
    } else {
      
      // First component is top
      m_Layout.addConstraint(name, AttributeType.TOP, 
          new AttributeConstraint("_container", AttributeType.TOP));

    }
    
    // Set for later processing 
    m_Names.add(name);
    // Once any label is recorded here, labelNames uses only this list, so mixing the two addItem
    // forms leaves out the labels from the named form.
    m_LabelNames.add(labelName);
        
    return lab;
    
  }

  /**  
   * Override of {@link Component#doLayout()}.  At this point, since we have all
   * the components, the widths for labels can be correctly calculated.
   */
  @Override
  public void doLayout() {
    
    // This runs once: m_LeftPlaced is set afterwards, so later layouts reuse the constraint and
    // do not add it again.
    if (!m_LeftPlaced && !m_Names.isEmpty()) {
    
      // Place the first component right of all labels; the others align left with it
      String firstName = m_Names.get(0);
      // Placing the first component 10 points right of the widest label moves every row, since all
      // the others align left with it.
      m_Layout.addConstraint(firstName, AttributeType.LEFT, 
          new AttributeConstraint(labelNames(), AttributeType.RIGHT, 10));
        
      // Setting the flag marks the constraint as added.
      m_LeftPlaced = true;
      
    }
    
    super.doLayout();
    
  }
    
  /**
   * Get the list of all label names, in order. If not yet set, construct them from available
   * field names. 
   * 
   * @return  The list of all label names in the order they were added to this panel, separated by "," in layout constraint form.
   */
  private String labelNames() {
    
    StrBuffer sb = new StrBuffer();
    
    // An empty m_LabelNames means only the named addItem form was used, so label names are rebuilt
    // as "<name>-label"; for example, "a,b" gives "a-label,b-label".
    if (m_LabelNames.isEmpty()) {
      
      Iterator<String> it = m_Names.iterator();
      String name;
      while (it.hasNext()) {
        name = it.next();
        sb.append(name);
        sb.append("-label");
        if (it.hasNext()) {
          sb.append(",");
        }
      }
      
    } else {
      
      Iterator<String> it = m_LabelNames.iterator();
      String name;
      while (it.hasNext()) {
        name = it.next();
        sb.append(name);
        if (it.hasNext()) {
          sb.append(",");
        }
      }
      
    }
    
    return sb.toString();
    
  }
    
  protected int m_VGap;
  protected RelativeLayout m_Layout;
  protected List<String> m_Names = new ArrayList<>();
  protected List<String> m_LabelNames = new ArrayList<>();
  private boolean m_LeftPlaced = false;
  
}
