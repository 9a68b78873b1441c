/*
 * Stand-in (stubs/freemarker20): the old template engine's hash entry of a list, which has no
 * published artifact. Only the members the MAPPER (008_tms) calls: a name-to-text store.
 */
package freemarker20.tm;

import java.util.HashMap;

public class TemplateHashModelData extends HashMap<String, String> {

	private static final long serialVersionUID = 1L;
}
