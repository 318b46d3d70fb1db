/*
 * Holds one call operation of a contract (its name, ordered parameters and metadata) and converts
 * it to and from XML. makeFrom reads a call-operation element from a StAX reader and hands its
 * children to ParametersHandler, which fills the new instance's metadata and parameter maps.
 * serialise builds a DOM element with a metadata child followed by a parameters child. Both maps
 * keep insertion order, so entries are written back in the order they were added or read.
 */
package nz.co.dorbelia.component.databroker;

import com.dorbelia.component.databroker.CallOperation;
import com.dorbelia.component.databroker.Parameter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import nz.co.dorbelia.component.parsing.Utils;
import nz.co.dorbelia.component.parsing.XMLContractSerializableChild;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CallOperationImpl implements CallOperation, XMLContractSerializableChild {
	private static String TAGNAME = "call-operation";
	
	private String _name;
	/**
	 * Keyed by parameter name; insertion order sets the order seen in toString, getAllParameters
	 * and serialise.
	 */
	private LinkedHashMap<String, ParameterImpl> _parameters;
	private HashMap<String, String> _metadata;
	
	/**
	 * Create a new call operation with the given unique name.
	 * @param name
	 */
	public CallOperationImpl(String name)
	{
		_name = name;
		_parameters = new LinkedHashMap<String, ParameterImpl>();
		// The field is typed HashMap, but a LinkedHashMap is assigned so metadata keeps insertion
		// order when serialised.
		_metadata = new LinkedHashMap<String, String>();
	}
	
	/**
	 * @see CallOperation#getName()
	 */
	public String getName() {
		return _name;
	}

	/**
	 * @see CallOperation#getAllParameters()
	 */
	public Map<String, Parameter> getAllParameters() {
		// Copies into a new ordered map of the interface type and wraps it unmodifiable, so
		// callers cannot add or remove parameters; the ParameterImpl objects themselves are the
		// same instances, not copies.
		LinkedHashMap<String, Parameter> parameters = new LinkedHashMap<String, Parameter>();
		
		 for(String param : _parameters.keySet()) {
			parameters.put(param,_parameters.get(param));
		}
		
		return Collections.unmodifiableMap(parameters);
	}
	
	
	/**
	 * Add a new input parameter to the call operation
	 * @param param
	 */
	public void addParameter(ParameterImpl param)
	{
		// A parameter whose name is already present replaces the earlier one but keeps the earlier
		// one's position in the order.
		_parameters.put(param.getName(),param);
	}


	/**
	 * Adds a field to the metadata group underlying this 
	 * call operation group.
	 * @param fieldName
	 * @param value
	 */
	public void addMetadataField(String fieldName, String value)
	{
		_metadata.put(fieldName, value);
	}
	
	/**
	 * @see CallOperation#getMetadata()
	 */
	public Map<String, String> getMetadata() {
		return Collections.unmodifiableMap(_metadata);
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		
		result.append(String.format("CallOperation(name=%s): \n", _name));
		result.append("    Parameters: \n");
		// Only the name and parameters are listed; metadata is left out.
		for(Iterator<ParameterImpl> it = _parameters.values().iterator(); it.hasNext(); ) 
		{
			Parameter p = it.next();
			result.append("    " + p.toString() + "\n");
		}
		
		return result.toString();
	}

	/**
	 * The reader is expected to sit on the call-operation start element; if the name attribute is
	 * absent, the operation's name is null.
	 */
	public static CallOperationImpl makeFrom(XMLStreamReader reader) 
			throws XMLStreamException 
	{
		// Get the name
		String name = reader.getAttributeValue(null, "name");
		
		CallOperationImpl result = new CallOperationImpl(name);
		
		Utils.ElementHandler handler = new ParametersHandler(result);
		
		Utils.processChildElements(reader, handler);
		
		return result;
	}
	
	public static class ParametersHandler implements Utils.ElementHandler
	{
		// Track if we've found a parameters statement, because call operations aren't allowed
		// to have more than one
		private boolean _foundParams = false;
		private CallOperationImpl _operation;
		
		public ParametersHandler(CallOperationImpl operation)
		{
			_operation = operation;
		}
		
		public void handleElement(XMLStreamReader reader) throws XMLStreamException 
		{
			String name = reader.getLocalName();
			// Metadata and the first parameters element are read. Any later parameters elements,
			// and all other child elements, are ignored.
			if(name.equals("metadata"))
			{
				// The metadata handler is given this operation's private map directly, so data
				// entries land in it without going through addMetadataField.
				Utils.processChildElements(reader, new PersistenceOperationsImpl.MetadataHandler.DataHandler(_operation._metadata));
			}
			else if(name.equals("parameters") && !_foundParams)
			{
				_foundParams = true;
				ParametersList params = ParametersList.makeFrom(reader);

				Map<String, ParameterImpl> parameters = params.getParameters();
				for(String param : parameters.keySet()) {
					_operation.addParameter(parameters.get(param));
				}
			}	
		}
	}

	/**
	 * @see XMLContractSerializableChild#serialise(Document)
	 */
	public Element serialise(Document doc) {

		Element me = doc.createElement(this.getTagName());
		me.setAttribute("name", this.getName());

		// A metadata element and a single parameters element are always written, even when empty,
		// which suits the reader keeping only the first parameters element.
		me.appendChild(serialiseMetadata(doc));
		
		Element parametersEl = doc.createElement("parameters");
		for(Iterator<ParameterImpl> parametersIt = _parameters.values().iterator(); parametersIt.hasNext(); ) {
			Parameter param = parametersIt.next();
			Utils.serialiseChild(param, doc, parametersEl);
		}
		me.appendChild(parametersEl);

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
