package com.velrodex.sms.config;

/**
 * Addresses of the app's own servers. BASE_URL is the file server whose download links
 * (BASE_URL + "/files?link=...") MessageItem recognises in incoming messages.
 */
public class ServerConfig {
	public static final String BASE_URL = "http://my.files.example";
}
