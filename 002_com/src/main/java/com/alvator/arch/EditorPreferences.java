/*
 * Lazily creates one shared spinner model for the editor font size, seeded from the IUser int
 * "FontSize" (default 12). The model ranges from 8 to 26 in steps of 2, and a static listener
 * writes each change back to IUser.
 */
package com.alvator.arch;

import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *
 * Permits access to UserPrefrences for text editors.
 *
 */

public class EditorPreferences
{

    public static final String FONT_SIZE = "FontSize";
    
    public static SpinnerModel getFontSize()
    { 
        // Created on the first call; every later call returns the same model.
        if (m_FontSize == null) {
            initFontSize();
        }
        
        return m_FontSize;
    }
      
    private static void initFontSize()
    {
        IUser user = Elixir.get(IUser.class);
        int value = user.getInt(FONT_SIZE, 12);
        // SpinnerNumberModel throws IllegalArgumentException if the stored value lies outside
        // 8..26, for example 30. Example: from 12, one step up gives 14.
        m_FontSize = new SpinnerNumberModel(value, 8, 26, 2);
        m_FontSize.addChangeListener(m_Listener);
    }

    private static class Listener implements ChangeListener 
    {
        public void stateChanged(ChangeEvent e) 
        {
            IUser user = Elixir.get(IUser.class);
            
            // Only changes of the shared model are saved.
            if (e.getSource() == m_FontSize) {
                user.setInt(FONT_SIZE, m_FontSize.getNumber().intValue());
            }
        }
    }

    static Listener m_Listener = new Listener();
    
    static SpinnerNumberModel m_FontSize;
}
