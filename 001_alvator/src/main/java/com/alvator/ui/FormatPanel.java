/*
 * Swing editor that turns a type choice, plus either number settings, date/time styles or a typed
 * custom pattern, into an IFormat, and loads an existing IFormat back into those controls. The
 * outer panel stacks a type combo on top, a card panel holding the number and date/time editors in
 * the centre, and a pattern editor with a sample at the bottom. The combo, spinners, checkboxes
 * and date/time combos all register one shared mediator, and update() then picks the card, enables
 * either the editors or the pattern field, and refreshes pattern and sample. TYPE_NAMES, NAMES and
 * PANEL_TYPES are all read by the same combo index.
 */
package com.alvator.ui;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.util.StringUtil;
import com.alvator.i18n.I18NComboBox;
import com.alvator.util.CodeBlock;
import com.alvator.util.format.IFormat;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/** Allows the user to create a format.
*/

public class FormatPanel extends JPanel {

	public static ElxLoggerJ m_Log = ElxLoggerJ.getLogger(FormatPanel.class);
	/**
	 * Concrete IFormat class that createFormat instantiates for every format this panel builds, so
	 * it needs a no-argument constructor reachable through newInstance.
	 */
	private final Class<? extends IFormat> m_FormatClass;
	
	private Options m_Options;
	/**
	 * Card panel whose constructor creates m_NumberPanel and m_DateTimePanel, so those two fields
	 * are only set once it has been built.
	 */
	private Builder m_Details;
	private Pattern m_Pattern;
	
	private NumberPanel m_NumberPanel;
	private DateTimePanel m_DateTimePanel;
	
	/**
	 * One object registered as item, change and document listener on every input control of the
	 * inner panels.
	 */
	private CodeBlock m_Mediator;

	/**
	 * The mediator has to exist before Options, Builder and Pattern are constructed, because each
	 * of their constructors registers it on its controls.
	 */
	public FormatPanel( Class<? extends IFormat> cls) {
		super();
		
		m_FormatClass = cls;
		setLayout(new BorderLayout());
		
		// - Create the mediator -
		
		m_Mediator = new CodeBlock( this, "update");
		
		// - Create the panels -
		
		m_Options = new Options();
		m_Details = new Builder();
		m_Pattern = new Pattern();
		
		// - Add to the main panel -
		add( m_Options, "North");
		add( m_Details, "Center");
		add( m_Pattern, "South");
		
	}
	
	/**
	 * Any failure from newInstance is logged with its cause, and the thrown RuntimeException
	 * carries only the message.
	 */
	protected IFormat createFormat(){
		try{
			return m_FormatClass.newInstance();
		}catch( Throwable ex){
			m_Log.error( "Error creating format", ex);
			throw new RuntimeException("Error creating format");
		}
	}
	
	/**
	* Sets the current format.
	*/

	public void setFormat( IFormat format){
		// A non-null format first selects its type in the combo; a type not found in TYPE_NAMES
		// leaves the current selection as it was.
		if ( format != null){
			String type = format.getType();
			m_Options.setType( type);
			String custom = format.getCustomPattern();
			// With a custom pattern the number and date/time editors go back to defaults and only
			// the pattern editor takes the format, which checks the custom box and fills the
			// field.
			if ( StringUtil.notEmpty( custom)){
				m_NumberPanel.setDefault();
				m_DateTimePanel.setDefault();
				m_Pattern.setFormat( format);
			}else{
					// Without a custom pattern the editors take the format's values;
					// Pattern.setFormat then changes nothing.
					m_NumberPanel.setFormat( format);
					m_DateTimePanel.setFormat( format);
					m_Pattern.setFormat( format);
					// Pattern.setFormat never clears the checkbox, so it is unchecked here or a
					// custom mode left from an earlier format would persist.
					m_Pattern.m_Custom.setSelected( false);
			}
		}else{
			// A null format resets both editors and clears the pattern text (only if custom is
			// off) and the sample.
			m_NumberPanel.setDefault();
			m_DateTimePanel.setDefault();
			m_Pattern.setValues( null, null);
		}
		// Re-runs the card, enablement and sample logic so the controls match the values just
		// loaded.
		update();
	}
	
	/**
	* Returns the selected format.
	*/

