/*
 * Picks and initialises the cell component for a property node. Choice types get a new choice
 * renderer, internationalised or plain, and it is set editable when the type allows it. Other
 * types are looked up in a static type-to-class table and built through a no-argument constructor.
 * A missing entry or any failure is logged and gives null.
 */
package com.alvator.ui.property;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.property.ChoicePropertyType;
import com.alvator.property.PropertyNode;
import com.alvator.property.PropertyType;

import java.util.HashMap;
import java.util.Map;

public class RendererFactory
{
	public static IPropertyRenderer getRenderer(PropertyTableEditor editor, PropertyNode node)
	{
		IPropertyRenderer renderer;
		PropertyType type = node.getType();
		// 100 is the type id of choice properties
		if(type.getTypeId()==PropertyType.TYPE_CHOICE)
		{
			ChoicePropertyType ctype = (ChoicePropertyType) type;
			if(ctype.isI18N())
			{
				I18NChoiceRenderer r = new I18NChoiceRenderer();
				if(ctype.isEditable())
				{
					r.setEditable(true);
				}
				renderer = r;
			}
			else
			{
				ChoiceRenderer r = new ChoiceRenderer();
				if(ctype.isEditable())
				{
					r.setEditable(true);
				}
				renderer = r;
			}
			renderer.init(editor, node);
			return renderer;
		}
		try
		{
			Class<? extends IPropertyRenderer> cls = m_Renderers.get(type);
			if(cls!=null)
			{
				// newInstance needs a no-argument constructor; anything it or init throws is
				// caught below.
				renderer = cls.newInstance();
				renderer.init(editor, node);
				return renderer;
			}
			m_Log.error("No renderer defined for type: "+ type.getName());
			return null;
		}
		catch(Throwable ex)
		{
			m_Log.error("Can't create renderer for type: "+ type.getName() +" id="+ type.getTypeId(), ex);
			return null;
		}
	}

	/**
	 * HashMap.put replaces any class already stored for the type.
	 */
	public static void addRenderer(PropertyType type, Class<? extends IPropertyRenderer> cls)
	{
		m_Renderers.put(type, cls);
	}

	private static final Map<PropertyType, Class<? extends IPropertyRenderer>> m_Renderers = new HashMap<PropertyType, Class<? extends IPropertyRenderer>>();

	/**
	 * Static initialisers run in source order, so the map field must stay above this block or it
	 * would still be null here.
	 */
	static
	{
		m_Renderers.put(PropertyType.STRING, StringRenderer.class);
		m_Renderers.put(PropertyType.INTEGER, IntegerRenderer.class);
		m_Renderers.put(PropertyType.TWIP, TwipRenderer.class);
		m_Renderers.put(PropertyType.POINT, PointRenderer.class);
		m_Renderers.put(PropertyType.BOOLEAN, BooleanRenderer.class);
		m_Renderers.put(PropertyType.COLOUR, ColourRenderer2.class);
	}

	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(RendererFactory.class);
}
