package org.pelrirel.android.v6.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Checks ConfigParser on three kinds of input. A full config object has its four fields read
 * through the getters. Content that is not a JSON object, or null, gives null. An object without
 * the "config" key gives a Config whose fields are null.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigParserTest {

	@Test
	public void readsTheConfig() {
		Config config = new ConfigParser().parse("{\"config\":{\"SERVER_URL\":\"http://127.0.0.1/api.php\","
				+ "\"MIN_VERSION\":\"6.3.0\",\"MIN_VERSION_MESSAGE\":\"Update\",\"WELCOME_MESSAGE\":\"Hi\"}}");
		assertEquals("http://127.0.0.1/api.php", config.getServerUrl());
		assertEquals("6.3.0", config.getMinVersion());
		assertEquals("Update", config.getMinVersionMessage());
		assertEquals("Hi", config.getWelcomeMessage());
	}

	@Test
	public void givesNullForContentThatIsNoJsonObject() {
		// A JSON array and a null string both give null rather than throwing.
		assertNull(new ConfigParser().parse("[1, 2]"));
		assertNull(new ConfigParser().parse(null));
	}

	@Test
	public void absentConfigBlockGivesEmptyConfig() {
		// The parsed object is not null, since its getter is called, yet its server URL is null.
		assertNull(new ConfigParser().parse("{}").getServerUrl());
	}
}
