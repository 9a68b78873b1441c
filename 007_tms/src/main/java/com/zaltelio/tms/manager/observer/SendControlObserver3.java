/*
 * Spring bean that adds itself as an observer of the shared SendControlObservable after injection
 * and logs the argument of every notification it receives, tagged with its id.
 */
package com.zaltelio.tms.manager.observer;

import java.util.Observable;
import java.util.Observer;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SendControlObserver3 implements Observer {

    private static final Logger log = LoggerFactory.getLogger(SendControlObserver3.class);

    @Autowired
    SendControlObservable sendControlObservable;

    String observerId = "33333333333333";

    /**
     * Invoked once after the autowired field is set, so adding this observer cannot hit a null
     * observable.
     */
    @PostConstruct
    private void init() {
        // registering this observer to the subject
        sendControlObservable.addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {

        log.info("Observer: " + observerId + ", Received object: " + arg);
    }

}