	public IFormat getFormat(){
		int idx = m_Options.getTypeIndex();
		// Index 0 is "None", which means no format at all.
		if ( idx == 0){
			return null;
		}
		IFormat format = createFormat();
		// The stored type is the raw TYPE_NAMES entry, not the localised NAMES label, e.g. index 3
		// stores "Percent100".
		format.setType( TYPE_NAMES[ idx]);
		
		//- If custom is checked, we're simply doing a custom format -
		
		if (m_Pattern.isCustom()) {
			// In custom mode only the pattern is copied; the number and date/time settings stay as
			// createFormat produced them.
			format.setCustomPattern(m_Pattern.getPattern());
		}else if ( isNumberPanel()){
			m_NumberPanel.getFormat( format);
		}else if ( isDateTimePanel()){
			m_DateTimePanel.getFormat( format);
		}
		
		return format;
	}
	
	/**
	* Updates the details panel from selected type.
	*/
	
	public void update(){
		// The document listener is detached while the controls are rewritten, so text changes made
		// by update do not fire the mediator again; removing an absent listener has no effect.
		m_Pattern.m_PatternField.getDocument().removeDocumentListener( m_Mediator);
		int idx = m_Options.getTypeIndex();
		// Maps the type index to a card name, e.g. index 2 (Percent) shows "Number" and index 5
		// shows "DateTime".
		m_Details.showCard( PANEL_TYPES[ idx]);
		
		//- Show the pattern contents if type is non-None -
		
		m_Pattern.showContents( idx != 0);
		
		//- If the custom is checked, enable the pattern editor field -
		
		if ( m_Pattern.isCustom()) {
			// Custom mode disables both editors and makes the pattern field the only editable
			// input.
			m_NumberPanel.setEnabled( false);
			m_DateTimePanel.setEnabled( false);
			m_Pattern.m_PatternField.setEnabled( true);
			
			//- Update the sample from the custom pattern -
			
			m_Pattern.m_Sample.setText( getSample( m_Pattern.getPattern()));
		}else{
			
			//- We're trying to set a pattern for number or a date, so try to generate
			//	the formatter. -
			
			m_NumberPanel.setEnabled( true);
			// Both editors are re-enabled even though only one card is visible, so switching type
			// later needs no extra enabling.
			m_DateTimePanel.setEnabled( true);
			m_Pattern.m_PatternField.setEnabled( false);
			// The visible editor's update writes the generated pattern and sample into the pattern
			// editor.
			if ( isNumberPanel()){
				m_NumberPanel.update();
			}else if ( isDateTimePanel()){
				m_DateTimePanel.update();
			}
		}
		
		// The document listener is attached again only in custom mode, so typing in the field
		// reaches the mediator only while the field is editable.
		if ( m_Pattern.isCustom()) {
			m_Pattern.m_PatternField.getDocument().addDocumentListener( m_Mediator);
		}
	}
/*	
*	Get sample for the current panel type and pattern.
*	If the pattern can't be used to create a formatter,
*	we return an empty String.
*/

	protected String getSample( String pattern){
		// Returns null for the "None" type, which clears the sample label.
		if ( isNumberPanel()){
			return m_NumberPanel.getSample( pattern);
		}else if ( isDateTimePanel()){
			return m_DateTimePanel.getSample( pattern);
		}else{
			return null;
		}
	}
	
	/**
	* Refreshes the pattern from the panel values.
	*/
	
	protected void refreshPattern(){
		// Same dispatch as the non-custom branch of update, but without touching enablement,
		// visibility or listeners.
		if ( isNumberPanel()){
			m_NumberPanel.update();
		}else if ( isDateTimePanel()){
			m_DateTimePanel.update();
		}
	}
	
	
	private boolean isNumberPanel(){
		int idx = m_Options.getTypeIndex();
		// True for indices 1 to 4: Currency, Percent, Percent100 and Number.
		return "Number".equals( PANEL_TYPES[ idx]);
	}
	
	private boolean isDateTimePanel(){
		int idx = m_Options.getTypeIndex();
		return "DateTime".equals( PANEL_TYPES[ idx]);
	}

	//- Raw, default types -
	
	private static final String[] TYPE_NAMES = {
		"None", "Currency", "Percent", "Percent100", "Number", "Date/Time",
	};

