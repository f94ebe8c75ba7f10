/*
 * Exercises PropertyTable, a JTable-based editor for the properties of one or more PropertyHolder
 * objects, using a test shape whose unset values fall back to the default style. A master list
 * registered once with Elixir supplies the defaults. The model sorts rows by label and folds
 * dotted names into a group that can be opened. Edits go through the model to the holders and on
 * to each PropertyTableListener. The tests also check how values are shared across several
 * holders, and that the property dialog's apply finishes its tabs and repaints.
 */
package com.alvator.ui.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvator.arch.Elixir;
import com.alvator.i18n.Name;
import com.alvator.property.ChoicePropertyType;
import com.alvator.property.DefaultStyle;
import com.alvator.property.IMasterPropertyList;
import com.alvator.property.Property;
import com.alvator.property.PropertyData;
import com.alvator.property.PropertyGroup;
import com.alvator.property.PropertyHolder;
import com.alvator.property.PropertyImplementor;
import com.alvator.property.PropertyType;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.TabComponent;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class PropertyTableTest {

	static final Name NAME = new Name("Name");
	static final Name COUNT = new Name("Count");
	static final Name ALIGN = new Name("Align");
	/**
	 * These two Names carry the "Shape." prefix that places them in one group.
	 */
	static final Name WIDTH = new Name("Shape.Width", "Shape.Width");
	static final Name VISIBLE = new Name("Shape.Visible", "Shape.Visible");
	static final Name[] NAMES = { NAME, COUNT, ALIGN, WIDTH, VISIBLE };
	/**
	 * The types are listed in the same order as NAMES, so one index addresses both arrays.
	 */
	static final PropertyType[] TYPES = { PropertyType.STRING, PropertyType.INTEGER,
			new ChoicePropertyType("Align", new Object[] { "Left", "Right" }), PropertyType.TWIP, PropertyType.BOOLEAN };

	/** The program's master list as the registry would hold it: defaults by name. */
	static class MasterList implements IMasterPropertyList {
		/**
		 * Only the defaults are stored; register ignores the type and flags, and getPropertyType
		 * returns null.
		 */
		final Map<Name, Object> m_Defaults = new HashMap<Name, Object>();
		public Collection<PropertyData> getPropertyData() { return Collections.emptyList(); }
		public PropertyType getPropertyType(Name name) { return null; }
		public Object getDefaultValue(Name name) { return m_Defaults.get(name); }
		public boolean contains(Name name) { return m_Defaults.containsKey(name); }
		public boolean isInherited(Name name) { return false; }
		public Object getValue(Name name, String value) { return value; }
		public void register(Name name, PropertyType type, Object defaultValue, boolean styleable, boolean inheritable) {
			m_Defaults.put(name, defaultValue);
		}
	}

	/** A shape whose unset properties take the default style's values. */
	static class Shape implements PropertyHolder, PropertyImplementor {
		final Map<Name, Object> m_Local = new HashMap<Name, Object>();
		/**
		 * A Property is this holder plus the name's index in NAMES; a name not in NAMES gets index
		 * -1.
		 */
		public Property getProperty(Name name) { return new Property(this, Arrays.asList(NAMES).indexOf(name)); }
		public void getPropertyNames(Set<Name> names) { names.addAll(Arrays.asList(NAMES)); }
		public Name getPropertyName(int idx) { return NAMES[idx]; }
		public Object getPropertyValue(int idx) {
			// A local value wins even when it equals the default; otherwise the value comes from
			// the current default style.
			return m_Local.containsKey(NAMES[idx]) ? m_Local.get(NAMES[idx]) : DefaultStyle.current().getValue(NAMES[idx]);
		}
		public void setPropertyValue(int idx, Object value) {
			// A null value removes the local entry, so the property falls back to the style.
			if (value == null) m_Local.remove(NAMES[idx]); else m_Local.put(NAMES[idx], value);
		}
		public PropertyType getPropertyType(int idx) { return TYPES[idx]; }
		public boolean isLocalPropertyValue(int idx) { return m_Local.containsKey(NAMES[idx]); }
		public boolean isPropertyEditable(int idx) { return true; }
	}

	@BeforeClass
	public static void registerMasterList() {
		MasterList list = new MasterList();
		list.register(NAME, PropertyType.STRING, "shape", true, false);
		list.register(COUNT, PropertyType.INTEGER, 3, true, false);
		list.register(ALIGN, TYPES[2], "Left", true, false);
		list.register(WIDTH, PropertyType.TWIP, 1440, true, false);
		list.register(VISIBLE, PropertyType.BOOLEAN, Boolean.TRUE, true, false);
		// This runs before any test builds a table, so the defaults registered above are in place
		// when rows are read.
		Elixir.registerInstance(IMasterPropertyList.class, list);
	}

	private static JTable table(PropertyTable pt) {
		return pt.m_Table;
	}

	private static Component valueCell(PropertyTable pt, int row) {
		// prepareRenderer returns the component the table would paint for the value column of that
		// row.
		return table(pt).prepareRenderer(table(pt).getCellRenderer(row, 1), row, 1);
	}

	private static MouseEvent click(PropertyTable pt, int row, int col) {
		java.awt.Rectangle r = table(pt).getCellRect(row, col, true);
		// The point lies two pixels inside the cell's top-left corner, so the press lands in that
		// cell.
		return new MouseEvent(table(pt), MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 2, r.y + 2, 1, false);
	}

	@Test
	public void groupedRowsRenderEditAndRevertToStyle() {
		Shape shape = new Shape();
		PropertyTable pt = new PropertyTable();
		final List<Name> changed = new ArrayList<Name>();
		pt.addPropertyTableListener(new PropertyTableListener() {
			public void propertyChanged(Name name, List<? extends PropertyHolder> holders) { changed.add(name); }
		});
		pt.setPropertyHolders(Collections.singletonList(shape));
		// The table is sized and laid out so that getCellRect returns real positions for the
		// clicks below.
		table(pt).setSize(400, 300);
		table(pt).doLayout();

		// Ordered by name, "Shape.*" folded into a collapsed group.
		PropertyModel model = pt.m_Model;
		// The five properties give four rows while the group is closed: three plain names sorted
		// by label, then one group holding Width and Visible.
		assertEquals(4, model.getRowCount());
		assertEquals("Align", model.getValueAt(0, 0).getLabel());
		assertEquals("Count", model.getValueAt(1, 0).getLabel());
		assertEquals("Name", model.getValueAt(2, 0).getLabel());
		assertTrue(model.getValueAt(3, 0) instanceof PropertyGroup);
		assertTrue(model.getCellRenderer(3, 1) instanceof GroupRenderer);
		assertFalse(model.isCellEditable(3, 1));

		// A click on the group's name opens it: Visible, then Width.
		table(pt).dispatchEvent(click(pt, 3, 0));
		// The row count grows from 4 to 6, and getShortLabel drops the group prefix to give
		// "Visible".
		assertEquals(6, model.getRowCount());
		assertEquals("Visible", ((Property) model.getValueAt(4, 0)).getShortLabel());

		// Each type gets its renderer, showing the style's value.
		assertEquals("Left", ((JComboBox<?>) valueCell(pt, 0)).getSelectedItem());
		// The shape has no local values yet, so every value shown here comes from the master
		// list's defaults.
		assertTrue(valueCell(pt, 1) instanceof IntegerRenderer);
		assertEquals("3", ((JTextField) valueCell(pt, 1)).getText());
		assertEquals("shape", ((StringRenderer) valueCell(pt, 2)).getText());
		assertTrue(((JCheckBox) valueCell(pt, 4)).isSelected());
		// The twip renderer holds the stored number 1440 as it is.
		assertEquals(Integer.valueOf(1440), ((TwipRenderer) valueCell(pt, 5)).getValue());

		// Editing the count sets it on the shape and tells the listeners.
		assertTrue(table(pt).editCellAt(1, 1, click(pt, 1, 1)));
		// editCellAt, given a click event, starts editing the count; postActionEvent then commits
		// the typed text and ends the edit.
		IntegerRenderer field = (IntegerRenderer) table(pt).getEditorComponent();
		field.setText("12");
		field.postActionEvent();
		assertFalse(pt.isEditing());
		// The text "12" arrives on the shape as an Integer, and the listener is told exactly once,
		// with the property's name.
		assertEquals(12, shape.m_Local.get(COUNT));
		assertEquals(Arrays.asList(COUNT), changed);

		// Revert to style drops the local value; the style's value shows again.
		table(pt).getSelectionModel().setSelectionInterval(1, 1);
		// Revert is available because the selected row's property has a local value; once that
		// value is dropped it shows the style's 3 and revert is off again.
		assertTrue(pt.canRevert());
		pt.revert();
		assertFalse(shape.m_Local.containsKey(COUNT));
		assertEquals(3, ((Property) model.getValueAt(1, 0)).getValue());
		assertFalse(pt.canRevert());
	}

	@Test
	public void severalHoldersShareOnlyEqualValues() {
		Shape a = new Shape();
		Shape b = new Shape();
		a.m_Local.put(NAME, "a");
		PropertyTable pt = new PropertyTable();
		pt.setPropertyHolders(Arrays.asList(a, b));
		// Name differs between the holders, Count is the style's in both.
		assertNull(pt.m_Model.getValueAt(2, 0).getValue());
		// Row 2 is Name, and values that differ between holders show as null rather than either
		// holder's value. Count is the same 3 in both, so 3 is shown.
		assertEquals(3, pt.m_Model.getValueAt(1, 0).getValue());
		// Setting the value through the model writes it to every holder, including the one that
		// had no local value, after which the holders agree.
		pt.m_Model.setValueAt("same", 2, 1);
		assertEquals("same", b.m_Local.get(NAME));
		assertEquals("same", pt.m_Model.getValueAt(2, 0).getValue());
	}

	@Test
	public void dialogApplyCommitsTabsAndRepaintsButStaysOpen() {
		final List<String> calls = new ArrayList<String>();
		// The repainter is called on apply, after the tab's performFinish, as the recorded order
		// shows.
		PropertyDialog dlg = new PropertyDialog((JFrame) null, false, "Shape", new IApplyRepainter() {
			public void applyRepaint() { calls.add("repaint"); }
		});
		ITabComponent tab = new TabComponent() {
			public String getName() { return "Tab"; }
			public String getMessage() { return ""; }
			public void performFinish() { calls.add("finish"); }
		};
		dlg.addTab(tab);
		dlg.performApply();
		assertEquals(Arrays.asList("finish", "repaint"), calls);
		// Apply marks the dialog finished without disposing of it, so the test disposes of it
		// itself.
		assertTrue(dlg.isFinished());
		dlg.dispose();
	}
}
