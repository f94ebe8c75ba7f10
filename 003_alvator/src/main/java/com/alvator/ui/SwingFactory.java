/*
 * Creates preconfigured Swing components through static methods. Most methods set a component name
 * through setName, and some also attach an action listener. Standard dialog buttons get a fixed
 * caption and a fixed "SwingFactory.*" name. Tables are created as ElxTable and split panes as
 * ElxSplitPane, and the date chooser comes from the toedter calendar library. The class holds no
 * state beyond its constants.
 */
package com.alvator.ui;

import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.icons.StandardIcons;
import com.alvator.ui.table.ElxTable;
import com.toedter.calendar.JDateChooser;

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
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpinnerModel;

public class SwingFactory {

   /**
    * Zero margins, used by the dots button so the icon fills it without padding.
    */
   public static final Insets EMPTY_INSETS = new Insets(0, 0, 0, 0);

   /**
    * These are the visible captions of the standard buttons. The component names given to those
    * buttons are separate literals and do not follow these values.
    */
   private static String APPLY = "Apply";
   private static String CANCEL = "Cancel";
   private static String OK = "Ok";
   private static String CLOSE = "Close";

   /**
    * Rollover highlights buttons as the pointer passes over them, and setFloatable(false) stops
    * the bar from being dragged out of its container.
    */
   public static JToolBar newToolBar() {

      JToolBar tb = new JToolBar();
      tb.setRollover(true);
      tb.setFloatable(false);
      return tb;

   }

   /**
    * TitledBorder is not imported, so it resolves to the class of that name in this package, which
    * takes a JLabel as its title.
    */
   public static JPanel newTitledPanel(LayoutManager layout, JLabel title) {
      JPanel ret = new JPanel();
      ret.setLayout(layout);
      ret.setBorder(new TitledBorder(title));
      return ret;
   }

   /**
    * HORIZONTAL_SPLIT puts left and right side by side with a vertical divider.
    */
   public static JSplitPane newHorizontalSplit(Component left, Component right) {
      return new ElxSplitPane(ElxSplitPane.HORIZONTAL_SPLIT, left, right);
   }

   /**
    * VERTICAL_SPLIT stacks top above bottom.
    */
   public static JSplitPane newVerticalSplit(Component top, Component bottom) {
      return new ElxSplitPane(ElxSplitPane.VERTICAL_SPLIT, top, bottom);
   }

   // ---------
   // Specific
   // ---------

   public static JButton newDotsButton() {
      // Icon-only button with the default name "..."; the overloads below build on it.
      JButton ret = new JButton(StandardIcons.DOTS);
      ret.setName("...");
      ret.setMargin(SwingFactory.EMPTY_INSETS);
      return ret;
   }

   public static JButton newDotsButton(ActionListener listener) {
      JButton ret = newDotsButton();
      ret.addActionListener(listener);
      return ret;
   }

   /**
    * The given name replaces the "..." name that newDotsButton sets.
    */
   public static JButton newDotsButton(String name, ActionListener listener) {
      JButton ret = newDotsButton();
      ret.setName(name);
      ret.addActionListener(listener);
      return ret;
   }

   /**
    * The name stays "SwingFactory.Ok" whatever the OK caption is, so code that looks the button up
    * by name does not depend on the text.
    */
   public static JButton newOkButton() {
      JButton ret = new JButton(OK);
      ret.setName("SwingFactory.Ok");
      return ret;
   }

   public static JButton newOkButton(ActionListener listener) {
      JButton ret = newOkButton();
      ret.addActionListener(listener);
      return ret;
   }

   public static JButton newCancelButton() {
      JButton ret = new JButton(CANCEL);
      ret.setName("SwingFactory.Cancel");
      return ret;
   }

   public static JButton newCancelButton(ActionListener listener) {
      JButton ret = newCancelButton();
      ret.addActionListener(listener);
      return ret;
   }

   public static JButton newApplyButton() {
      JButton ret = new JButton(APPLY);
      ret.setName("SwingFactory.Apply");
      return ret;
   }

   public static JButton newApplyButton(ActionListener listener) {
      JButton ret = newApplyButton();
      ret.addActionListener(listener);
      return ret;
   }

   public static JButton newCloseButton() {
      JButton ret = new JButton(CLOSE);
      ret.setName("SwingFactory.Close");
      return ret;
   }

   public static JButton newCloseButton(ActionListener listener) {
      JButton ret = newCloseButton();
      ret.addActionListener(listener);
      return ret;
   }

   public static JLabel newLabel(String name) {
      JLabel ret = new JLabel();
      ret.setName(name);
      return ret;
   }

   public static JButton newButton(String name) {
      JButton ret = new JButton();
      ret.setName(name);
      return ret;
   }