	/**
	 * Localised labels for the type combo, in the same order as TYPE_NAMES so a combo index reads
	 * both arrays.
	 */
	private static final String[] NAMES = {
		ChartUIMessages.getString( "FormatPanel.NONE"), ChartUIMessages.getString( "FormatPanel.CURRENCY"), ChartUIMessages.getString( "FormatPanel.PERCENT"),
		ChartUIMessages.getString( "FormatPanel.PERCENT100"), ChartUIMessages.getString( "FormatPanel.NUMBER"), ChartUIMessages.getString( "FormatPanel.DATE_TIME"),
	};

	/**
	 * Card name for each type index; each value must equal a card name added in Builder.
	 */
	private static final String[] PANEL_TYPES = {
		"None", "Number", "Number", "Number", "Number", "DateTime",
	};
	
	//- Component keys -
	
	private static final String INT_LABEL	= "int-label";
	/**
	 * Constraint keys under which NumberPanel adds its components and then refers to them in
	 * ArchLayout positioning calls; each must be unique within that panel.
	 */
	private static final String INT_MIN_LABEL	= "int-min-label";
	private static final String INT_MIN	= "int-min";
	private static final String INT_MAX_LABEL	= "int-max-label";
	private static final String INT_MAX	= "int-max";
	private static final String FRAC_LABEL	= "frac-label";
	private static final String FRAC_MIN_LABEL	= "frac-min-label";
	private static final String FRAC_MIN	= "frac-min";
	private static final String FRAC_MAX_LABEL	= "frac-max-label";
	private static final String FRAC_MAX	= "frac-max";
	private static final String GSZ_LABEL	= "gsz-label";
	private static final String GSZ	= "gsz";
	private static final String GUSED_LABEL	= "gused-label";
	private static final String GUSED	= "gused";
	private static final String DEC_LABEL	= "dec-label";
	private static final String DEC	= "dec";
	

/*****************************************************************************************************
	
	INNER CLASSES

 *****************************************************************************************************/

private class Options extends JPanel {
	private JComboBox m_Type;
	
	public Options(){
		setLayout( new FlowLayout(FlowLayout.LEFT));
		add( new JLabel( ChartUIMessages.getString( "FormatPanel.FORMAT_TYPE")));
		// Built from NAMES, so the selected index lines up with TYPE_NAMES and PANEL_TYPES.
		m_Type = new JComboBox( NAMES);
		add( m_Type);
		// Every type change reaches the shared mediator.
		m_Type.addItemListener( m_Mediator);
	}
	
	/**
	 * Linear search by raw name, e.g. "Date/Time" selects index 5; a null or unknown name matches
	 * nothing and leaves the selection unchanged.
	 */
	public void setType( String type){
		for( int i=0; i< TYPE_NAMES.length; i++){
			if ( TYPE_NAMES[ i].equals( type)){
				m_Type.setSelectedIndex( i);
				break;
			}
		}
	}
	 
	public String getType(){
		return TYPE_NAMES[ m_Type.getSelectedIndex()];
	}
	
	public int getTypeIndex(){
		return m_Type.getSelectedIndex();
	}
	
}

/***************************************************************

	DEFAULT-BASED FORMATTER

*//****************************************************************/

private class Builder extends JPanel {
	private CardLayout m_Layout;
	
	/**
	 * The three card names added here are exactly the values used in PANEL_TYPES.
	 */
	public Builder(){
		super();
		m_Layout = new CardLayout();
		setLayout( m_Layout);
		setBorder( BorderFactory.createEmptyBorder(0,5,0,0));
		
		JPanel none = new JPanel();
		// Assigns the outer panel's fields, which setFormat, update and getFormat rely on
		// afterwards.
		m_NumberPanel = new NumberPanel();
		m_DateTimePanel = new DateTimePanel();
		add( "None", none);
		add( "Number", m_NumberPanel);
		add( "DateTime", m_DateTimePanel);
	}
	
	public void showCard( String name){
		m_Layout.show( this, name);
	}
	
}


/**
 * Edits integer and fraction digit limits, grouping and decimal separator settings, copies them to
 * and from an IFormat, and builds a matching NumberFormat for the pattern and sample.
 */
private class NumberPanel extends JPanel {
	private ArchLayout m_Layout;
	
