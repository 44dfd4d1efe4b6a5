/*
 * Turns the text of a config reply into a Config. The root must be a JSON object. Its "config"
 * child is read through the BaseParser helpers, and four string keys are copied onto the matching
 * setters.
 */
package org.pelrirel.android.v6.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.pelrirel.android.v6.gson.BaseParser;

public class ConfigParser extends BaseParser {
    /**
     * Parses the config from the given JSON content; returns null if the
     * content is null or not a JSON object.
     */
    public Config parse(String content) {
        Config config = null;
        if (content != null) {
            JsonParser jsonParser = new JsonParser();
            // Gson throws JsonSyntaxException here on malformed text, and this method does not
            // catch it, so the caller has to handle it.
            JsonElement element = jsonParser.parse(content);
            // An array or a bare value such as 42 is valid JSON but not an object, so it leaves
            // config null.
            if ((element != null) && element.isJsonObject()) {
                config = new Config();
                JsonObject root = element.getAsJsonObject();
                // Every field below is read from this nested object, not from the root.
                JsonObject configJson = getJsonObject(root, "config");
                String serverUrl = parseString(configJson, "SERVER_URL");
                config.setServerUrl(serverUrl);
                String minVersion = parseString(configJson, "MIN_VERSION");
                config.setMinVersion(minVersion);
                String minVersionMessage = parseString(configJson, "MIN_VERSION_MESSAGE");
                config.setMinVersionMessage(minVersionMessage);
                String welcomeMessage = parseString(configJson, "WELCOME_MESSAGE");
                config.setWelcomeMessage(welcomeMessage);
            }
        }
        return config;
    }
}
