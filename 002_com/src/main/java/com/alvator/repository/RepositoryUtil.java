package com.alvator.repository;

import com.alvator.arch.Elixir;
import com.alvator.repository.local.LocalFileSystem;

import java.io.File;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Reads file systems from a settings document such as default-repository.xml:
 * <pre>
 * &lt;repository&gt;
 *   &lt;filesystem class="com.alvator.repository.local.LocalFileSystem" name="Repository" path="repository"/&gt;
 * &lt;/repository&gt;
 * </pre>
 * A relative path is taken from the program's home folder; a local folder is made when missing.
 */
public class RepositoryUtil {

	public static void loadFileSystems(Document doc, ERRepository r) throws Exception {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		for (Element e : (List<Element>) doc.getRootElement().getChildren("filesystem")) {
			File f = new File(e.getAttributeValue("path"));
			if (!f.isAbsolute()) {
				f = new File(Elixir.getHomeDir(), f.getPath());
			}
			ERFileSystem fs = (ERFileSystem) Class.forName(e.getAttributeValue("class"), true, cl)
				.getDeclaredConstructor().newInstance();
			fs.setMemento(e.getAttributeValue("name") + "\n" + f.getAbsolutePath());
			if (fs instanceof LocalFileSystem) {
				f.mkdirs();
			}
			r.addFileSystem(fs);
		}
	}
}
