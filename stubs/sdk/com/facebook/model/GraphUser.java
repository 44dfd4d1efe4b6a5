// Stand-in for the Facebook SDK 3.x interface of this name: only the members this project calls.
// No instance is ever made here, since no Facebook session opens.
package com.facebook.model;

import java.util.Map;

public interface GraphUser {

	String getId();

	String getUsername();

	String getName();

	String getFirstName();

	String getLastName();

	String getLink();

	Object getProperty(String propertyName);

	Map<String, Object> asMap();
}