	/**
	 * The spinners and checkboxes declared at the end of the class are field initialisers, so they
	 * already exist when this constructor body adds them.
	 */
	public NumberPanel(){
		m_Layout = new ArchLayout();
		setLayout( m_Layout);
		
		add( INT_LABEL, new JLabel( ChartUIMessages.getString( "FormatPanel.INTEGER_PLACES")));
		add( INT_MIN_LABEL, new JLabel( ChartUIMessages.getString( "FormatPanel.MIN")));
		add( INT_MIN, m_MinInt);
		add( INT_MAX_LABEL, new JLabel( ChartUIMessages.getString( "FormatPanel.MAX")));
		add( INT_MAX, m_MaxInt);
		add( FRAC_LABEL, new JLabel( ChartUIMessages.getString( "FormatPanel.FRACTIONAL_PLACES")));
		add( FRAC_MIN_LABEL, new JLabel( ChartUIMessages.getString( "FormatPanel.MIN")));
		add( FRAC_MIN, m_MinFrac);
		add( FRAC_MAX_LABEL, new JLabel( ChartUIMessages.getString( "FormatPanel.MAX")));
		add( FRAC_MAX, m_MaxFrac);
		add( GSZ_LABEL, new JLabel( ChartUIMessages.getString( "FormatPanel.GROUPING_SIZE")));
		add( GSZ, m_GroupingSize);
		add( GUSED_LABEL, new JLabel( ChartUIMessages.getString( "FormatPanel.SHOW_GROUP_SEPARATOR")));
		add( GUSED, m_GroupingUsed);
		add( DEC_LABEL, new JLabel( ChartUIMessages.getString( "FormatPanel.ALWAYS_SHOW_DECIMAL_SEPARATOR")));
		add( DEC, m_DecimalSeparatorAlwaysShown);
		
		// The integer row sits at the top with its label at the left edge; the min and max labels
		// and the max spinner are vertically centred on the min spinner.
		m_Layout.stickLeft( INT_LABEL);
		m_Layout.vCenter( INT_LABEL, INT_MIN);
		m_Layout.vCenter( INT_MIN_LABEL, INT_MIN);
		m_Layout.vCenter( INT_MAX_LABEL, INT_MIN);
		m_Layout.vCenter( INT_MAX, INT_MIN);
		m_Layout.stickTop( INT_MIN);
		// The key string joins all five left-column label keys with commas, with a 10 pixel gap.
		m_Layout.putRight( INT_MIN, INT_LABEL + "," + FRAC_LABEL + "," + GSZ_LABEL + "," + GUSED_LABEL + "," + DEC_LABEL, 10);
		
		m_Layout.putRight( INT_MAX_LABEL, INT_MIN, 10);
		m_Layout.putRight( INT_MAX, INT_MAX_LABEL, 10);
		// The negative offset places the "min" label 10 pixels to the left of its spinner.
		m_Layout.putLeft( INT_MIN_LABEL, INT_MIN, -10);
		
		m_Layout.stickLeft( FRAC_LABEL);
		m_Layout.vCenter( FRAC_LABEL, FRAC_MIN);
		m_Layout.vCenter( FRAC_MIN_LABEL, FRAC_MIN);
		m_Layout.vCenter( FRAC_MAX_LABEL, FRAC_MIN);
		m_Layout.vCenter( FRAC_MAX, FRAC_MIN);
		
		m_Layout.putLeft( FRAC_MIN_LABEL, FRAC_MIN, -10);
		
		m_Layout.alignBelow( FRAC_MIN, INT_MIN);
		m_Layout.alignBelow( FRAC_MAX_LABEL, INT_MAX_LABEL);
		m_Layout.alignBelow( FRAC_MAX, INT_MAX);
		
		//- Line up below the frac section -
		
		m_Layout.stickLeft( GUSED_LABEL);
		m_Layout.vCenter( GUSED_LABEL, GUSED);
		// Rows chain downwards: group separator below the fraction row, grouping size below that,
		// decimal separator last, which differs from the order components were added.
		m_Layout.alignBelow( GUSED, FRAC_MIN);
		
		m_Layout.stickLeft( GSZ_LABEL);
		m_Layout.vCenter( GSZ_LABEL, GSZ);
		m_Layout.alignBelow( GSZ, GUSED);
		
		m_Layout.stickLeft( DEC_LABEL);
		m_Layout.vCenter( DEC_LABEL, DEC);
		m_Layout.alignBelow( DEC, GSZ);
		
		//- Add the listeners -
		
		m_MinInt.getModel().addChangeListener( m_Mediator);
		// Listeners go on the spinner models and on the checkboxes, so any value change reaches
		// the mediator.
		m_MaxInt.getModel().addChangeListener( m_Mediator);
		m_MinFrac.getModel().addChangeListener( m_Mediator);
		m_MaxFrac.getModel().addChangeListener( m_Mediator);
		m_GroupingSize.getModel().addChangeListener( m_Mediator);
		m_GroupingUsed.addItemListener( m_Mediator);
		m_DecimalSeparatorAlwaysShown.addItemListener( m_Mediator);
		
	}
	
