/*
 * Checks that two parameter lists read one after the other keep separate parameters, so reading
 * one list shares no state with a list read earlier.
 */
package nz.co.dorbelia.component.databroker;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.util.Set;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.junit.jupiter.api.Test;

public class ParametersListTest {

	@Test
	public void aListKeepsItsParametersWhenAnotherIsRead() throws Exception {
		ParametersList first = ParametersList.makeFrom(reader("<parameters><parameter name=\"id\"/></parameters>"));
		ParametersList second = ParametersList.makeFrom(reader("<parameters><parameter name=\"user\"/></parameters>"));

		assertEquals(Set.of("id"), first.getParameters().keySet());
		assertEquals(Set.of("user"), second.getParameters().keySet());
	}

	private static XMLStreamReader reader(String xml) throws XMLStreamException {
		XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(xml));
		// nextTag moves past the document start to the root element's start tag, where makeFrom
		// expects the reader to stand.
		reader.nextTag();
		return reader;
	}
}
