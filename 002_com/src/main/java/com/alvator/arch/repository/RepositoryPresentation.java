/*
 * Supplies the label, tooltip and icon shown for repository nodes. Each method first unwraps the
 * node through getAdapter(IAdaptable.class) and then picks a result by the unwrapped object's
 * type, returning null for types it does not handle. Icons for data files come from the explorer's
 * file type when one is known, and otherwise from the owning file system.
 */
package com.alvator.arch.repository;

import com.alvator.arch.Elixir;
import com.alvator.arch.IAdaptable;
import com.alvator.icons.FileIcons;
import com.alvator.icons.StandardIcons;
import com.alvator.repository.ERFileObject;
import com.alvator.repository.ERFileSystem;
import com.alvator.repository.FileUtil;
import com.alvator.ui.IPresentation;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.io.File;

import javax.swing.Icon;

public class RepositoryPresentation implements IPresentation
{
   public RepositoryPresentation()
   {
      // The no-argument form takes the explorer from the Elixir registry, so one must already be
      // registered when this is built.
      this(Elixir.get(RepositoryExplorer.class));
   }

   public RepositoryPresentation(RepositoryExplorer re)
   {
      m_Explorer = re;
   }
   
   public String getLabel(Object obj)
   {
      IAdaptable a = (IAdaptable) obj;
      a = (IAdaptable) a.getAdapter(IAdaptable.class);
      if(a instanceof FileObject)
         return ((FileObject) a).getName();
      if(a instanceof FileSystem)
         return ((FileSystem) a).getName();
      if(a instanceof Repository)
         return "Root";
      return null;
   }
   
   /**
    * The tooltip for a file object is its file system's configuration string followed by the
    * file's path inside that file system.
    */
   public String getTip(Object obj)
   {
      IAdaptable a = (IAdaptable) obj;
      a = (IAdaptable) a.getAdapter(IAdaptable.class);
      if(a instanceof ERFileObject)
      {
         ERFileObject fo = (ERFileObject) a;
         String prefix = FileUtil.getConfiguration(fo.getFileSystem());         
         // The root folder of its file system (compared by identity) shows only the configuration,
         // with no path after it.
         if(fo.isFolder() && fo.getFileSystem().getRoot() == fo)
            return prefix;
         return prefix + getShortPath(fo);
      }
      if(a instanceof ERFileSystem)
         return ((ERFileSystem) a).getConfiguration();
      return null;
   }
   
   public Icon getIcon(Object obj)
   {
      IAdaptable a = (IAdaptable) obj;
      a = (IAdaptable) a.getAdapter(IAdaptable.class);
      if(a instanceof ERFileObject)
      {
         ERFileObject fo = (ERFileObject) a;
         // A data file's icon comes from its file type when the explorer knows one, and from its
         // file system otherwise.
         if(fo.isData())
         {
            FileType type = m_Explorer.getFileType(fo);
            if(type != null)
               return type.getRenderableIcon();
            ERFileSystem fs = (ERFileSystem) fo.getFileSystem();
            return fs.getIcon(fo);
         }
         if(fo.isFolder())
            return StandardIcons.FOLDER;
         return FileIcons.UNKNOWN_FILE;
      }
      return null;
   }

   /**
    * Drops the leading slash and the first path segment, then uses the platform separator. For
    * example, "/fs/dir/a.txt" becomes "fs/dir/a.txt", then "/dir/a.txt", and on Windows
    * "\dir\a.txt". A path with no second slash, such as "/fs", is returned as "fs".
    */
   private String getShortPath(FileObject fo)
   {
      String path = fo.getPath().substring(1);
      int index = path.indexOf('/');
      if(index >= 0)
         path = path.substring(index);
      path = path.replace('/', File.separatorChar);
      return path;
   }

   /**
    * The repository explorer - used to look up file types.
    */
   protected final RepositoryExplorer m_Explorer;
}
