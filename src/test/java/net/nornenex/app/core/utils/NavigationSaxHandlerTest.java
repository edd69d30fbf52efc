/*
 * Feeds a small KML string to the JDK's SAX parser with NavigationSaxHandler. It reads the first
 * placemark's private fields by reflection, so it needs no Android runtime.
 */
package net.nornenex.app.core.utils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;

public class NavigationSaxHandlerTest {

	/**
	 * A name with an entity, a description with CDATA and entities, and Point coordinates laid out
	 * on lines reach the handler in several chunks each, and are each kept whole.
	 */
	@Test
	public void textInSeveralChunksIsKeptWhole() throws Exception {
		String kml = "<kml><Document><Placemark><name>Tom &amp; Jerry</name>"
				+ "<description><![CDATA[<b>Ridge</b>]]> walk &lt;2h&gt;</description>"
				+ "<Point><coordinates>\n  108.1,34.2,0\n  \n</coordinates></Point></Placemark></Document></kml>";
		NavigationSaxHandler handler = new NavigationSaxHandler();
		// An XML document without a declaration is read as UTF-8, which matches the getBytes call
		// here.
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(kml.getBytes("UTF-8")), handler);
		Placemark placemark = (Placemark) ((List<?>) field(handler.getParsedData(), "placemarks")).get(0);
		assertEquals("Tom & Jerry", field(placemark, "title"));
		// The CDATA tags stay as text and the entities are decoded, so <b> and <2h> appear
		// literally.
		assertEquals("<b>Ridge</b> walk <2h>", field(placemark, "description"));
		assertEquals("108.1,34.2,0", placemark.getCoordinates().trim());
	}

	/**
	 * getDeclaredField sees only fields declared on the object's own class, not inherited ones.
	 */
	private static Object field(Object object, String name) throws Exception {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}
}
