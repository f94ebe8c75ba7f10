package com.alvator.arch.repository;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;

import com.alvator.v2.repository.FileObject;

/**
 * The file system of an extension JAR built by BuildJarWizard, which copies this class into the
 * JAR and names it in the JAR's manifest. It shows the JAR it was loaded from, under the
 * manifest's Display-Name when there is one.
 */
public class ElixirExtensionFS extends ExtFileSystem {

	public ElixirExtensionFS() throws IOException, URISyntaxException {
		super(new File(ElixirExtensionFS.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		FileObject mf = getRoot().getChild("meta-inf");
		mf = mf == null ? null : mf.getChild("Manifest.mf");
		if (mf != null) {
			try (BufferedReader br = new BufferedReader(new InputStreamReader(mf.getInputStream(), "UTF-8"))) {
				for (String line; (line = br.readLine()) != null;) {
					if (line.startsWith("Display-Name: ")) {
						setName(line.substring(14).trim());
					}
				}
			}
		}
	}
}
