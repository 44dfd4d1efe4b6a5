package org.pelrirel.android.v6.config;

/**
 * Class, defining the config: server URL, minimal version with its message
 * and welcome message. Generated dynamically from a JSON file.
 */
public class Config {
	
	private String serverUrl;
	private String minVersion;
	private String minVersionMessage;
	private String welcomeMessage;
	
	
	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}
	
	public String getMinVersion() {
		return minVersion;
	}

	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}
	
	public String getMinVersionMessage() {
		return minVersionMessage;
	}

	public void setMinVersionMessage(String minVersionMessage) {
		this.minVersionMessage = minVersionMessage;
	}

	public String getWelcomeMessage() {
		return welcomeMessage;
	}

	public void setWelcomeMessage(String welcomeMessage) {
		this.welcomeMessage = welcomeMessage;
	}

}
