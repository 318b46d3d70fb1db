/*
 * Groups the parameters, metadata and commit actions used for persistence, read from a
 * "persistence-operations" element and written back to one. makeFrom returns null unless the
 * reader is on that element. Otherwise LocalHandler dispatches each child: parameters go through
 * ParametersHandler and ParametersList, metadata goes through MetadataHandler and DataHandler, and
 * commit-action goes through CommitActionImpl.makeFrom. The nested DataHandler is also used by
 * ParameterImpl and PopulateOperationImpl to read data entries. All three maps keep insertion
 * order, which sets the order in which serialise writes them.
 */
package nz.co.dorbelia.component.databroker;

import com.dorbelia.component.databroker.ContractCommitAction;
import com.dorbelia.component.databroker.Parameter;
import com.dorbelia.component.databroker.PersistenceOperations;
import com.dorbelia.core.dataset.CommitAction;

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

public class PersistenceOperationsImpl implements PersistenceOperations, XMLContractSerializableChild {

	private static String TAGNAME = "persistence-operations";

	// xml data
	private Map<String, Parameter> _parameters;
	/**
	 * Keyed by commit action type, so there is at most one action per type; a later action of the
	 * same type replaces the earlier one but keeps its position.
	 */
	private Map<CommitAction, CommitActionImpl> _commitActions;
	private Map<String, String> _metadata;
	
	public PersistenceOperationsImpl() {
		_parameters = new LinkedHashMap<String, Parameter>();
		_commitActions = new LinkedHashMap<CommitAction, CommitActionImpl>();
		_metadata = new LinkedHashMap<String, String>();
	}
	
	public void addParameter(Parameter parameter) {
		// Keyed by parameter name, so a parameter with a name already present replaces the earlier
		// one.
		_parameters.put(parameter.getName(), parameter);
	}

	/**
	 * The cast selects the Parameter overload; without it this method would call itself without
	 * end.
	 */
	public void addParameter(ParameterImpl parameter)
	{
		addParameter((Parameter) parameter);
	}
	
	public void addMetadata(String key, String value) {
		_metadata.put(key, value);
	}
	
	public void addCommitAction(CommitAction commitAction, CommitActionImpl action) {
		_commitActions.put(commitAction, action);
	}
	
	/* (non-Javadoc)
	 * @see com.dorbelia.component.databroker.PersistenceOperations#getAllParameters()
	 */
	public Map<String, Parameter> getAllParameters() {
		return Collections.unmodifiableMap(_parameters);
	}
	
	/* (non-Javadoc)
	 * @see com.dorbelia.component.databroker.PersistenceOperations#getMetadata()
	 */
	public Map<String, String> getMetadata() {
		return Collections.unmodifiableMap(_metadata);
	}
	
	/* (non-Javadoc)
	 * @see com.dorbelia.component.databroker.PersistenceOperations#getContractCommitActions()
	 */
	public Map<CommitAction, ContractCommitAction> getContractCommitActions() {
		// Copies the actions into a new HashMap so the values can be typed as
		// ContractCommitAction. The result is a snapshot in no particular order, not a live view.
		Map<CommitAction, ContractCommitAction> commitActionsMap = new HashMap<CommitAction, ContractCommitAction>();
		for (CommitAction action : _commitActions.keySet())
		{
			commitActionsMap.put(action, _commitActions.get(action));
		}
		
		return Collections.unmodifiableMap(commitActionsMap);
	}
	
	public Map<CommitAction, CommitActionImpl> getCommitActions()
	{
		// Returns the live map, so changes made through it alter this object and what serialise
		// writes.
		return _commitActions;
	}
	
	/**
	 * Parse a set of persistence operations from a block of XML.  If the block 
	 * does not contain valid operations, this method returns null instead.
	 * 
	 * @param reader The reader to use.
	 * @return The found set of PersistenceOperations, if there were some, or null if there
	 * 		   was no persistence operations tag.
	 * @throws XMLStreamException If an unexpected XML error occurred while parsing.
	 */
	public static PersistenceOperationsImpl makeFrom(XMLStreamReader reader) throws XMLStreamException {
    	
    	PersistenceOperationsImpl result = null; 
    	
        String tagName = reader.getLocalName();
        // The reader must already be on the element; any other tag name makes makeFrom return
        // null.
        if( tagName.equals("persistence-operations")) {
        	// found a persistence-operations tag
        	result = new PersistenceOperationsImpl();
            ElementHandler handler = new LocalHandler(result);
            
            Utils.processChildElements(reader, handler);
         }

        return result;
    }
	
