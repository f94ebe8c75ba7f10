package com.alvator.sax;

/**
 * Class which wraps the contents of an encrypted element.
 */
public class EncryptedBean {

    /**
     * Element name this wrapper stands for; the data is held as text.
     */
    public final static String TAG = "encrypted";
    
    public EncryptedBean(String data) {
        m_Data = data;
    }
    
    public String getData() {
        return m_Data;
    }
    
    private final String m_Data;
}