   /**
    * When the listener is also an Action, the button is built from it and takes its text, icon and
    * enabled state from the Action. In that case it is not added again as a listener. The name is
    * set after construction, so the given name always wins.
    */
   public static JButton newButton(String name, ActionListener listener) {
      JButton ret;
      if (listener instanceof Action) {
         ret = new JButton((Action) listener);
         ret.setName(name);
      } else {
         ret = new JButton();
         ret.setName(name);
         ret.addActionListener(listener);
      }
      return ret;
   }

   public static JCheckBox newCheckBox(String name) {
      JCheckBox ret = new JCheckBox();
      ret.setName(name);
      return ret;
   }

   public static JRadioButton newRadioButton(String name) {
      JRadioButton ret = new JRadioButton();
      ret.setName(name);
      return ret;
   }

   public static JList newList(String name) {
      JList ret = new JList();
      ret.setName(name);
      return ret;
   }

   /**
    * The list shows the array elements in order, using each element's toString.
    */
   public static JList newList(String name, Object[] objects) {
      JList ret = new JList(objects);
      ret.setName(name);
      return ret;
   }

   /**
    * The suppression covers the raw JList type, which takes no element type here.
    */
   @SuppressWarnings("unchecked")
   public static JList newList(String name, Vector<?> v) {
      JList ret = new JList(v);
      ret.setName(name);
      return ret;
   }

   public static JTabbedPane newTabbedPane(String name) {
      JTabbedPane ret = new JTabbedPane();
      ret.setName(name);
      return ret;
   }

   public static JTextField newTextField(String name) {
      JTextField ret = new JTextField();
      ret.setName(name);
      return ret;
   }

   /**
    * columns sets the preferred width in character columns. Zero leaves the width to the layout.
    */
   public static JTextField newTextField(String name, int columns) {
      JTextField ret = new JTextField(columns);
      ret.setName(name);
      return ret;
   }

   /**
    * Creates a field that starts with the given text and the given preferred width in columns.
    */
   public static JTextField newTextField(String name, String text, int columns) {
      JTextField ret = new JTextField(text, columns);
      ret.setName(name);
      return ret;
   }

   public static JTextArea newTextArea(String name) {
      JTextArea ret = new JTextArea();
      ret.setName(name);
      return ret;
   }

   /**
    * Unlike the overload below, this table gets no component name.
    */
   public static JTable newTable() {
      return new ElxTable();
   }

   public static JTable newTable(String name) {
      JTable ret = new ElxTable();
      ret.setName(name);
      return ret;
   }

   public static JSpinner newSpinner(String name) {
      JSpinner ret = new JSpinner();
      ret.setName(name);
      return ret;
   }

   /**
    * The model sets the value type, range and step; the no-model overload uses JSpinner's default
    * integer model.
    */
   public static JSpinner newSpinner(String name, SpinnerModel model) {
      JSpinner ret = new JSpinner(model);
      ret.setName(name);
      return ret;
   }

   public static JComboBox newComboBox(String name) {
      JComboBox ret = new JComboBox();
      ret.setName(name);
      return ret;
   }

   public static JComboBox newComboBox(String name, ComboBoxModel model) {
      JComboBox ret = new JComboBox(model);
      ret.setName(name);
      return ret;
   }

   public static JComboBox newComboBox(String name, Object[] objects) {
      JComboBox ret = new JComboBox(objects);
      ret.setName(name);
      return ret;
   }

   /**
    * Suppresses unchecked-call warnings from handing a raw Vector to JComboBox.
    */
   @SuppressWarnings("unchecked")
   public static JComboBox newComboBox(String name, Vector v) {
      JComboBox ret = new JComboBox(v);
      ret.setName(name);
      return ret;
   }

   /**
    * Creates a combo box whose entries are the given I18NName values.
    */
   public static I18NComboBox newI18NComboBox(String name, I18NName[] objects) {
      I18NComboBox ret = new I18NComboBox(objects);
      ret.setName(name);
      return ret;
   }

   public static JScrollPane newScrollPane(String name, JComponent component) {
      JScrollPane pane = new JScrollPane(component);
      pane.setName(name);
      return pane;
   }

   /**
    * vMode and hMode are the vertical and horizontal scroll-bar policies, in that order, as
    * JScrollPane expects.
    */
   public static JScrollPane newScrollPane(String name, JComponent component, int vMode, int hMode) {
      JScrollPane pane = new JScrollPane(component, vMode, hMode);
      pane.setName(name);
      return pane;
   }

   public static JDateChooser newDateChooser(String name) {
      JDateChooser ret = new JDateChooser();
      ret.setName(name);
      return ret;
   }

}
