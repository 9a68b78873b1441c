/*
 * Spring bean that registers itself with the shared SendControlObservable once injection
 * completes, then logs only each notification's argument, tagged with its observer id.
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
public class SendControlObserver2 implements Observer {
    private static final Logger log = LoggerFactory.getLogger(SendControlObserver2.class);

    @Autowired
    SendControlObservable sendControlObservable;

    String observerId = "222222222222222";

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
