/*
 * One-page wizard that lets the user pick or type a repository path to save a file to. The page
 * pairs a filename field with a RepositoryTree filtered by file type. Choosing a node in the tree
 * fills in the field, and typing refreshes the wizard buttons. isPageComplete checks the path, and
 * performFinish asks before an existing file is overwritten and then marks the wizard finished.
 * getSelection turns the path, with the file type's extension, into an existing file or a newly
 * created data file. The page's widgets are only created in setWizard, so the accessors that read
 * the field need the page attached to its wizard first.
 */
package com.alvator.arch.repository;

import com.alvator.arch.Elixir;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.i18n.Bundle;
import com.alvator.icons.ArchIcons;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class RepositorySaveWizard extends OnePageWizard
{
   /**
    * Constructs a wizard to save to an entire repository.
    *
    * @param title [in] - dialog title.
    * @param fo [in] - preselected file object.
    */
   public RepositorySaveWizard(String title, FileObject fo)
   {
      super(title, new MyPage(fo));
   }

   /**
    * Constructs a wizard to save a file of a particular type.
    *
    * @param title [in] - dialog title.
    * @param fo [in] - preselected file object.
    * @param ft [in] - the file type.
    */
   public RepositorySaveWizard(String title, FileObject fo, FileType ft)
   {
      super(title, new MyPage(fo, ft));
   }

   public IWizardPage getPage()
   {
      return m_Page;
   }

   /**
    * Gets the path entered by the user, with the file extension appended.
    *
    * @return the path selected.
    */
   public String getSelectionPath()
   {
      // Only a MyPage is ever passed to the superclass constructors here, so this cast holds.
      return ((MyPage) m_Page).getPathWithExt();
   }

   /**
    * Sets the path in the filename field of the page.
    *
    * @param s [in] - the path.
    */
   public void setSelectionPath(String s)
   {
      ((MyPage) m_Page).m_Filename.setText(s);
   }

   /**
    * Looks the path up with the extension added. When no file exists there, a data file is created
    * at that path, which can throw IOException.
    */
   public FileObject getSelection() throws IOException
   {
      String path = ((MyPage) m_Page).getPathWithExt();
      Repository r = Elixir.get(Repository.class);
      FileObject child = r.getFileJ(path);
      if(child == null)
         child = r.createData(path);
      return child;
   }

   /**
    * Returns the finished state.
    *
    * @return the finished state.
    */
   public boolean isFinished()
   {
      return ((MyPage) m_Page).m_IsFinished;
   }

   private static FileType getFileType(FileObject fo)
   {
      RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
      return re.getFileType(fo);
   }

   public static class MyPage extends RelativeLayoutWizardPage implements OnePageWizard.Page
   {
      public MyPage(FileObject fo)
      {
         // The file type comes from the explorer. It filters the tree and supplies the extension.
         this(fo, getFileType(fo));
      }

      public MyPage(FileObject fo, FileType ft)
      {
         super("Page", null);
         Bundle.ARCH_MAP.injectObject(null, this, "RepositorySaveWizard");
         setIcon(ArchIcons.FILESYSTEM);
         m_Original = fo;
         m_FileType = ft;
      }

      public void setWizard(IWizard wizard)
      {
         super.setWizard(wizard);
         // The widgets are built here rather than in the constructor, because the listeners and
         // the container updates need the wizard.
         m_Filename = addLabelledField("name");
         m_Filename.getDocument().addDocumentListener(new CodeBlock(this, "typed"));
         Repository r = Elixir.get(Repository.class);
         m_Tree = new RepositoryTree("RepositorySaveWizard", r, m_FileType);
         m_Tree.addTreeSelectionListener(new CodeBlock(this, "treeSel"));
         m_Component.add(SwingFactory.newScrollPane("tree", m_Tree));
         Bundle.ARCH_MAP.injectComponents("RepositorySaveWizard.", m_Component);
         stickTop("name");
         putRight("name", "name-label", 10);
         putBelow("tree", "name", 5);
         stickLeft("tree");
         stickRight("tree");
         stickBottom("tree");
         // A preselected file both fills the field and selects its node in the tree.
         if(m_Original != null)
         {
            m_Filename.setText(m_Original.getPath());
            m_Tree.setSelection(m_Original);
         }
      }

      public void typed()
      {
         IWizardContainer c = m_Wizard.getContainer();
         if(c != null)
            c.updateButtons();
      }

      public void treeSel()
      {
         FileObject fo = m_Tree.getSelection();
         if(fo != null)
         {
            String path = fo.getPath();
            // A selected folder gets a trailing '/', so the user can type a name after it. Until a
            // name is added, isPageComplete rejects the path.
            if(fo.isFolder())
               path = path + "/";
            m_Filename.setText(path);
         }
         else
            m_Filename.setText("");
         IWizardContainer c = m_Wizard.getContainer();
         if(c != null)
            c.updateButtons();
      }

      public String getPath()
      {
         return m_Filename.getText();
      }

      /**
       * Appends ".ext" unless the name already ends with it. For example, with ext "txt",
       * "/fs/report" becomes "/fs/report.txt", "/fs/report.txt" is unchanged, and "/fs/a.csv"
       * becomes "/fs/a.csv.txt".
       */
      public String getPathWithExt()
      {
         String name = m_Filename.getText();
         String ext = m_FileType.getExtension();
         if(!name.endsWith("." + ext))
            name = name + "." + ext;
         return name;
      }

      /**
       * Finishing on an existing file needs a Yes in the confirmation dialog. Any other answer
       * keeps the page open and leaves m_IsFinished false.
       */
      public boolean performFinish()
      {
         String name = getPathWithExt();
         Repository r = Elixir.get(Repository.class);
         FileObject child = r.getFileJ(name);
         if(child != null)
         {
            // Overwriting existing file. Get confirmation.
            String prompt = Bundle.ARCH.getString("RepositorySaveWizard.OVERWRITE_PROMPT");
            String title = Bundle.ARCH.getString("RepositorySaveWizard.SAVE_AS");
            int option = JOptionPane.showConfirmDialog(m_Component, prompt, title, JOptionPane.YES_NO_OPTION);
            if(option != JOptionPane.YES_OPTION)
               return false;
         }
         m_IsFinished = true;
         return true;
      }

      public boolean performCancel()
      {
         return true;
      }

      //
      // Validation
      //

      public boolean isPageComplete()
      {
         boolean ok = true;
         setError(null);

         // The typed name is checked as entered first, and only then with the extension added, so
         // that either form finds an existing file.
         String name = getPath();
         if(StringUtil.isEmpty(name))
         {
            setError(Bundle.ARCH.getString("RepositorySaveWizard.FILENAME_REQUIRED"));
            ok = false;
         }
         else if(name.endsWith("/"))
         {
            setError(Bundle.ARCH.getString("RepositorySaveWizard.FILENAME_REQUIRED"));
            ok = false;
         }
         else
         {
            Repository r = Elixir.get(Repository.class);
            FileObject child = r.getFileJ(name);
            if(child == null)
            {
               name = getPathWithExt();
               child = r.getFileJ(name);
            }
            // Only an existing folder blocks the page. An existing file, whether the original or
            // another, just shows a message, and the overwrite is confirmed in performFinish.
            if(child != null)
            {
               if(child.isFolder())
               {
                  setError(Bundle.ARCH.getString("RepositorySaveWizard.CANT_SAVE_AS_FOLDER"));
                  ok = false;
               }
               else if(child.equals(m_Original))
                  setError(Bundle.ARCH.getString("RepositorySaveWizard.ORIGINAL_FILE"));
               else
                  setError(Bundle.ARCH.getString("RepositorySaveWizard.FILE_EXISTS"));
            }
            else if(r.getFileSystemPart(name) == null)
            {
               setError(Bundle.ARCH.getString("RepositorySaveWizard.FILESYSTEM_NOT_FOUND"));
               ok = false;
            }
         }
         // The container is asked to show the message set above, including the non-blocking
         // warnings.
         m_Wizard.getContainer().updateMessage();
         return ok;
      }

      /**
       * Set only when performFinish accepts the path, and read by isFinished.
       */
      protected boolean m_IsFinished;
      private JTextField m_Filename;
      private RepositoryTree m_Tree;
      private FileObject m_Original;
      private FileType m_FileType;
   }
}