	public void setFormat( IFormat format){
		// Copies all seven settings from the format into the controls; the number type itself is
		// chosen by the combo, not here.
		m_MinInt.setValue( new Integer( format.getMinIntegerDigits()));
		m_MaxInt.setValue( new Integer( format.getMaxIntegerDigits()));
		m_MinFrac.setValue( new Integer( format.getMinFractionDigits()));
		m_MaxFrac.setValue( new Integer( format.getMaxFractionDigits()));
		m_GroupingSize.setValue( new Integer( format.getGroupingSize()));
		m_GroupingUsed.setSelected( format.isGroupingUsed());
		m_DecimalSeparatorAlwaysShown.setSelected( format.isDecimalSeparatorAlwaysShown());
	}
	
	public void setDefault(){
		// Same values as the spinner models' initial values: 1 to 10 integer digits, exactly 2
		// fraction digits, groups of 3, grouping and decimal separator shown.
		m_MinInt.setValue( new Integer( 1));
		m_MaxInt.setValue( new Integer( 10));
		m_MinFrac.setValue( new Integer( 2));
		m_MaxFrac.setValue( new Integer( 2));
		m_GroupingSize.setValue( new Integer( 3));
		m_GroupingUsed.setSelected( true);
		m_DecimalSeparatorAlwaysShown.setSelected( true);
	}
	
	public void getFormat( IFormat format){
		// Spinner values are read through Number, then converted to int for the format.
		format.setMinIntegerDigits( ((Number)m_MinInt.getValue()).intValue());
		format.setMaxIntegerDigits( ((Number)m_MaxInt.getValue()).intValue());
		format.setMinFractionDigits( ((Number)m_MinFrac.getValue()).intValue());
		format.setMaxFractionDigits( ((Number)m_MaxFrac.getValue()).intValue());
		format.setGroupingSize( ((Number)m_GroupingSize.getValue()).intValue());
		format.setGroupingUsed( m_GroupingUsed.isSelected());
		format.setDecimalSeparatorAlwaysShown( m_DecimalSeparatorAlwaysShown.isSelected());
	}
	
	/**
	* Update the pattern panel from current selection.
	*/
	
	public void update(){
		int idx = m_Options.getTypeIndex();
		IFormat format = createFormat();
		format.setType( TYPE_NAMES[ idx]);
		
		m_NumberPanel.getFormat( format);
	
		// getNumberFormat builds its own IFormat from the same controls and applies it to a JDK
		// formatter for the selected type.
		NumberFormat nf = getNumberFormat();
		// Null for the None and Date/Time indices, in which case the pattern field and sample keep
		// their current text.
		if ( nf != null){
			String pattern = ((DecimalFormat)nf).toPattern();
			// The sample formats a fixed positive and negative value separated by two spaces; with
			// the defaults for Number in a locale using comma grouping and a dot decimal this
			// gives "123,456.79  -123,456.79".
			String sample = nf.format( 123456.789_0123) + "  " + nf.format( -123456.789_0123);
			m_Pattern.setValues( pattern, sample);
		}
	}
	
	/**
	* Get sample using the specified String pattern.
	* If the pattern can't be used to create a formatter,
	* we return an empty String.
	*/

	public String getSample( String pattern){
		try{
			// An invalid pattern makes DecimalFormat throw IllegalArgumentException, which is
			// logged and turned into an empty sample.
			NumberFormat nf = new DecimalFormat( pattern);
			return nf.format( 123456.789_0123) + "  " + nf.format( -123456.789_0123);
		}catch( IllegalArgumentException ex){
			m_Log.error( "Unable to format String pattern, " + ex.getMessage());
			return "";
		}
	}
	

