/*
 * Builds Swing components through static helpers so that each widget gets its component name, and
 * for some kinds a fixed look, in one place. Captions for the Ok, Cancel, Apply and Close buttons
 * are read once, when the class loads, and every later call shares them. Button names stay the
 * same whatever the caption says, so a button can be found by name in any language. Overloads that
 * take a listener or data either build on the simpler overload or pass the data to the matching
 * Swing constructor, then set the name. The only state is the four captions and the shared empty
 * insets.
 */
package com.alvator.ui;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.icons.StandardIcons;
import com.alvator.ui.table.ElxTable;
import com.toedter.calendar.JDateChooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListModel;
import javax.swing.SpinnerModel;

/**
 * Factory for necessary Swing components.
 * 
 * 
 * <p>This class does the following:
 * <ul>
 *   <li>Acts as a toolkit for dialogs
 *   <li>Enforce setting of names to facilitate test automation
 *   <li>Makes the Architect's underlying UI framework swappable
 * </ul>
 * <P>The methods new{@link JButton}(...) are helper methods that are used to construct various common button types.
 *
 */
public class SwingFactory {

	/**
	 * Zero insets given to every dots button as its margin, so the button shrinks around its icon.
	 */
	public static final Insets EMPTY_INSETS = new Insets(0, 0, 0, 0);
	/**
	 * English default captions, kept whenever the bundle lookup below fails; they are not final
	 * because the static block replaces them.
	 */
	private static String APPLY = "Apply";
	private static String CANCEL = "Cancel";
	private static String OK = "Ok";
	private static String CLOSE = "Close";

	/*
	 *  Use the localized text for each respective button if available, otherwise keep the defaults.
	 */
	static {
	  // The lookups run in order, and the first one to throw ends the block. Captions assigned
	  // before it keep the bundle text, and the rest keep their English defaults. Any Throwable is
	  // swallowed, so a missing bundle or key never stops the class from loading.
	  try{
	    APPLY = Bundle.ARCH.getString("SwingFactory.Apply.text");
	    CANCEL = Bundle.ARCH.getString("SwingFactory.Cancel.text");
	    OK = Bundle.ARCH.getString("SwingFactory.Ok.text");
	    CLOSE = Bundle.ARCH.getString("SwingFactory.Close.text");

	  } catch (Throwable t){
	    
	  }
	}


	/**
	 * A toolbar whose buttons highlight on mouse-over (rollover) and which cannot be dragged out
	 * of its container.
	 */
	public static JToolBar newToolBar(){
		final JToolBar tb = new JToolBar();
		tb.setRollover(true);
		tb.setFloatable(false);
		return tb;
	}

	/**
	 * The layout is applied before the border, and the title label is handed to TitledBorder as
	 * is.
	 */
	public static JPanel newTitledPanel(final LayoutManager lm, final JLabel title){
		JPanel p = new JPanel();
		p.setLayout(lm);
		p.setBorder(new TitledBorder(title));
		return p;
	}

	/**
	 * Both split helpers return an ElxSplitPane rather than a plain JSplitPane and differ only in
	 * orientation.
	 */
	public static JSplitPane newHorizontalSplit(final Component c1, final Component c2){
    return new ElxSplitPane(JSplitPane.HORIZONTAL_SPLIT, c1, c2);
	}

	public static JSplitPane newVerticalSplit(final Component c1, final Component c2){
    return new ElxSplitPane(JSplitPane.VERTICAL_SPLIT, c1, c2);
	}

	/**
	 * The button is named "..." so it has a name even when the caller gives none, and its margin
	 * is zeroed so only the icon sets its size.
	 */
	public static JButton newDotsButton(){
		final JButton b = new JButton(StandardIcons.DOTS);
		b.setName("...");
		b.setMargin(EMPTY_INSETS);
		return b;
	}

	public static JButton newDotsButton(final ActionListener al){
		JButton ret = newDotsButton();
		ret.addActionListener(al);
		return ret;
	}

