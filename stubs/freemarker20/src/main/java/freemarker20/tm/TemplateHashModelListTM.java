/*
 * Stand-in (stubs/freemarker20): the old template engine's list model, which has no published
 * artifact. Only the members the MAPPER (008_tms) calls: an ordered list of entries.
 */
package freemarker20.tm;

import java.util.ArrayList;

public class TemplateHashModelListTM extends ArrayList<Object> {

	private static final long serialVersionUID = 1L;

	public void addEntry(Object entry) {
		add(entry);
	}
}
