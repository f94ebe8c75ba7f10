package com.alvator.sax;

/** Writes one kind of plain object (string, number, ...). */
public interface IBaseSAXOut {

	void output(ISAXOut out, Object obj);

	void output(ISAXOut out, Object obj, String tag);
}
