/*
 * Lets a handler be chosen at runtime through isHandlePossible instead of by registered type
 * arguments.
 */
package com.zaltelio.tms.convert.handler;

import java.lang.annotation.Annotation;

public interface ConvertInfoHandleCheckable {

    public boolean isHandlePossible(Object obj, Annotation annotation);
}
