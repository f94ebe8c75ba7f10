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

/** Interface to a selector for the CategoryType. */
public class CategoryTypeSelectionPanel extends JPanel implements ListSelectionListener {
	private static final long serialVersionUID = 1L;

	/** Create the selector with a default prototype string. */
	public CategoryTypeSelectionPanel(ICategoryType categoryType, ICategoryTypeRegistry catetyperegistry) { 
		// Only its length matters: the category list is sized to fit this prototype text.
		this(categoryType, catetyperegistry, "12345678901345");
	}
	
	/** Create the selector. With given prototype for menu grow display the biggest category)*/
	public CategoryTypeSelectionPanel(ICategoryType categoryType, ICategoryTypeRegistry catetyperegistry, String prototypeString) { 
		m_CategoryRegistry = catetyperegistry;
		setCategoryType(categoryType);
		build(prototypeString);
	}

	public void setCategoryType(ICategoryType cate){
		m_CategoryType = cate;	
	}

	/** Create it. */
	protected void build(String prototypeText) { 
		setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		setLayout(new BorderLayout());
		add("West", new JScrollPane(m_Categories));
		add("Center", new JScrollPane(m_Types));
		m_Categories.setPrototypeCellValue(prototypeText); // fix the size according to the prototype
		m_Categories.setCellRenderer(new LCellRenderer());
		m_Types.setCellRenderer(new LCellRenderer());

		buildCategories();

		m_Categories.addListSelectionListener(this);
		m_Types.addListSelectionListener(this);
	}

	/** Add a listener to the lists. */
	public void addListSelectionListener(ListSelectionListener lsl) {
		m_Categories.addListSelectionListener(lsl);
		m_Types.addListSelectionListener(lsl);
	}

	/** Send the selection info to the category and type. */
	public void valueChanged(ListSelectionEvent e) {
		if(e.getSource() == (m_Categories)) 
			categorySelected((Category)m_Categories.getSelectedValue());
		else
			if (e.getSource() == (m_Types)) 
				typeSelected((Type)m_Types.getSelectedValue());
	}

	private void buildCategories() {
		List<Category> categories = m_CategoryRegistry.getCategories();
		Collections.sort(categories, new Category.Comparator());
		DefaultListModel categoryModel = new DefaultListModel();
		for(Category cat: categories)
			categoryModel.addElement(cat);
		
		m_Categories.setModel(categoryModel);
	}
	
	/** Update the user interface. */
	public void updateFields() { 
		Category category = m_CategoryRegistry.getCategory(m_CategoryType.getCategory());
		if(category != null){
			// Listeners are detached so the programmatic selections below do not write back into
			// m_CategoryType.
			m_Categories.removeListSelectionListener(this);
			m_Types.removeListSelectionListener(this);
			refreshTypeList(category);
			m_Categories.setSelectedValue(category, true);
			Type type = m_CategoryRegistry.getType(category, m_CategoryType.getType());
			if(type != null)
				m_Types.setSelectedValue(type, true);
			// Listeners are re-added only when the category was found; otherwise they were never
			// removed.
			m_Categories.addListSelectionListener(this);
			m_Types.addListSelectionListener(this);
		}
	}

	/** Test if category is selected. */
	public boolean isCategorySelected() {
		return ! m_Categories.isSelectionEmpty();
	}
	
	/** Test if type is selected. */
	public boolean isTypeSelected() {
		return !m_Types.isSelectionEmpty();
	}

	/** Select the type. */
	public void typeSelected(Type type) {
		if(m_CategoryType != null && type != null)
			 m_CategoryType.setType(type.getTypeName());
	}

	/** Select the category. */
	public void categorySelected(Category category) {
		if(category == null)
			return;
		refreshTypeList(category);
		// Throws NullPointerException when m_CategoryType is null.
		m_CategoryType.setCategory(category.getName());
		// Selecting index 0 fires valueChanged, so the first sorted type becomes the stored type.
		m_Types.setSelectedIndex(0);
	}

	/** Called when this panel should be enabled or disabled. */
	public void setEnabled(boolean b) { 
		super.setEnabled(b);
		m_Categories.setEnabled(b);
		m_Types.setEnabled(b);
	}

	/** Refresh the list of types. */
	private void refreshTypeList(Category category) {
		List<Type> types = new ArrayList<Type>();
		// Copied because getTypes returns an unmodifiable list that cannot be sorted in place.
		types.addAll(m_CategoryRegistry.getTypes(category));
		// Removes child components, not list items; the items are replaced by the new model below.
		m_Types.removeAll();
		Collections.sort(types, new Type.Comparator());
		DefaultListModel typeModel = new DefaultListModel();
		for(Type type:types)
			typeModel.addElement(type);
		
		m_Types.setModel(typeModel);
	}

	// Fields
	protected JList m_Categories = SwingFactory.newList();
	protected JList m_Types = SwingFactory.newList();
	protected ICategoryTypeRegistry m_CategoryRegistry;
	protected ICategoryType m_CategoryType;
}
