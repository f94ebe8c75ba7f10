package com.alvator.js;

/**
 * The script host. So far it only keeps the resolver that finds imported scripts.
 */
public class JavaScriptEngine
{
	public static void setResolver(IScriptResolver resolver)
	{
		s_Resolver = resolver;
	}

	private static volatile IScriptResolver s_Resolver;
}