	/**
	* Creates a NumberFormat from the selected type and the panel settings.
	*/
	
	public NumberFormat getNumberFormat(){
		int idx = m_Options.getTypeIndex();
		IFormat format = createFormat();
		format.setType( TYPE_NAMES[ idx]);
		
		m_NumberPanel.getFormat( format);
		NumberFormat nf = null;
		// Index 1 is Currency, 2 and 3 are the two percent types, 4 is Number; 0 and 5 leave nf
		// null.
		if (idx == 1) {
			nf = NumberFormat.getCurrencyInstance();
		}
		if (idx == 2) {
			nf = NumberFormat.getPercentInstance();
		}
		// Percent100 gets the same JDK percent formatter as Percent here; the two differ only in
		// the type name stored on the IFormat.
		if (idx == 3) {
			nf = NumberFormat.getPercentInstance();
		}
		if (idx == 4) {
			nf = NumberFormat.getNumberInstance();
		}
		if (nf != null) {
			configNumberFormatter(nf, format);
		}
		return nf;
		
	}
	
	/**
	 * JPanel.setEnabled does not reach children, so each child component is enabled or disabled
	 * explicitly.
	 */
	public void setEnabled( boolean b){
		super.setEnabled( b);
		Component[] cs = getComponents();
		for( int i=0; i< cs.length; i++){
			cs[i].setEnabled( b);
		}
	}
	
	/**
	 * Digit limits and grouping use apply to any NumberFormat; grouping size and the always-shown
	 * decimal separator only exist on DecimalFormat.
	 */
	private void configNumberFormatter( NumberFormat nf, IFormat format){
		nf.setMinimumIntegerDigits( format.getMinIntegerDigits());
		nf.setMaximumIntegerDigits( format.getMaxIntegerDigits());
		nf.setMinimumFractionDigits( format.getMinFractionDigits());
		nf.setMaximumFractionDigits( format.getMaxFractionDigits());
		nf.setGroupingUsed( format.isGroupingUsed());
		if ( nf instanceof DecimalFormat){
				((DecimalFormat)nf).setGroupingSize( format.getGroupingSize());
				((DecimalFormat)nf).setDecimalSeparatorAlwaysShown( format.isDecimalSeparatorAlwaysShown());
		}
	}
	
	/**
	 * Model arguments are initial value, minimum, maximum and step, so each digit count ranges
	 * from 0 to 300.
	 */
	private JSpinner m_MinInt		= new JSpinner( new SpinnerNumberModel(1,0,300,1));
	private JSpinner m_MaxInt		= new JSpinner( new SpinnerNumberModel(10,0,300,1));
	private JSpinner m_MinFrac		= new JSpinner( new SpinnerNumberModel(2,0,300,1));
	private JSpinner m_MaxFrac		= new JSpinner( new SpinnerNumberModel(2,0,300,1));
	/**
	 * Grouping size starts at 1 rather than 0.
	 */
	private JSpinner m_GroupingSize			= new JSpinner( new SpinnerNumberModel(3,1,300,1));
	private JCheckBox m_GroupingUsed		= new JCheckBox();
	private JCheckBox m_DecimalSeparatorAlwaysShown		= new JCheckBox();
		
}

/***************************************************************

	DATE/TIME FORMATTER

*//****************************************************************/

	private static final String[] CHOICES =
		{"None", "Full", "Short", "Medium", "Long"};
	/**
	 * Message keys for the date/time combo entries, paired by position with the ids in CHOICES.
	 */
	final static String[] KEYS = {
		"Format.NONE",
		"Format.FULL",
		"Format.SHORT",
		"Format.MEDIUM",
		"Format.LONG",
	};
	private static final String DATE	= "date";
	private static final String DATE_LABEL	= "date-label";
	private static final String TIME	= "time";
	private static final String TIME_LABEL	= "time-label";
	/**
	 * Both label keys joined with a comma, passed to putRight so the combos are placed against the
	 * two labels together.
	 */
	private static final String LABELS	= DATE_LABEL + "," + TIME_LABEL;

/**
 * Chooses a date style and a time style by id, copies them to and from an IFormat, and derives a
 * locale-specific pattern and sample for the pattern editor.
 */
public class DateTimePanel extends JPanel {
	private ArchLayout m_Layout;
	
