package com.alvator.sax;

/** Writes one kind of bean. */
public interface IBeanSAXOut {

	void output(ISAXOut out, IBean bean);

	void output(ISAXOut out, IBean bean, String tag);
}
