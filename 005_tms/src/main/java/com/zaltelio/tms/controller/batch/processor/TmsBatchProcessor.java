package com.zaltelio.tms.controller.batch.processor;

/**
 *
 * <B> Tms Batch Processor interface class </B>
 *
 * Requirement
 * @Component and TmsComponent Annotation required.
 * @StepScope Annotation must ( 안붙여주면 해당만 single 로 web context 모드로 생성되어 버림. )
 *
 */
public interface TmsBatchProcessor {

}
