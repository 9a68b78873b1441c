/*
 * Contract for where rows go: initial once, write per row, commit per batch, finish at the end.
 */
package com.zaltelio.tms.adaptor.trans.simple;

public interface Destination<T> {

    void initial(String resource) throws Exception;

    void write(WriterOption option, T t);

    void commit() throws Exception;

    void finish() throws Exception;
}
