/*
 * Gives each call its own RestTemplate with a Jackson 2 JSON converter appended to its converter
 * list. No template is cached or shared between callers.
 */
package com.prinoria.tctrips.utils;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Builds the RestTemplate the download services use.
 */
public class HttpConnectionUtils {

	/**
	 * Returns a new RestTemplate whose only converter is Jackson 2, so JSON answers bind to the
	 * dto classes by their bean property names.
	 */
	public static RestTemplate getRestTemplate() {
		RestTemplate restTemplate = new RestTemplate();
		restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
		return restTemplate;
	}
}
