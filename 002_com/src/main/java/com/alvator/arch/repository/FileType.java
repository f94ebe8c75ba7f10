package com.alvator.arch.repository;

import com.alvator.arch.IPanelView;
import com.alvator.arch.IRenderable2;
import com.alvator.i18n.Bundle;
import com.alvator.v2.repository.FileObject;

import java.awt.datatransfer.DataFlavor;
import java.util.MissingResourceException;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * A FileType is Elixir's abstraction for FileObject MIME Type. It holds
 * properties (like icons) and commands (Actions) that represent this file type.
 */
public abstract class FileType implements Comparable<FileType>, IRenderable2 {
    private final String m_Name;
    private final String m_Extension;
    private final String m_DisplayName;
    private final Icon m_Icon;
    private final DataFlavor m_Flavor;

    /**
     * Constructs a new FileType of the given name and extension and Icon.
     * 
     * @param name
     *            The name of this file type.
     * @param ext
     *            The extension (if any) that identifies this file type.
     * @param icon
     *            An Icon used to represent this file type.
     * @param flavor
     *            The DataFlavor used to identify this file type in Drag and
     *            Drop transactions.
     */
    public FileType(String name, String ext, Icon icon, DataFlavor flavor) {
        m_Name = name;
        m_Extension = ext;
        // The display name is resolved once, at construction, so a later change of locale does not
        // affect an existing instance.
        m_DisplayName = getResourceString(m_Name);
        m_Icon = icon;
        m_Flavor = flavor;
    }

    /**
     * Returns the name of this file type.
     * 
     * @return File type name.
     */
    public String getName() {
        return m_Name;
    }

    /**
     * Returns the extension that identifies this file type.
     * 
     * @return File extension.
     */
    public String getExtension() {
        return m_Extension;
    }

    /**
     * Returns a localized display name for this FileType, or the name itself
     * if the ResourceBundle has no entry. This method is defined in
     * IRenderable2.
     * 
     * @return Renderable name.
     */
    public String getRenderableName() {
        return m_DisplayName;
    }

    /**
     * Returns an icon for this FileType. This method is defined in
     * IRenderable2.
     * 
     * @return Renderable icon.
     */
    public Icon getRenderableIcon() {
        return m_Icon;
    }

    /**
     * Returns the DataFlavor for this FileType.
     * 
     * @return FileType's DataFlavor.
     */
    public DataFlavor getFlavor() {
        return m_Flavor;
    }

    /**
     * Returns the MimeType for this FileType. May return null if this FileType
     * has no associated MIME Type.
     * 
     * @return MIME Type for this FileType.
     */
    public String getMimeType() {
        // The default has no MIME type; subclasses return one when they need it.
        return null;
    }

    /**
     * Implements the Comparable interface. The comparison is case sensitive and
     * uses the name of the FileType.
     * 
     * @param type
     *            The FileType to compare this one against
     * 
     * @return A negative, zero or positive number according to standard
     *         compareTo() rules.
     */
    public int compareTo(FileType type) {
        // The comparison is case sensitive, so "Zip" sorts before "jar".
        return m_Name.compareTo(type.m_Name);
    }

    /**
     * Returns the Action performed on this FileObject when it is selected or
     * double-clicked. This default implementation forwards to the
     * getOpenFile() method in the BasicRepositoryActions utility class.
     * Subclasses may override this method and may return null to suppress
     * the default behaviour.
     * 
     * @param fo
     *            The FileObject to which this command is applied.
     * 
     * @return Default action for this file (may be null).
     */
    public Action getDefaultAction(FileObject fo) {
        return BasicRepositoryActions.getOpenFile(fo);
    }

    /**
     * Returns an Action that adds a new FileObject to the Repository.
     * 
     * @param fo
     *            The parent FileObject for the new file.
     * 
     * @return Action that creates new file.
     */
    abstract public Action getAddAction(FileObject fo);

    /**
     * Returns an Action that displays properties of the FileObject.
     * 
     * @param fo
     *            FileObject to be scanned for properties.
     * 
     * @return Action that displays properties.
     */
    abstract public Action getPropertiesAction(FileObject fo);

    /**
     * Returns a list of appropriate commands (Actions) for the popup menu.
     * Every FileType subclass must implement this method.
     * 
     * @param fo
     *            FileObject that gets the popup menu.
     * 
     * @return Array of popup actions.
     */
    abstract public Action[] getPopupActions(FileObject fo);

    /**
     * Creates an editor view for the FileObject.
     * 
     * @param file
     *            The FileObject to be edited.
     * 
     * @return IPanelView editor
     */
    public IPanelView createView(FileObject file) {
        return null;
    }

    /**
     * Creates an editor view for other types of data.
     * 
     * @param data
     *            Object to be edited.
     * 
     * @return IPanelView editor
     */
    public IPanelView createView(Object data) {
        return null;
    }

    /**
     * Returns a resource string whose key is "FileType." follow by the name,
     * with spaces replaced by underscores. Falls back to the key itself if no
     * resource is found.
     * 
     * @param key
     *            Unlocalized identifier.
     * 
     * @return Localized identifier.
     */
    protected static String getResourceString(String key) {
        try {
            // Spaces become underscores to form the key, so "Text File" looks up
            // "FileType.Text_File".
            return Bundle.ARCH.getString("FileType." + key.replace(' ', '_'));
        } catch (MissingResourceException ex) {
            // On a missing key the raw name is returned, not the full key.
            return key;
        }
    }
}
