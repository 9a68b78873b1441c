/*
 * Writes each row with the one MyBatis statement id given at construction, choosing insert, update
 * or delete by the WriterOption.
 */
package com.zaltelio.tms.adaptor.trans.simple;

public class DefaultDbDestination<T> extends DbDestination<T> {

    private final String daoId;

    public DefaultDbDestination(String daoId) {
        this.daoId = daoId;
    }

    public void write(WriterOption option, T t) {
        // Any other option, such as SELECT or ADD, writes nothing.
        switch (option) {
            case INSERT:
                sqlSession.insert(daoId, t);
                break;
            case UPDATE:
                sqlSession.update(daoId, t);
                break;
            case DELETE:
                sqlSession.delete(daoId, t);
                break;
        }
    }
}
