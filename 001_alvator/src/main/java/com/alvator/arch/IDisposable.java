package com.alvator.arch;

/** Something that frees what it holds when the program is done with it. */
public interface IDisposable {

	public void dispose();
}
