/*
 * Declares a push sender over target type T and result type C, with init taking an App, close, and
 * request overloads that take a target, sometimes an explicit PushMessage, and two or three
 * boolean flags.
 */
package com.zaltelio.tms.batch.service;

import com.zaltelio.tms.batch.domain.App;
import com.zaltelio.tms.batch.domain.PushMessage;

public interface PushSendService<T, C> {
 
    void init(App app);
    
    void close();

    C request(T target, boolean flag1, boolean flag2) throws Exception;
    
    C request(T target, boolean flag1, boolean flag2, boolean flag3);

    C request(T target, PushMessage pushMessage, boolean flag1);

    C request(T target, PushMessage pushMessage, boolean flag1, boolean flag2) throws Exception;

    C request(T target, PushMessage pushMessage, boolean flag1, boolean flag2, boolean flag3);

}
