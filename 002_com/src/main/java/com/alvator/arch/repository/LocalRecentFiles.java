package com.alvator.arch.repository;

import com.alvator.arch.Elixir;
import com.alvator.arch.IUser;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import javax.swing.DefaultListModel;

/**
 * The LocalRecentFiles list contains the five most recent files stored for a
 * specific name. This is implemented as five user properties per name:
 *
 * <pre>
 *         recentfiles/[name]/0
 *         recentfiles/[name]/1
 *         recentfiles/[name]/2
 *         recentfiles/[name]/3
 *         recentfiles/[name]/4
 * </pre>
 */
public class LocalRecentFiles implements IRecentFiles {
    protected String m_Name;

    /**
     * Construct a new LocalRecentFiles list for the given name.
     * 
     * @param name
     *            A name associated with the list.
     */
    public LocalRecentFiles(String name) {
        m_Name = name;
    }

    /**
     * Removes any existing elements and appends the FileObjects matching
     * these recent files to the given ListModel.
     * 
     * @param model
     *            The model where FileObjects are added.
     */
    public void load(DefaultListModel model) {
        // The model is cleared first, so loading replaces the list instead of adding to it.
        model.removeAllElements();
        IUser user = Elixir.get(IUser.class);
        Repository r = Elixir.get(Repository.class);
        for (int i = 0; i < COUNT; i++) {
            String value = user.getString(name(i), "");
            // Empty slots and paths that no longer resolve in the repository are skipped, so the
            // loaded list can be shorter than COUNT.
            if (StringUtil.notEmpty(value)) {
                FileObject fo = r.getFileJ(value);
                if (fo != null) {
                    model.addElement(fo);
                }
            }
        }
    }

    /**
     * Stores the current list of recent files. Entries in the list are
     * FileObjects whose path will be saved.
     * 
     * @param model
     *            The model containing the list of recent FileObjects.
     */
    public void save(DefaultListModel model) {
        IUser user = Elixir.get(IUser.class);
        // This assumes the model holds at most COUNT entries; any extra entries would be written
        // to slots that load never reads.
        int used = model.size();
        for (int i = 0; i < used; i++) {
            FileObject fo = (FileObject) model.get(i);
            user.setString(name(i), fo.getPath());
        }
        // The trailing slots are blanked so that entries saved earlier do not come back on the
        // next load.
        for (int i = used; i < COUNT; i++) {
            user.setString(name(i), "");
        }
    }

    /**
     * Returns the user property name used for a list element.
     * 
     * @param idx
     *            List element index number.
     * 
     * @return User property.
     */
    protected String name(int idx) {
        return "recentfiles/" + m_Name + "/" + idx;
    }
}
