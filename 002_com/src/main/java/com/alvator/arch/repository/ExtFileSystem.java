package com.alvator.arch.repository;

import com.alvator.repository.jar.JarFileSystem;

import java.io.File;
import java.io.IOException;

/**
 * A JAR file system that an extension brings with it; the explorer never saves it.
 */
public class ExtFileSystem extends JarFileSystem {

	public ExtFileSystem(File jar) throws IOException {
		super(jar);
	}
}
