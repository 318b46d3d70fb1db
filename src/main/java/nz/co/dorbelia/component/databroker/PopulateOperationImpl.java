package nz.co.dorbelia.component.databroker;

import com.dorbelia.component.databroker.Field;
import com.dorbelia.component.databroker.Parameter;
import com.dorbelia.component.databroker.PopulateOperation;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import nz.co.dorbelia.component.parsing.Utils;
import nz.co.dorbelia.component.parsing.Utils.ElementHandler;
import nz.co.dorbelia.component.parsing.XMLContractSerializableChild;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A named populate operation with parameters, metadata and input and output fields, read from and
 * written back to a "populate-operation" element.
 */
public class PopulateOperationImpl implements PopulateOperation, XMLContractSerializableChild {
	
	private static String TAGNAME = "populate-operation";

	// xml data
	private String _name;
	private LinkedHashMap<String, Parameter> _parameters;
	private HashMap<String, String> _metadata;
	private HashMap<String, FieldImpl> _inputFields;
	private HashMap<String, FieldImpl> _outputFields;
	
	public PopulateOperationImpl(String name) {
		_name = name;
		_parameters = new LinkedHashMap<String, Parameter>();
		// Insertion-ordered, so metadata is written back in the order it was added.
		_metadata = new LinkedHashMap<String, String>();
		// The field maps are plain hash maps, so fields are serialised in no defined order.
		_inputFields = new HashMap<String, FieldImpl>();
		_outputFields = new HashMap<String, FieldImpl>();
	}

	/* (non-Javadoc)
	 * @see com.dorbelia.component.databroker.PopulateOperation#getName()
	 */
	public String getName() {
		return _name;
	}

	public Map<String, FieldImpl> getInputFields()
	{
		// Returns the live map, not a copy.
		return _inputFields;
	}
	
	/* (non-Javadoc)
	 * @see com.dorbelia.component.databroker.PopulateOperation#getAllInputFields()
	 */
	public Map<String, Field> getAllInputFields() {
		// Copied to widen the value type to Field; the result is a read-only snapshot.
		Map<String, Field> inputFields = new HashMap<String, Field>();
		for (String fieldName : _inputFields.keySet())
		{
			inputFields.put(fieldName, _inputFields.get(fieldName));
		}
		return Collections.unmodifiableMap(inputFields);
	}
	
	public void addInputField(FieldImpl field)
	{
		// A field with the same name replaces the earlier one.
		_inputFields.put(field.getName(), field);
	}
	
	public Map<String, FieldImpl> getOutputFields()
	{
		return _outputFields;
	}
	
	/* (non-Javadoc)
	 * @see com.dorbelia.component.databroker.PopulateOperation#getAllOutputFields()
	 */
	public Map<String, Field> getAllOutputFields() {
		Map<String, Field> outputFields = new HashMap<String, Field>();
		for (String fieldName : _outputFields.keySet())
		{
			outputFields.put(fieldName, _outputFields.get(fieldName));
		}
		return Collections.unmodifiableMap(outputFields);
	}
	
	public void addOutputField(FieldImpl field) {
		_outputFields.put(field.getName(), field);
	}
	
	/* (non-Javadoc)
	 * @see com.dorbelia.component.databroker.PopulateOperation#getAllParameters()
	 */
	public Map<String, Parameter> getAllParameters() {
		return Collections.unmodifiableMap(_parameters);
	}
	
	/* (non-Javadoc)
	 * @see com.dorbelia.component.databroker.PopulateOperation#addParameter(com.dorbelia.component.databroker.Parameter)
	 */
	public void addParameter(Parameter param) {
		// A parameter with the same name replaces the earlier one but keeps its position.
		_parameters.put(param.getName(), param);
	}
	
	/* (non-Javadoc)
	 * @see com.dorbelia.component.databroker.PopulateOperation#addMetadataField(java.lang.String, java.lang.String)
	 */
	public void addMetadataField(String fieldName, String value) {
		_metadata.put(fieldName, value);
	}
	
	/* (non-Javadoc)
	 * @see com.dorbelia.component.databroker.PopulateOperation#getMetadata()
	 */
	public Map<String, String> getMetadata() {
		return Collections.unmodifiableMap(_metadata);
	}

	@Override
	public String toString() {
		// Only the name and parameters are listed; fields and metadata are left out.
		StringBuilder result = new StringBuilder();
		result.append(String.format("PopulateOperation(name=%s): \n", _name));
		result.append("    Parameters: \n");
		for (Parameter p : _parameters.values()) {
			result.append("    " + p.toString() + "\n");
		}
		return result.toString();
	}
	
	/**
	 * Parse a single populate operation declaration from XML.
	 * 
	 * @param reader The reader to use.
	 * @return The newly created operation that was found.
	 * @throws XMLStreamException If an unexpected XML error occurred while parsing.
	 */
	public static PopulateOperationImpl makeFrom(XMLStreamReader reader) throws XMLStreamException {
		// A missing "name" attribute leaves the operation name null.
		String name = reader.getAttributeValue(null, "name");
		
		PopulateOperationImpl result = new PopulateOperationImpl(name);

		// Children of the operation element are sent by tag name to the handlers below.
		ElementHandler handler = new LocalHandler(result);
		Utils.processChildElements(reader, handler);
		return result;
	}
	
	/**
	 * Helper class to handle parsing of a single populate operation declaration.
	 */
	private static class LocalHandler implements ElementHandler {
		
		private PopulateOperationImpl _operation;
		
