/*
 * Spring bean that subscribes itself to the shared SendControlObservable after injection. On each
 * notification it logs the argument together with the current stop flag and cancel count.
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
public class SendControlObserver implements Observer {

    private static final Logger log = LoggerFactory.getLogger(SendControlObserver.class);

    @Autowired
    SendControlObservable sendControlObservable;

    String observerId = "111111111111111";

    /**
     * Runs only after the autowired field is set, so the observable is available here; during
     * construction the field is still null.
     */
    @PostConstruct
    private void init() {

        // registering this observer to the subject
        sendControlObservable.addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {

        log.info("Observer: " + observerId + ", Received object: " + arg);
        // These values are read from the injected bean, not from the Observable passed in.
        log.info("Observer: " + observerId + ", Received object: " + sendControlObservable.getIsStopProcess());
        log.info("Observer: " + observerId + ", Received object: " + sendControlObservable.getCancelSchdMapSize());
    }

}