	public DateTimePanel(){
		m_Layout = new ArchLayout();
		setLayout( m_Layout);
		
		add( DATE_LABEL, new JLabel( ChartUIMessages.getString( "FormatPanel.DATE_FORMAT")));
		add( DATE, m_DateCombo);
		add( TIME_LABEL, new JLabel( ChartUIMessages.getString( "FormatPanel.TIME_FORMAT")));
		add( TIME, m_TimeCombo);
		
		m_Layout.stickTop( DATE);
		m_Layout.stickLeft( DATE_LABEL);
		m_Layout.vCenter( DATE_LABEL, DATE);
		m_Layout.putRight( DATE, LABELS, 10);
		
		m_Layout.stickLeft( TIME_LABEL);
		m_Layout.vCenter( TIME_LABEL, TIME);
		m_Layout.alignBelow( TIME, DATE);
		
		m_DateCombo.addItemListener( m_Mediator);
		m_TimeCombo.addItemListener( m_Mediator);
		
	}

	/**
	 * The format's date and time format strings are used directly as combo ids, so they are
	 * expected to be values from CHOICES.
	 */
	public void setFormat( IFormat format){
		m_DateCombo.setSelectedId( format.getDateFormat());
		m_TimeCombo.setSelectedId( format.getTimeFormat());
	}
	 

	public void setDefault(){
		m_DateCombo.setSelectedId("Short");
		m_TimeCombo.setSelectedId("Short");
	}
	

	public void getFormat( IFormat format){
		format.setDateFormat( m_DateCombo.getSelectedId());
		format.setTimeFormat( m_TimeCombo.getSelectedId());
	}
	
	
	/**
	 * With both styles "None" the null pattern and sample clear the field (if custom is off) and
	 * the sample label.
	 */
	public void update(){
		//- Set the format in the pattern panel -
		
		String pattern = null;
		String sample = null;
		DateFormat df = getDateFormat();
		if ( df != null){
			pattern = ((SimpleDateFormat)df).toPattern();
			// The sample uses the current date and time, so it changes on every call.
			sample = df.format( new Date());
		}
		m_Pattern.setValues( pattern, sample);
		
	}
	
	/**
	 * Style -1 marks "None": neither style gives null, one gives a date-only or time-only
	 * formatter, both give a date-time formatter, all for the default locale.
	 */
	public DateFormat getDateFormat(){
		Locale locale = Locale.getDefault();
		int date = getStyle( m_DateCombo.getSelectedId());
		int time = getStyle( m_TimeCombo.getSelectedId());
		DateFormat df = null;
		if ( date == -1){
			if ( time == -1){
				df = null;
			}else{
				df = DateFormat.getTimeInstance( time, locale);
			}
		}else{
			if ( time == -1){
				df = DateFormat.getDateInstance( date, locale);
			}else{
				df = DateFormat.getDateTimeInstance( date, time, locale);
			}
		}
		return df;
	}
 	
	/**
	* Get sample for the specified String pattern.
	* If the pattern can't be used to create a formatter,
	* we return an empty String.
	*/
	
	public String getSample( String pattern){
		try{
			// An invalid pattern makes SimpleDateFormat throw IllegalArgumentException, which is
			// logged and turned into an empty sample.
			SimpleDateFormat df = new SimpleDateFormat( pattern);
			return df.format( new Date());
		}catch( IllegalArgumentException ex){
			m_Log.error( "Unable to format String pattern, " + ex.getMessage());
			return "";
		}
	}
	
	public void setEnabled( boolean b){
		super.setEnabled( b);
		Component[] cs = getComponents();
		for( int i=0; i< cs.length; i++){
			cs[i].setEnabled( b);
		}
	}
	
	/**
	 * Maps a CHOICES id to a DateFormat style constant, e.g. "Medium" gives DateFormat.MEDIUM;
	 * null or "None" gives -1, and any other unknown id falls back to SHORT.
	 */
	private int getStyle( String s){
		if ( s == null || s.equals( "None")){
			return -1;
		}else if ( s.equals( "Full")){
			return DateFormat.FULL;
		}
		if ( s.equals( "Long")){
			return DateFormat.LONG;
		}
		if ( s.equals( "Medium")){
			return DateFormat.MEDIUM;
		}
		if ( s.equals( "Short")){
			return DateFormat.SHORT;
		}
		return DateFormat.SHORT;
	}
	
