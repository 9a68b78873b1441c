package com.zaltelio.tms.watcher.config;

public class WSConfig {
}
