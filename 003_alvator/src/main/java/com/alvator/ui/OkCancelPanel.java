/*
 * Provides a panel with centred OK and Cancel buttons made by SwingFactory. Each button gets a
 * CodeBlock built from this panel and the string "ok" or "cancel", which match the names of the
 * two abstract methods a subclass must implement.
 */
package com.alvator.ui;

import com.alvator.util.CodeBlock;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public abstract class OkCancelPanel extends JPanel
{

    //-------------------Embedded Classes-------------------------
    // no embedded class


    //----------------Static Variables---------------------------
    // no static variable


    //---------------Member Variables----------------------------
    protected JButton m_Ok;
    protected JButton m_Cancel;


    //--------------------Constructor----------------------------
    public OkCancelPanel()
    {
        super();
        setLayout(new FlowLayout(FlowLayout.CENTER));
        // setup components
        m_Ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
        m_Cancel = SwingFactory.newCancelButton(new CodeBlock(this, "cancel"));
        add(m_Ok);
        add(m_Cancel);
    }



    //----------Member Function Definitions----------------------
    public abstract void ok();

    public abstract void cancel();


}
