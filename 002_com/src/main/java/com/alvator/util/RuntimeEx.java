package com.alvator.util;

import java.io.IOException;

/**
 * Starts an outside program from a command line, split at spaces outside double quotes.
 */
public class RuntimeEx
{
	public static Process exec(String command) throws IOException
	{
		java.util.List<String> args = new java.util.ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		for (char c : command.toCharArray())
		{
			if (c == '"')
				quoted = !quoted;
			else if (c == ' ' && !quoted)
			{
				if (sb.length() > 0)
					args.add(sb.toString());
				sb.setLength(0);
			}
			else
				sb.append(c);
		}
		if (sb.length() > 0)
			args.add(sb.toString());
		return new ProcessBuilder(args).start();
	}
}
