/*
 * Holds an optional title and author and writes them as an RTF info group, with each value in its
 * own nested subgroup.
 */
package com.alvator.rtf;

import java.io.IOException;

/*
 * The RTF info group holding the document title and author.
 */
public class InfoGroup extends RTFChunk
{   
   public String getAuthor() 
   {
      return m_Author;
   }

   public void setAuthor(String author)
   {
      m_Author = author;
   }
   
   public String getTitle()
   {
      return m_Title;
   }

   public void setTitle(String title)
   {
      m_Title = title;
   }
   
   @Override
   public void write(RTFWriter out) throws IOException
   {     
      out.push();
      out.command("info");
      write(out, "title", m_Title);
      write(out, "author", m_Author);
      out.pop();
   }

   /**
    * Null values are skipped, so an unset title or author produces no empty subgroup; the info
    * group itself is always written, even when both are unset.
    */
   protected void write(RTFWriter out, String name, String value) throws IOException
   {
      if (value != null)
      {
         out.push();
         out.command(name);
         out.text(value);
         out.pop();
      }
   }
   
   private String m_Title;
   private String m_Author;
}