	/**
	 * This setName replaces the "..." name that newDotsButton gave.
	 */
	public static JButton newDotsButton(final String name, final ActionListener al){
		JButton ret = newDotsButton();
		ret.setName(name);
		ret.addActionListener(al);
		return ret;
	}

	/**
	 * The caption is whatever OK held after class loading, while the name "SwingFactory.Ok" never
	 * changes. The Cancel, Apply and Close helpers follow the same pattern.
	 */
	public static JButton newOkButton(){
		final JButton ok = new JButton(OK);
		ok.setName("SwingFactory.Ok");
		return ok;
	}

	/**
	 * Each listener overload for Ok, Cancel, Apply and Close delegates to its no-argument version
	 * and then attaches the listener.
	 */
	public static JButton newOkButton(final ActionListener al){
		JButton ret = newOkButton();
		ret.addActionListener(al);
		return ret;
	}

	public static JButton newCancelButton(){
		final JButton cancel = new JButton(CANCEL);
		cancel.setName("SwingFactory.Cancel");
		return cancel;
	}

	public static JButton newCancelButton(final ActionListener al){
		JButton ret = newCancelButton();
		ret.addActionListener(al);
		return ret;
	}

	public static JButton newApplyButton(){
		final JButton apply = new JButton(APPLY);
		apply.setName("SwingFactory.Apply");
		return apply;
	}

	public static JButton newApplyButton(final ActionListener al){
		JButton ret = newApplyButton();
		ret.addActionListener(al);
		return ret;
	}

	public static JButton newCloseButton(){
		final JButton close = new JButton(CLOSE);
		close.setName("SwingFactory.Close");
		return close;
	}

	public static JButton newCloseButton(final ActionListener al){
		JButton ret = newCloseButton();
		ret.addActionListener(al);
		return ret;
	}

	/**
	 * The label starts with no text; only its name is set.
	 */
	public static JLabel newLabel(final String name){
		final JLabel label = new JLabel();
		label.setName(name);
		return label;
	}

	public static JButton newButton(final String name){
		final JButton button = new JButton();
		button.setName(name);
		return button;
	}

	/**
	 * When the listener is also an Action, the button is built from it, so Swing takes the text,
	 * icon, enabled state and click handling from the Action, and the listener is not added a
	 * second time. Otherwise the button has no text and the listener is simply attached.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
  public static JButton newButton(final String name, final ActionListener al){
	  JButton button;
	  if (al instanceof Action) {
	    
	    button = new JButton((Action) al);
	    button.setName(name);
	    
	  } else {
	    
	    button = new JButton();
	    button.setName(name);
	    button.addActionListener(al);
	    
	  }
		return button;
	}

	public static JCheckBox newCheckBox(final String name){
		JCheckBox cb = new JCheckBox();
		cb.setName(name);
		return cb;
	}

	public static JRadioButton newRadioButton(final String name){
		JRadioButton rb = new JRadioButton();
		rb.setName(name);
		return rb;
	}

	/**
	 * Each list helper sets a white background. The overloads without a name leave the list
	 * unnamed, and those with one set it last.
	 */
	public static JList newList(){
		final JList<?> list = new JList<Object>();
		list.setBackground(Color.WHITE);
		return list;
	}

	public static JList newList(final Object[] data){
		final JList<?> list = new JList<Object>(data);
		list.setBackground(Color.WHITE);
		return list;
	}

	public static JList newList(final Vector<?> data){
		final JList<?> list = new JList<Object>(data);
		list.setBackground(Color.WHITE);
		return list;
	}

	public static JList newList(final ListModel model){
		final JList<?> list = new JList<Object>(model);
		list.setBackground(Color.WHITE);
		return list;
	}

	public static JList newList(final String name){
		final JList<?> list = new JList<Object>();
		list.setBackground(Color.WHITE);
		list.setName(name);
		return list;
	}

	public static JList newList(final String name, final Object[] data){
		final JList<?> list = new JList<Object>(data);
		list.setBackground(Color.WHITE);
		list.setName(name);
		return list;
	}

	public static JList newList(final String name, final Vector<?> data){
		final JList<?> list = new JList<Object>(data);
		list.setBackground(Color.WHITE);
		list.setName(name);
		return list;
	}

