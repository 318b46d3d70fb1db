/*
 * Describes one contract-operation parameter: its name, type, optional default value, mandatory
 * flag and string metadata. makeFrom reads these from the current element's attributes, filling in
 * "value" when no type is given. It then hands the new object's own metadata map to
 * MetadataHandler, which reuses PersistenceOperationsImpl's DataHandler to fill that map directly
 * from "data" entries. serialise writes a parameter element with a metadata child and the same
 * attributes.
 */
package nz.co.dorbelia.component.databroker;

import com.dorbelia.component.databroker.Parameter;
import com.dorbelia.core.datatype.DorbeliaBoolean;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import nz.co.dorbelia.component.parsing.Utils;
import nz.co.dorbelia.component.parsing.Utils.ElementHandler;
import nz.co.dorbelia.component.parsing.XMLContractSerializableChild;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A parameter for a contract operation.
 *
 */
public class ParameterImpl implements Parameter, XMLContractSerializableChild {

	private static String TAGNAME = "parameter";

	private String _name;
	private String _type;
	private String _default;
	private boolean _isMandatory;

	/**
	 * A plain HashMap, so the order of the serialised data elements is not the order in which they
	 * were added, unlike FieldImpl.
	 */
	private HashMap<String, String> _metadata;
	
	public ParameterImpl(String name, String type, String defaultValue, boolean isMandatory) {
		_name = name;
		_type = type;
		_default = defaultValue;
		_isMandatory = isMandatory;
		_metadata = new HashMap<String, String>();
	}
	
	/* (non-Javadoc)
	 * @see com.dorbelia.component.databroker.Parameter#getName()
	 */
	public String getName() {
		return _name;
	}
	
	/* (non-Javadoc)
	 * @see com.dorbelia.component.databroker.Parameter#getType()
	 */
	public String getType() {
		return _type;
	}
	
	/* (non-Javadoc)
	 * @see com.dorbelia.component.databroker.Parameter#getDefaultValue()
	 */
	public String getDefaultValue() {
		return _default;
	}
	
	/* (non-Javadoc)
	 * @see com.dorbelia.component.databroker.Parameter#isMandatory()
	 */
	public boolean isMandatory() {
		return _isMandatory;
	}
	
	/**
	 * Adding a name that is already present replaces its value.
	 */
	public void addMetadataField(String fieldName, String value) {
		_metadata.put(fieldName, value);
	}
	
	public Map<String, String> getMetadata() {
		return Collections.unmodifiableMap(_metadata);
	}
	
	@Override
	public String toString() {
		// For example, name "id" with no default gives "ParameterInfo(name=id) [ type: value,
		// default: null, mandatory: false ]".
		return String.format("ParameterInfo(name=%s) [ type: %s, default: %s, mandatory: %s ]",
				_name, _type, _default, _isMandatory);
	}
	
	public static ParameterImpl makeFrom(XMLStreamReader reader) throws XMLStreamException {
    	String name = reader.getAttributeValue(null, "name");
    	String type = reader.getAttributeValue(null, "type");
    	// Only a missing attribute is replaced with "value"; an empty type attribute stays empty.
    	if (type == null) {
    		type = "value";
    	}
    	String defaultValue = reader.getAttributeValue(null, "default");

    	boolean mandatory;
    	String isMandatory = reader.getAttributeValue(null, "mandatory");
    	// A missing "mandatory" attribute means not mandatory; any value that is present is
    	// interpreted by DorbeliaBoolean.
    	if (isMandatory == null) {
    		mandatory = false;
    	}
    	else {
    		mandatory = DorbeliaBoolean.valueOf(isMandatory).booleanValue();
    	}

    	ParameterImpl result = new ParameterImpl(name, type, defaultValue, mandatory);
    	// The handler writes straight into result._metadata with no scratch map, so only entries
    	// that pass DataHandler's non-empty name and value check are kept.
    	Utils.processChildElements(reader, new MetadataHandler(result._metadata));
    	return result;
    }
    
	/**
	 * Reads the data entries of a "metadata" child into the given map; other children are skipped.
	 */
	static class MetadataHandler implements ElementHandler {
		private Map<String, String> _metadata;
		
		public MetadataHandler(Map<String, String> metadata) {
			_metadata = metadata;
		}
		
		public void handleElement(XMLStreamReader reader) throws XMLStreamException {
			// Other child elements are ignored. Several metadata elements all write into the same
			// map, so a later name overwrites an earlier one.
			if (reader.getLocalName().equals("metadata")) {
				Utils.processChildElements(reader, new PersistenceOperationsImpl.MetadataHandler.DataHandler(_metadata));
			}
		}
	}
    
	@Override
	public Element serialise(Document doc) {
		Element me = doc.createElement(getTagName());
		me.appendChild(serialiseMetadata(doc));
		me.setAttribute("name", getName());
		me.setAttribute("type", getType());
		// Written only where there is a default, as makeFrom reads a missing attribute as none.
		if (getDefaultValue() != null) {
			me.setAttribute("default", getDefaultValue());
		}
		// Mandatory is written as "y" or "n", not "true" or "false"; makeFrom reads it back
		// through DorbeliaBoolean rather than by an exact string match.
		me.setAttribute("mandatory", (isMandatory() ? "y" : "n"));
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
