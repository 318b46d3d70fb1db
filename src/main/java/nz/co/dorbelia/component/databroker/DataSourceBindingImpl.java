package nz.co.dorbelia.component.databroker;

import com.dorbelia.component.databroker.DataSourceBinding;
import com.dorbelia.core.datatype.DorbeliaBoolean;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import nz.co.dorbelia.component.parsing.Utils;
import nz.co.dorbelia.component.parsing.XMLContractSerializableChild;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads and writes a datasource-binding element naming a data source and whether it is required.
 */
public class DataSourceBindingImpl implements DataSourceBinding, XMLContractSerializableChild {

	private static String TAGNAME = "datasource-binding";

	private String _name;
	private boolean _isRequired;
	/**
	 * Holds a LinkedHashMap, so metadata is serialised in insertion order.
	 */
	private HashMap<String, String> _metadata;

	/**
	 * Create a new data source binding with the supplied name
	 *
	 * @param name
	 *            The name of the datasource bound to.
	 * @param isRequired
	 *            If the datasource binding is mandatory.
	 */
	public DataSourceBindingImpl(String name, boolean isRequired) {
		_name = name;
		_isRequired = isRequired;
		_metadata = new LinkedHashMap<String, String>();
	}

	/**
	 * @see DataSourceBinding#getDataSourceName()
	 */
	public String getDataSourceName() {
		return _name;
	}

	/**
	 * Returns the same value as getDataSourceName(). serialise() writes it as the name attribute.
	 */
	public String getName() {
		return _name;
	}

	/**
	 * @see DataSourceBinding#isRequired()
	 */
	public boolean isRequired() {
		return _isRequired;
	}

	/**
	 * Adds a field to the metadata group underlying this data source binding.
	 * 
	 * @param fieldName
	 * @param value
	 */
	public void addMetadataField(String fieldName, String value) {
		_metadata.put(fieldName, value);
	}

	/**
	 * @see DataSourceBinding#getMetadata()
	 */
	public Map<String, String> getMetadata() {
		return Collections.unmodifiableMap(_metadata);
	}

	@Override
	public String toString() {
		return String.format("DataSourceBinding(name=%s, required=%b)\n", _name, _isRequired);
	}

	public static DataSourceBindingImpl makeFrom(XMLStreamReader reader) throws XMLStreamException {
		// Get the name
		String name = reader.getAttributeValue(null, "name");
		String isRequiredAttr = reader.getAttributeValue(null, "required");

		// A missing required attribute, or one that strictValueOf cannot parse, gives false rather
		// than an error.
		boolean isRequired;
		if (isRequiredAttr == null) {
			isRequired = false;
		}
		else {
			DorbeliaBoolean parsed = DorbeliaBoolean.strictValueOf(isRequiredAttr);
			if (parsed == null) {
				// Default to false
				isRequired = false;
			}
			else {
				isRequired = parsed.booleanValue();
			}
		}

		DataSourceBindingImpl result = new DataSourceBindingImpl(name, isRequired);
		Utils.processChildElements(reader, new ParameterImpl.MetadataHandler(result._metadata));

		return result;
	}

	/**
	 * @see XMLContractSerializableChild#serialise(Document)
	 */
	public Element serialise(Document doc) {

		Element me = doc.createElement(getTagName());
		me.setAttribute("name", getName());
		// Written as "y" or "n". makeFrom reads it back with DorbeliaBoolean.strictValueOf.
		me.setAttribute("required", isRequired() ? "y" : "n");

		// The metadata element is always appended, empty when no metadata has been added.
		me.appendChild(serialiseMetadata(doc));
		
		return me;
	}
	
	private Element serialiseMetadata(Document doc)
	{
		Element metadata = doc.createElement("metadata");
		for(String key : _metadata.keySet()) {
			Element data = doc.createElement("data");
			data.setAttribute("name", key);
			data.setAttribute("value", _metadata.get(key));
			metadata.appendChild(data);
		}
		return metadata;
	}

	/**
	 * @see XMLContractSerializableChild#getTagName()
	 */
	public String getTagName() {
		return TAGNAME;
	}
}
