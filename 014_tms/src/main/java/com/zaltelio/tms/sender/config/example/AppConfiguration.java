/*
 * Declares an empty class with no fields, methods or annotations.
 */
package com.zaltelio.tms.sender.config.example;

public class AppConfiguration {

}