		/**
		 * Create a new LocalHandler with a populate operation to apply changes to.
		 * 
		 * @param operation The operation to modify as changes in the parsed XML are encountered.
		 */
		public LocalHandler(PopulateOperationImpl operation) {
			_operation = operation;
		}
		
		/* (non-Javadoc)
		 * @see nz.co.dorbelia.component.parsing.Utils.ElementHandler#handleElement(javax.xml.stream.XMLStreamReader)
		 */
		public void handleElement(XMLStreamReader reader) throws XMLStreamException {
			String tagName = reader.getLocalName();
			// Other child elements are not read here.
			if (tagName.equals("metadata")) {
				Utils.processChildElements(reader, new PersistenceOperationsImpl.MetadataHandler.DataHandler(_operation._metadata));
			}
			else if (tagName.equals("parameters")) {
				// found a parameters tag
				// parse it and add the parameters to the operation (ignoring duplicates)
		        ParametersList params = ParametersList.makeFrom(reader);
		        // Within one parameters block, the first of a duplicate name is kept. Across
		        // several blocks, a later block replaces the earlier parameter.
		        for (Parameter p : params.getAllParameters()) {
		        	_operation.addParameter(p);
		        }
			}
			else if (tagName.equals("output-fields")) {
				ElementHandler handler = new OutputFieldsHandler(_operation);
				Utils.processChildElements(reader, handler);
			}
			else if (tagName.equals("input-fields")) {
				ElementHandler handler = new InputFieldsHandler(_operation);
				Utils.processChildElements(reader, handler);
			}
		}
	}
	
	/**
	 * Helper class to handle parsing of a set of parameter declarations (in this case, for a populate operation). 
	 */
	public static class ParametersHandler implements ElementHandler {
		
		private boolean _foundParams = false;
		private PopulateOperationImpl _operation;
		
		/**
		 * Create a new ParametersHandler with a populate operation to apply changes to.
		 * 
		 * @param operation The operation to modify as changes in the parsed XML are encountered.
		 */
		public ParametersHandler(PopulateOperationImpl operation) {
			_operation = operation;
		}
		
		/* (non-Javadoc)
		 * @see nz.co.dorbelia.component.parsing.Utils.ElementHandler#handleElement(javax.xml.stream.XMLStreamReader)
		 */
		public void handleElement(XMLStreamReader reader) throws XMLStreamException {
			String name = reader.getLocalName();
			
			if (name.equals("parameters") && !_foundParams) {
				// found a parameters tag
				// parse it and add the parameters to the operation (ignoring duplicates)
		        ParametersList params = ParametersList.makeFrom(reader);
		        for (Parameter p : params.getAllParameters()) {
		        	_operation.addParameter(p);
		        }
			}
		}
	}
	
	private static class InputFieldsHandler implements ElementHandler
	{
		private PopulateOperationImpl _operation;
		
		public InputFieldsHandler(PopulateOperationImpl operation) {
			_operation = operation;
		}
		
		/* (non-Javadoc)
		 * @see nz.co.dorbelia.component.parsing.Utils.ElementHandler#handleElement(javax.xml.stream.XMLStreamReader)
		 */
		public void handleElement(XMLStreamReader reader) throws XMLStreamException {
			String tagName = reader.getLocalName();
			if (tagName.equals("field")) {
				// Only "field" children are read, and each one is parsed with its own metadata.
				FieldImpl saidField = FieldImpl.makeFrom(reader);
				_operation.addInputField(saidField);
			}
		}
		
	}
	
	private static class OutputFieldsHandler implements ElementHandler
	{
		private PopulateOperationImpl _operation;
		
		public OutputFieldsHandler(PopulateOperationImpl operation) {
			_operation = operation;
		}
		
		/* (non-Javadoc)
		 * @see nz.co.dorbelia.component.parsing.Utils.ElementHandler#handleElement(javax.xml.stream.XMLStreamReader)
		 */
		public void handleElement(XMLStreamReader reader) throws XMLStreamException {
			String tagName = reader.getLocalName();
			if (tagName.equals("field")) {
				// Output fields follow the same rule as input fields: a repeated name replaces the
				// earlier field.
				FieldImpl saidField = FieldImpl.makeFrom(reader);
				_operation.addOutputField(saidField);
			}
		}
		
	}

	@Override
	public Element serialise(Document doc) {
		Element me = doc.createElement(getTagName());
		me.setAttribute("name", getName());
		
		// Metadata and parameters are written only when non-empty, while the input-fields and
		// output-fields elements are always written.
		if (!_metadata.isEmpty())
		{
			me.appendChild(serialiseMetadata(doc));
		}

		if (!_parameters.isEmpty())
		{
			Element parametersEl = doc.createElement("parameters");
			for (Parameter param : _parameters.values())
			{
				Utils.serialiseChild(param, doc, parametersEl);
			}
			me.appendChild(parametersEl);
		}

		Element inputFieldsEl = doc.createElement("input-fields");
		// Shared by both loops below.
		Field theField;
		for (Iterator<FieldImpl> i = _inputFields.values().iterator(); i.hasNext(); ) 
		{
			theField = i.next();
			Utils.serialiseChild(theField, doc, inputFieldsEl);
					
		}
		me.appendChild(inputFieldsEl);

		Element outputFieldsEl = doc.createElement("output-fields");
		for (Iterator<FieldImpl> i = _outputFields.values().iterator(); i.hasNext(); )
		{
			theField = i.next();
			Utils.serialiseChild(theField, doc, outputFieldsEl);
		}
		me.appendChild(outputFieldsEl);
		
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
