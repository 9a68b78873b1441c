/*
 * Produces final SQL strings in two ways: by replacing placeholder tokens with values from a Map
 * or bean, and by asking the held SqlSessionFactory's MyBatis Configuration for a mapped
 * statement's bound SQL. The dynamicBoundSql overloads run MyBatis's GenericTokenParser over the
 * query. Its handler either looks each token's content up in the given values (default delimiters
 * "@{" and "}") or turns "#{...}" into "?". The boundSql-style methods resolve a statement id and
 * bind a parameter object. They return the rendered SQL, optionally replacing each "?" in order
 * with a value or a "#{name}" marker.
 */
package com.zaltelio.tms.adaptor.jdbc.mybatis;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.parsing.GenericTokenParser;
import org.apache.ibatis.parsing.TokenHandler;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DynamicMapSqlMapper {
	private static final Logger log = LoggerFactory.getLogger(DynamicMapSqlMapper.class);

	SqlSessionFactory sqlSessionFactory;

	public DynamicMapSqlMapper(SqlSessionFactory sqlSessionFactory) {
		this.sqlSessionFactory = sqlSessionFactory;
	}

	/**
	 * Resolves each token's content to a string from a Map, or from a bean flattened by
	 * BeanUtils.describe. A missing key yields an empty string, so "a='@{x}'" without x becomes
	 * "a=''".
	 */
	class MapInjectTokenHandler implements TokenHandler {
		Map<String, String> mapper;

		List<Object[]> mapperArrayList = new ArrayList<Object[]>();

		public List<Object[]> mapperList() {
			return mapperArrayList;
		}

		@SuppressWarnings("unchecked")
		public MapInjectTokenHandler(Object varialbes) {

			if (varialbes == null) {
				log.error("failed mapping. this object is null error");
				return;
			}

			// A Map is used directly and a List sets no mapping. Any other object is flattened,
			// and describe failures are logged instead of thrown.
			if (varialbes instanceof Map)
				mapper = (Map<String, String>) varialbes;
			else if (varialbes instanceof List)
				;
			else {
				try {
					mapper = BeanUtils.describe(varialbes);
				} catch (IllegalAccessException e) {
					log.error("0007|failed bean[{}] to map ", varialbes, e);
				} catch (InvocationTargetException e) {
					log.error("0008|failed bean[{}] to map ", varialbes, e);
				} catch (NoSuchMethodException e) {
					log.error("0009|failed bean[{}] to map ", varialbes, e);
				}
			}
		}

		@Override
		public String handleToken(String content) {
			return mapper.containsKey(content) ? mapper.get(content) : "";
		}

	}

	/**
	 * The caller chooses both delimiters. For example, "${" and "}" turn "select ${col}" with
	 * col→"id" into "select id".
	 */
	public String dynamicBoundSql(String first, String end, String query, Map<String, String> mapper) {
		GenericTokenParser parser = new GenericTokenParser(first, end, new MapInjectTokenHandler(mapper));
		return parser.parse(query);
	}

	/**
	 * "@{" delimiters let MyBatis's own "#{}" and "${}" markers pass through untouched.
	 */
	public String dynamicBoundSql(String query, Map<String, String> mapper) {
		GenericTokenParser parser = new GenericTokenParser("@{", "}", new MapInjectTokenHandler(mapper));
		return parser.parse(query);
	}

	public String dynamicBoundSql(String query, Object beanObject) {
		GenericTokenParser parser = new GenericTokenParser("@{", "}", new MapInjectTokenHandler(beanObject));
		return parser.parse(query);
	}

	/**
	 * Only the opening delimiter is configurable here; the closing one stays "}".
	 */
	public String dynamicBoundSql(String query, Object beanObject, String openCode) {

		GenericTokenParser parser = new GenericTokenParser(openCode, "}", new MapInjectTokenHandler(beanObject));
		return parser.parse(query);
	}

	/**
	 * Every "#{...}" becomes "?" and the names are not recorded, so "a=#{x} and b=#{y}" becomes
	 * "a=? and b=?".
	 */
	public String dynamicBoundSql(String query) {
		TokenHandler handler = new TokenHandler() {
			@Override
			public String handleToken(String content) {
				return "?";
			}

		};
		GenericTokenParser parser = new GenericTokenParser("#{", "}", handler);
		return parser.parse(query);
	}

	/**
	 * Renders the statement with a bare Object as its parameter. The returned SQL still holds "?"
	 * markers for its parameters.
	 */
	public String boundSql(String id) {
		Configuration configuration = sqlSessionFactory.getConfiguration();
		MappedStatement mappedStatedment = configuration.getMappedStatement(id);
		BoundSql boundSql = mappedStatedment.getBoundSql(new Object());
		return boundSql.getSql();
	}

	public String boundSql(String id, Object obj) {
		Configuration configuration = sqlSessionFactory.getConfiguration();
		MappedStatement mappedStatedment = configuration.getMappedStatement(id);
		BoundSql boundSql = mappedStatedment.getBoundSql(obj);
		return boundSql.getSql();
	}

	/**
	 * Same as boundSql(id), but reads the statement from the caller's factory instead of the held
	 * one.
	 */
	public String boundSql(SqlSessionFactory sqlSessionFactory, String id) {
		Configuration configuration = sqlSessionFactory.getConfiguration();
		MappedStatement mappedStatedment = configuration.getMappedStatement(id);
		BoundSql boundSql = mappedStatedment.getBoundSql(new Object());
		return boundSql.getSql();
	}

	/**
	 * Inlines values by replacing each "?" left to right with String.valueOf of the map entry for
	 * that parameter mapping. No quotes are added, and a missing key becomes the text "null". For
	 * example, "id=? and n=?" with id=7 and n=ab gives "id=7 and n=ab". quoteReplacement keeps "$"
	 * and "\" in values literal.
	 */
	public String boundConvertSql(String id, Map<String, Object> obj) {

		Configuration configuration = sqlSessionFactory.getConfiguration();
		MappedStatement mappedStatedment = configuration.getMappedStatement(id);

		BoundSql boundSql = mappedStatedment.getBoundSql(obj);
		String sql = boundSql.getSql();

		Object paramObj = boundSql.getParameterObject();
		if (paramObj != null) {
			List<ParameterMapping> paramMapping = boundSql.getParameterMappings();

			// Relies on the parameter mappings being in the same order as the "?" markers in the
			// SQL.
			for (ParameterMapping mapping : paramMapping) {
				String propValue = mapping.getProperty();
				sql = sql.replaceFirst("\\?", Matcher.quoteReplacement(String.valueOf(obj.get(propValue))));
			}
		}

		return sql;
	}

	/**
	 * Reverses binding by putting "#{name}" back for each "?", so "id = ?" with property id
	 * becomes "id = #{id}".
	 */
	public String boundOriginalSql(String id) {
		Configuration configuration = sqlSessionFactory.getConfiguration();
		MappedStatement mappedStatedment = configuration.getMappedStatement(id);
		BoundSql boundSql = mappedStatedment.getBoundSql(new Object());
		String sql = boundSql.getSql();

		Object paramObj = boundSql.getParameterObject();
		if (paramObj != null) {
			List<ParameterMapping> paramMapping = boundSql.getParameterMappings();

			for (ParameterMapping mapping : paramMapping) {
				String propValue = mapping.getProperty();
				sql = sql.replaceFirst("\\?", "#{" + propValue + "}");

			}
		}

		return sql;
	}

	/**
	 * Gives the same result as boundSql(String).
	 */
	public String getSql(String id) {
		Configuration configuration = sqlSessionFactory.getConfiguration();
		MappedStatement mappedStatedment = configuration.getMappedStatement(id);
		BoundSql boundSql = mappedStatedment.getBoundSql(new Object());
		return boundSql.getSql();
	}
}