	/**
	 * Both combos offer the same ids and labels, built from CHOICES, the ChartUIMessages.ERD
	 * bundle and KEYS.
	 */
	private I18NComboBox m_DateCombo = new I18NComboBox(
			I18NComboBox.buildModel( CHOICES,ChartUIMessages.ERD,KEYS));
	private I18NComboBox m_TimeCombo = new I18NComboBox(
			I18NComboBox.buildModel( CHOICES,ChartUIMessages.ERD,KEYS));
}

/***************************************************************

	PATTERN EDITOR

*//****************************************************************/
	

	private static final String CUSTOM	= "custom";
	private static final String PATTERN	= "pattern";
	private static final String SAMPLE_LABEL	= "sample-label";
	private static final String SAMPLE	= "sample";
	
/**
 * Holds the custom-pattern checkbox, the pattern text field and the sample label; the outer panel
 * reads and writes these members directly.
 */
private class Pattern extends JPanel {
	private ArchLayout m_Layout;
	
	private JPanel m_Contents;
	private JCheckBox m_Custom;
	private JTextField m_PatternField;
	private JLabel m_Sample;
	
	public Pattern(){
		super();
		setLayout( new BorderLayout());
		m_Layout = new ArchLayout();
		
		m_Contents = new JPanel( m_Layout);
		m_Contents.setBorder( BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add( m_Contents, "Center");
		
		m_Custom = new JCheckBox( ChartUIMessages.getString( "FormatPanel.CUSTOM_PATTERN"));
		// Toggling custom mode reaches the mediator, switching the panel between editor-driven and
		// typed patterns.
		m_Custom.addItemListener( m_Mediator);
		
		m_PatternField = new JTextField();
		// Starts disabled because custom mode starts off; update enables the field only while the
		// box is checked.
		m_PatternField.setEnabled(false);
		m_Sample = new JLabel();
		m_Sample.setBorder( BorderFactory.createEtchedBorder());
		
		m_Contents.add( CUSTOM, m_Custom);
		m_Contents.add( PATTERN, m_PatternField);
		m_Contents.add( SAMPLE_LABEL, new JLabel( ChartUIMessages.getString( "FormatPanel.SAMPLE")));
		m_Contents.add( SAMPLE, m_Sample);
		
		m_Layout.stickTop( PATTERN);
		m_Layout.putRight( PATTERN, CUSTOM, 10);
		m_Layout.stickLeft( CUSTOM);
		m_Layout.vCenter( CUSTOM, PATTERN);
		m_Layout.stickLeft( SAMPLE_LABEL);
		m_Layout.vCenter( SAMPLE_LABEL, SAMPLE);
		m_Layout.putBelow( SAMPLE, PATTERN, 10);
		m_Layout.putRight( SAMPLE, SAMPLE_LABEL, 10);
		m_Layout.stickRight( PATTERN);
		m_Layout.stickRight( SAMPLE);
		m_Layout.setHeight( SAMPLE, PATTERN);
		
		// The preferred size is taken once from the contents at construction and does not follow
		// later text changes.
		setPreferredSize( m_Contents.getPreferredSize());
	}
	
	/**
	 * Hidden while the type is "None", since no pattern or sample applies then.
	 */
	public void showContents( boolean b){
		m_Contents.setVisible( b);
	}
	
	/**
	 * Acts only on a non-empty custom pattern and never unchecks the box; callers clear it
	 * themselves when needed.
	 */
	public void setFormat( IFormat f) {
		String custom = f.getCustomPattern();
		if (StringUtil.notEmpty(custom)) {
			m_Custom.setSelected(true);
			m_PatternField.setText(custom);
		}
	}
	
	public boolean isCustom(){
		return m_Custom.isSelected();
	}
	
	//- Set the pattern specified -
	
	public void setValues( String pattern, String sample){
		// In custom mode the user's typed pattern is kept and only the sample is replaced.
		if ( !isCustom()) {
			m_PatternField.setText( pattern);
			
		}
		m_Sample.setText( sample);
	}
	
	public String getPattern(){
		return m_PatternField.getText();
	}
	
}

}
