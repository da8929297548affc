package unnamed;

import java.util.HashMap;
import java.util.Map;

// values a tool keeps while it runs, under its owner and a name; opening starts an empty cache, closing drops it
public class PageCache
{
	private final Object owner;
	private final String name;
	private Map<Object, Object> pages;

	public PageCache(Object owner, String name)
	{
		this.owner = owner;
		this.name = name;
	}

	public Object getOwner()
	{
		return owner;
	}

	public String getName()
	{
		return name;
	}

	public void open()
	{
		pages = new HashMap<>();
	}

	public void close()
	{
		pages = null;
	}

	public boolean isOpen()
	{
		return pages != null;
	}

	public Object get(Object key)
	{
		return pages == null ? null : pages.get(key);
	}

	public void put(Object key, Object value)
	{
		if (pages != null)
		{
			pages.put(key, value);
		}
	}
}