	public static JTabbedPane newTabbedPane(final String name){
		final JTabbedPane tp = new JTabbedPane();
		tp.setName(name);
		return tp;
	}

	public static JTextField newTextField(final String name){
		JTextField tf = new JTextField();
		tf.setName(name);
		return tf;
	}

	public static JPasswordField newPasswordField(final String name){
		JPasswordField tf = new JPasswordField();
		tf.setName(name);
		return tf;
	}

	/**
	 * cols sets the preferred width in character columns; the three-argument form also fills in
	 * the starting text.
	 */
	public static JTextField newTextField(final String name, final int cols){
		JTextField tf = new JTextField(cols);
		tf.setName(name);
		return tf;
	}

	public static JTextField newTextField(final String name, final String text, final int cols){
		JTextField tf = new JTextField(text, cols);
		tf.setName(name);
		return tf;
	}

	public static JTextArea newTextArea(final String name){
		final JTextArea ta = new JTextArea();
		ta.setName(name);
		return ta;
	}

	/**
	 * Builds through newTextArea(name) so naming stays in one place, then sets the row count that
	 * drives the preferred height.
	 */
	public static JTextArea newTextArea(final String name,final int rows){
		JTextArea ta = newTextArea(name);
		ta.setRows(rows);
		return ta;
	}

	/**
	 * The table is an ElxTable returned under its JTable type; this overload leaves it unnamed.
	 */
	public static JTable newTable(){
		return new ElxTable();
	}

	public static JTable newTable(final String name){
		final JTable t = new ElxTable();
		t.setName(name);
		return t;
	}

	public static JSpinner newSpinner(final String name){
		final JSpinner s = new JSpinner();
		s.setName(name);
		return s;
	}
	
	/**
	 * The model decides the spinner's values; the name-only overload uses the JSpinner default
	 * number model, which starts at 0.
	 */
	public static JSpinner newSpinner(final String name, final SpinnerModel model){
		final JSpinner s = new JSpinner(model);
		s.setName(name);
		return s;
	}

	public static JComboBox newComboBox(final String name){
		final JComboBox<?> cb = new JComboBox<Object>();
		cb.setName(name);
		return cb;
	}

	/**
	 * Raw-type and unchecked warnings are suppressed because an untyped model is handed to a
	 * JComboBox<Object>.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
  public static JComboBox newComboBox(final String name, final ComboBoxModel data){
		final JComboBox<?> cb = new JComboBox<Object>(data);
		cb.setName(name);
		return cb;
	}

	public static JComboBox newComboBox(final String name, final Object[] data){
		final JComboBox<?> cb = new JComboBox<Object>(data);
		cb.setName(name);
		return cb;
	}

	/**
	 * The Vector is cast to Vector<Object> so it fits the JComboBox constructor.
	 */
	public static JComboBox newComboBox(final String name, final Vector<?> data){
		final JComboBox<?> cb = new JComboBox<Object>((Vector<Object>) data);
		cb.setName(name);
		return cb;
	}

	/**
	 * The I18NComboBox is built from the given names array; only the component name is added here.
	 */
	public static I18NComboBox newI18NComboBox(final String name, final I18NName[] data){
		final I18NComboBox cb = new I18NComboBox(data);
		cb.setName(name);
		return cb;
	}

	public static JScrollPane newScrollPane(final String name, final JComponent component){
		final JScrollPane s = new JScrollPane(component);
		s.setName(name);
		return s;
	}

	/**
	 * vsbPolicy and hsbPolicy are JScrollPane scrollbar policy constants, vertical first, matching
	 * the constructor's order.
	 */
	public static JScrollPane newScrollPane(final String name, final JComponent component, final int vsbPolicy, final int hsbPolicy){
		final JScrollPane s = new JScrollPane(component,vsbPolicy, hsbPolicy);
		s.setName(name);
		return s;
	}

	/**
	 * A JDateChooser date picker, named like the other components.
	 */
	public static JDateChooser newDateChooser(final String name){
		final JDateChooser chooser = new JDateChooser();
		chooser.setName(name);
		return chooser;
	}

}
