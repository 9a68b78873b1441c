/*
 * Converts a TARGET value for annotation TYPE; the returned object replaces the value, and
 * non-checkable implementations are registered by these two type arguments.
 */
package com.zaltelio.tms.convert.handler;

import java.lang.annotation.Annotation;
import java.util.Collection;
import java.util.Map;

public interface ConvertInfoHandler <TARGET, TYPE extends Annotation>{

    Object convert(TYPE annotation, TARGET target, Collection<Annotation> annotations, Map<String, Object> context);

}
