package com.alvator.arch.log;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * The log lines that a log4j appender took, as a table for the console: one row a line, the
 * columns COLUMNS. Rows are added on the event thread.
 */
public class LogModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;

	public static final String[] COLUMNS = { "Time", "Level", "Logger", "Message" };

	/** The models of the appenders made so far, in the order they were made. */
	public static LogModel[] getLogModels()
	{
		synchronized (s_Models)
		{
			return s_Models.toArray(new LogModel[s_Models.size()]);
		}
	}

	private LogModel(String name)
	{
		m_Name = name;
		m_Columns = COLUMNS;
	}

	/** The names the table shows over the columns. */
	public void setColumns(String[] names)
	{
		m_Columns = names;
		fireTableStructureChanged();
	}

	public String getColumnName(int col)
	{
		return m_Columns[col];
	}

	public int getColumnCount()
	{
		return COLUMNS.length;
	}

	public int getRowCount()
	{
		return m_Events.size();
	}

	public Object getValueAt(int row, int col)
	{
		LoggingEvent ev = m_Events.get(row);
		switch (col)
		{
			case 0: return time(ev);
			case 1: return ev.getLevel().toString();
			case 2: return ev.getLoggerName();
			default: return ev.getRenderedMessage();
		}
	}

	public LoggingEvent getLoggingEvent(int row)
	{
		return m_Events.get(row);
	}

	public void clear()
	{
		m_Events.clear();
		fireTableDataChanged();
	}

	/** Writes the model's name, then a line a row with its stack trace lines, if any. */
	public void serialize(PrintWriter pw)
	{
		pw.println(m_Name);
		for (LoggingEvent ev : m_Events)
		{
			pw.println(time(ev) + " " + ev.getLevel() + " [" + ev.getLoggerName() + "] " + ev.getRenderedMessage());
			String[] trace = ev.getThrowableStrRep();
			if (trace != null)
			{
				for (String line : trace)
					pw.println(line);
			}
		}
	}

	public String toString()
	{
		return m_Name;
	}

	private static String time(LoggingEvent ev)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(ev.getTimeStamp()));
	}

	/**
	 * The log4j appender that fills a model; add it to a logger to show that logger's lines in the
	 * console.
	 */
	public static class Appender extends AppenderSkeleton
	{
		public Appender(String name)
		{
			setName(name);
			m_Model = new LogModel(name);
			synchronized (s_Models)
			{
				s_Models.add(m_Model);
			}
		}

		public LogModel getModel()
		{
			return m_Model;
		}

		protected void append(final LoggingEvent ev)
		{
			// the thread's own values are read now, on the thread that logged
			ev.getNDC();
			ev.getThreadName();
			ev.getRenderedMessage();
			ev.getThrowableStrRep();
			SwingUtilities.invokeLater(new Runnable() {
				public void run()
				{
					m_Model.m_Events.add(ev);
					int row = m_Model.m_Events.size() - 1;
					m_Model.fireTableRowsInserted(row, row);
				}
			});
		}

		public boolean requiresLayout()
		{
			return false;
		}

		public void close()
		{
		}

		private final LogModel m_Model;
	}

	private static final List<LogModel> s_Models = new ArrayList<LogModel>();
	private final String m_Name;
	private String[] m_Columns;
	private final List<LoggingEvent> m_Events = new ArrayList<LoggingEvent>();
}
