/*
 * Plain class with no members and no Spring annotations.
 */
package com.zaltelio.tms.watcher.auth;

public class AuthenticationService {
}
