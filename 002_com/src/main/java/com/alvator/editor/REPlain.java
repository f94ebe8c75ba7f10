/*
 * Registers no token types and no keywords, so highlighting leaves all text in the default style.
 */
package com.alvator.editor;

import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;

public class REPlain extends RETypes 
{
    static public class Kit extends StyledEditorKit {
	public Document createDefaultDocument() {
	    return new EditorDocument(new REPlain());
	}
    }
    
    public REPlain() {
    }

    public boolean isKeyword(String word) {
	return false;
    }
}
