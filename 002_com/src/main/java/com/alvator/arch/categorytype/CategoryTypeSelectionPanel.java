package com.alvator.arch.categorytype;

import com.alvator.ui.LCellRenderer;
import com.alvator.ui.SwingFactory;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Two lists side by side: categories on the left, types of the selected category on the right,
 * written back into an ICategoryType.
 */
public class CategoryTypeSelectionPanel extends JPanel implements ListSelectionListener
{
	private static final long serialVersionUID = 1L;

	public CategoryTypeSelectionPanel(ICategoryType categoryType, ICategoryTypeRegistry registry)
	{
		// The prototype string only sets the width of the category list, not its contents.
		this(categoryType, registry, "12345678901345");
	}

	
	/**
	 * Constructor
	 * @param prototypeString - Use to define size
	 */
	public CategoryTypeSelectionPanel(ICategoryType categoryType, ICategoryTypeRegistry registry, String prototypeString)
	{
		m_CategoryRegistry = registry;
		// The category type has to be set before build, because selection events write into it.
		setCategoryType(categoryType);
		build(prototypeString);
	}	
	
	/*
	 * Method to set the reference to a category type object.
	 */
	public void setCategoryType(ICategoryType categoryType)
	{
		m_CategoryType = categoryType;
	}

	/*
	 * Build the category type selection panel
	 */
	protected void build(String prototypeText)
	{
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout()); 
		add("West", new JScrollPane(m_Categories));
		add("Center", new JScrollPane(m_Types));
		// A prototype cell value makes JList size its cells from this text and not from every
		// entry.
		m_Categories.setPrototypeCellValue(prototypeText);
		m_Categories.setCellRenderer(new LCellRenderer());
		m_Types.setCellRenderer(new LCellRenderer());
		
		buildCategories();
		
		// Listeners are added after the model is filled, so loading the categories fires no
		// selection into the category type.
		m_Categories.addListSelectionListener(this);
		m_Types.addListSelectionListener(this);
		
	}	
	
	/*
	 * Method to add list selection listener
	 */
	public void addListSelectionListener(ListSelectionListener lsl)
	{
		m_Categories.addListSelectionListener(lsl);
		m_Types.addListSelectionListener(lsl);
		
	}	
	/* (non-Javadoc)
	 * This method sets the category or type after the user selects it in the list
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		// The same listener serves both lists, so the event source decides which field to update.
		if (e.getSource() == m_Categories)
		{
			categorySelected((Category) m_Categories.getSelectedValue());
		}
		else if (e.getSource() == m_Types)
		{
			typeSelected((Type) m_Types.getSelectedValue());
		}
		
	}
	
	private void buildCategories()
	{
		List<Category> categories = m_CategoryRegistry.getCategories();
		Collections.sort(categories, new Category.Comparator());
		DefaultListModel categoryModel = new DefaultListModel();
		for (Category cat : categories)
		{
			categoryModel.addElement(cat);
		}
		m_Categories.setModel(categoryModel);
	}
	
	/**
	 *  Update things on the screen when the category type object is changed
	 */
	public void updateFields()
	{
		// Does nothing when the stored category name is not registered.
		Category category = m_CategoryRegistry.getCategory(m_CategoryType.getCategory());
		if (category != null)
		{
			//detach listeners to prevent unnecessary setting of value
			m_Categories.removeListSelectionListener(this);
			m_Types.removeListSelectionListener(this);
			
			refreshTypeList(category);
			m_Categories.setSelectedValue(category, true);
			
			Type type = m_CategoryRegistry.getType(category, m_CategoryType.getType());
			if (type != null)
			{
				m_Types.setSelectedValue(type, true);
			}				
			
			// Re-attach the listeners detached above.
			m_Categories.addListSelectionListener(this);
			m_Types.addListSelectionListener(this);
		}
		
	}
	
	/**
	 * Returns true if the category is set
	 * @return
	 */
	public boolean isCategorySelected()
	{
		return ! m_Categories.isSelectionEmpty();
	}
	
	/**
	 * Returns true if the type is set
	 * @return
	 */
	public boolean isTypeSelected()
	{
		return ! m_Types.isSelectionEmpty();
	}
	
	/**
	 * Set the type in the category type object
	 * @param type
	 */
	public void typeSelected(Type type)
	{
		if (m_CategoryType != null && type != null)
		{
			m_CategoryType.setType(type.getName());
		}
	}
	
	/**
	 * Set the category in the category type object
	 * @param category
	 */
	public void categorySelected(Category category)
	{
		// A cleared category selection passes null here, which is ignored.
		if (category == null)
		{
			return;
		}
		refreshTypeList(category);
		m_CategoryType.setCategory(category.getName()); 
		// Selecting the first type fires typeSelected, so the first type in sorted order becomes
		// the default.
		m_Types.setSelectedIndex(0);
	}
	
	
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#setEnabled(boolean)
	 */
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		m_Categories.setEnabled(b);
		m_Types.setEnabled(b);
	}
	
	/**
	 * This method rebuilds the sorted list of types for the given category
	 * @param category
	 */
	private void refreshTypeList(Category category)
	{	
		List<Type> types = new ArrayList<Type>();
		types.addAll(m_CategoryRegistry.getTypes(category));

		// removeAll drops child components, not list entries; the new model below replaces the
		// entries.
		m_Types.removeAll();
		
		Collections.sort(types, new Type.Comparator());
		DefaultListModel typeModel = new DefaultListModel();
		for (Type type : types)
		{
			typeModel.addElement(type);
		}
		m_Types.setModel(typeModel);
	}
	
	protected JList m_Categories = SwingFactory.newList();
	protected JList m_Types = SwingFactory.newList();
	
	protected ICategoryTypeRegistry m_CategoryRegistry;
	protected ICategoryType m_CategoryType;
}
