/*
 * Concrete, instantiable bean of the abstract optimizer factory that adds only a logger.
 */
package com.zaltelio.tms.trans.module.query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class BasicQueryOptimizer extends QueryOptimizerFactory {


    private static final Logger log = LoggerFactory.getLogger(BasicQueryOptimizer.class);

}
