package com.zaltelio.tms.adaptor.jdbc.mybatis.util;

import java.util.Map;

import org.apache.ibatis.parsing.TokenHandler;

/**
 * Puts the value of the map under each token's name in place of the token (with
 * GenericTokenParser("${", "}", ...)); a token without a value stays as it was.
 */
public class VariableTokenHandler implements TokenHandler {

	private final Map<String, Object> variables;

	public VariableTokenHandler(Map<String, Object> variables) {
		this.variables = variables;
	}

	@Override
	public String handleToken(String content) {
		if (variables != null && variables.containsKey(content)) {
			Object value = variables.get(content);
			// A name mapped to null becomes empty text, never the word null.
			return value == null ? "" : String.valueOf(value);
		}
		// Unknown names, and every name when the map is null, are put back as ${name}, so a later
		// pass can still fill them.
		return "${" + content + "}";
	}
}
