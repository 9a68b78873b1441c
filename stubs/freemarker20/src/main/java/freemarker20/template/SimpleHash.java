/*
 * Stand-in (stubs/freemarker20): the old template engine's hash model, which has no published
 * artifact. Only the members the MAPPER (008_tms) calls: a name-to-value store for a member's
 * mapping data.
 */
package freemarker20.template;

import java.util.HashMap;
import java.util.Map;

public class SimpleHash {

	private final Map<String, Object> map = new HashMap<String, Object>();

	public void put(String key, Object value) {
		map.put(key, value);
	}

	/** A copy of the entries as a plain map. */
	public Map getAsHashmap() {
		return new HashMap<String, Object>(map);
	}
}