	private static class LocalHandler implements ElementHandler
	{
		private PersistenceOperationsImpl _operations;
		
		public LocalHandler(PersistenceOperationsImpl operations) {
			_operations = operations;
		}
		
		public void handleElement(XMLStreamReader reader) throws XMLStreamException
		{
			String tagName = reader.getLocalName();
			// Child elements other than parameters, metadata and commit-action are skipped.
			// Each handler is given the parameters or metadata element itself, which it looks for.
			if (tagName.equals("parameters")) {
				ElementHandler handler = new ParametersHandler(_operations);
				handler.handleElement(reader);
            } 
            else if (tagName.equals("metadata")) {
            	ElementHandler handler = new MetadataHandler(_operations);
            	handler.handleElement(reader);
            }
            else if (tagName.equals("commit-action")) {
            	CommitActionImpl commitActionImpl = CommitActionImpl.makeFrom(reader);
            	// The action is registered under the type reported by its own getType; one without
            	// a type is left out.
            	if (commitActionImpl != null) {
            		_operations.addCommitAction(commitActionImpl.getType(), commitActionImpl);
            	}
            }
		}
		
	}
	
	public static class MetadataHandler implements ElementHandler
	{
		private PersistenceOperationsImpl _operations;
		
		public MetadataHandler(PersistenceOperationsImpl operations) {
			_operations = operations;
		}
		
		public void handleElement(XMLStreamReader reader) throws XMLStreamException {
			String name = reader.getLocalName();
			if (name.equals("metadata"))
			{
				// Entries are gathered in a scratch map first, then copied into the operations in
				// their parsed order.
				Map<String, String> metadata = new LinkedHashMap<String, String>();
				ElementHandler handler = new DataHandler(metadata);
				Utils.processChildElements(reader, handler);
				for (String key : metadata.keySet())
				{
					_operations.addMetadata(key, metadata.get(key));
				}
			}
		}
		
		public static class DataHandler implements ElementHandler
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
					// data name="x" value="" adds nothing.
					if ((null != _name) && (null != _value) && (!"".equals(_name)) && (!"".equals(_value)))
					{
						_metadata.put(_name, _value);
					}
				}
			}
		}
		
	}
	
	public static class ParametersHandler implements ElementHandler
	{
		private boolean _foundParams = false;
		private PersistenceOperationsImpl _operations;
		
		public ParametersHandler(PersistenceOperationsImpl operations) {
			_operations = operations;
		}
		
		public void handleElement(XMLStreamReader reader) throws XMLStreamException
		{
			String name = reader.getLocalName();
			if (name.equals("parameters") && !_foundParams)
			{
				// ParametersList keeps only the first parameter with a given name within one list.
				// Across several parameters elements, addParameter lets a later one win: if two
				// lists both declare "id", the second is kept.
				ParametersList params = ParametersList.makeFrom(reader);
				for (Parameter p : params.getAllParameters())
				{
					_operations.addParameter(p);
				}
			}
		}
		
	}

	@Override
	public Element serialise(Document doc) {
		Element me = doc.createElement(getTagName());
		
		// The parameters and metadata elements are always written, even when empty, and come
		// before the commit actions.
		Element parametersEl = doc.createElement("parameters");
		for (Parameter param : _parameters.values())
		{
			Utils.serialiseChild(param, doc, parametersEl);
		}
		me.appendChild(parametersEl);
		me.appendChild(serialiseMetadata(doc));
		for (ContractCommitAction ca : _commitActions.values())
		{
			// Commit actions are added directly under this element, not inside a wrapper, in the
			// order they were registered.
			Utils.serialiseChild(ca, doc, me);
		}
		
		return me;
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
	
	/**
	 * This is the element name that serialise creates and that makeFrom checks for.
	 */
	public String getTagName() {
		return TAGNAME;
	}
}
