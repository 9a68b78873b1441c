/*
 * Liveness check: a GET to /ping always answers 200 with a fixed text and reads no other state, so
 * it shows only that the web layer responds.
 */
package com.zaltelio.tms.watcher.controller;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class StatusController {

    @RequestMapping(value="/ping", method= RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public String isRunning() {

        return "I'm Alive";
    }

}
