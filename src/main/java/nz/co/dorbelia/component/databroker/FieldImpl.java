/*
 * Holds one field's name, key and mandatory flags plus an ordered map of string metadata, and
 * converts it between XML and a DOM element. makeFrom reads the flags from the current element's
 * attributes and builds the field. It then passes the reader to MetadataHandler, which looks for
 * "metadata" children and uses DataHandler to collect their "data" name/value pairs. serialise
 * writes the reverse shape: a field element carrying name, key and mandatory attributes and a
 * metadata child with one data element per entry.
 */
package nz.co.dorbelia.component.databroker;

import com.dorbelia.component.databroker.Field;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import nz.co.dorbelia.component.parsing.Utils;
import nz.co.dorbelia.component.parsing.Utils.ElementHandler;
import nz.co.dorbelia.component.parsing.XMLContractSerializableChild;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FieldImpl implements Field, XMLContractSerializableChild {

	private static String TAGNAME = "field";

	private boolean _mandatory;
	private boolean _key;
	private String _name;
	/**
	 * Declared as HashMap but given a LinkedHashMap, so entries keep insertion order and
	 * serialiseMetadata writes them in the order they were added.
	 */
	private HashMap<String, String> _metadata;
	
	public FieldImpl(String name, boolean key, boolean mandatory) {
		_name = name;
		_mandatory = mandatory;
		_key = key;
		
		_metadata = new LinkedHashMap<String, String>();
	}
	
	/* (non-Javadoc)
	 * @see com.dorbelia.component.databroker.Field#isKey()
	 */
	public boolean isKey() {
		return _key;
	}
	
	/* (non-Javadoc)
	 * @see com.dorbelia.component.databroker.Field#isMandatory()
	 */
	public boolean isMandatory() {
		return _mandatory;
	}

	/* (non-Javadoc)
	 * @see com.dorbelia.component.databroker.Field#getName()
	 */
	public String getName() {
		return _name;
	}
	
	/**
	 * A name already present gets the new value but keeps its original position in the map.
	 */
	public void addMetadata(String fieldName, String value) {
		_metadata.put(fieldName, value);
	}
	
	public Map<String, String> getMetadata() {
		// The view is backed by the live map, so metadata added later through addMetadata shows
		// through it.
		return Collections.unmodifiableMap(_metadata);
	}
	
	/**
	 * Parse a whole SAID field from XML.
	 * 
	 * @param reader The reader to use.
	 * @return The SAID field that was found.
	 * @throws XMLStreamException If an unexpected XML error occurred while parsing.
	 */
	public static FieldImpl makeFrom(XMLStreamReader reader) throws XMLStreamException {
		// A missing name attribute gives null, which is stored as is.
		String name = reader.getAttributeValue(null, "name");
		// Any value other than exactly "true", or a missing attribute, reads as false.
		boolean mandatory = "true".equals(reader.getAttributeValue(null, "mandatory"));
		boolean key = "true".equals(reader.getAttributeValue(null, "key"));
		
		FieldImpl field = new FieldImpl(name, key, mandatory);
		
		ElementHandler handler = new MetadataHandler(field);
		// The field is built first so that the handler has an object to add the parsed metadata
		// to.
		Utils.processChildElements(reader, handler);
		
		return field;
	}
	
	private static class MetadataHandler implements ElementHandler {
		
		private FieldImpl _field;
		
		public MetadataHandler(FieldImpl field) {
			_field = field;
		}
		
		public void handleElement(XMLStreamReader reader)
				throws XMLStreamException {
			String name = reader.getLocalName();
			// Other child elements are ignored. With several metadata elements, their entries are
			// merged, and a later name overwrites an earlier one.
			if (name.equals("metadata"))
			{
				// Entries from one metadata element are gathered in a scratch map, then copied
				// into the field in their parsed order.
				Map<String, String> metadata = new LinkedHashMap<String, String>();
				ElementHandler handler = new DataHandler(metadata);
				Utils.processChildElements(reader, handler);
				for (String key : metadata.keySet())
				{
					_field.addMetadata(key, metadata.get(key));
				}
			}
			
		}
		
		private static class DataHandler implements ElementHandler
		{
			private Map<String, String> _metadata;
			
			public DataHandler(Map<String, String> metadata) {
				_metadata = metadata;
			}
			
			@Override
			public void handleElement(XMLStreamReader reader)
					throws XMLStreamException {
				String name = reader.getLocalName();
				if (name.equals("data"))
				{
					String _name = reader.getAttributeValue(null, "name");
					String _value = reader.getAttributeValue(null, "value");
					// Entries with a missing or empty name or value are dropped, so for example
					// data name="unit" value="" adds nothing.
					if ((null != _name) && (null != _value) && (!"".equals(_name)) && (!"".equals(_value)))
					{
						_metadata.put(_name, _value);
					}
				}
				
			}
		}
		
	}
	
	@Override
	public Element serialise(Document doc) {
		Element me = doc.createElement(getTagName());
		// The metadata child is added even when there are no entries, which gives an empty
		// metadata element.
		me.appendChild(serialiseMetadata(doc));
		me.setAttribute("name", getName());
		// Writing exactly "true" or "false" matches the check in makeFrom, which reads only "true"
		// as set.
		me.setAttribute("key", (isKey() ? "true" : "false"));
		me.setAttribute("mandatory", (isMandatory() ? "true" : "false"));
		return me;
	}

	public String getTagName() {
		return TAGNAME;
	}
	
	private Element serialiseMetadata(Document doc)
	{
		Element metadata = doc.createElement("metadata");
		for (String key : _metadata.keySet()) 
		{
			Element data = doc.createElement("data");
			data.setAttribute("name", key);
			data.setAttribute("value", _metadata.get(key));
			metadata.appendChild(data);
		}
		return metadata;
	}
}
