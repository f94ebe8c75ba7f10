package com.alvator.arch.repository;

import com.alvator.arch.Elixir;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Handler of "repository:" URLs, e.g. "repository:/Local/a/b.js": they read the file at that
 * path of the registered repository. The JDK finds it by its package and class name.
 */
public class Handler extends URLStreamHandler {

	/** Adds this package's parent to the packages the JDK looks in for URL handlers. */
	public static void init() {
		String pkgs = System.getProperty(PKGS);
		if (pkgs == null || !("|" + pkgs + "|").contains("|com.alvator.arch|")) {
			System.setProperty(PKGS, pkgs == null || pkgs.isEmpty() ? "com.alvator.arch" : pkgs + "|com.alvator.arch");
		}
	}

	protected URLConnection openConnection(URL u) {
		return new URLConnection(u) {
			public void connect() {
			}

			public InputStream getInputStream() throws IOException {
				Repository r = Elixir.get(Repository.class);
				FileObject fo = r == null ? null : r.getFileJ(getURL().getPath());
				if (fo == null) {
					throw new FileNotFoundException(getURL().toString());
				}
				return fo.getInputStream();
			}
		};
	}

	private static final String PKGS = "java.protocol.handler.pkgs";
}
