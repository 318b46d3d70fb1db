/*
 * Models one commit action of a contract: its CommitAction type, ordered input and output fields,
 * and metadata, with conversion to and from XML. makeFrom checks the current element and its type
 * attribute, then lets LocalHandler route metadata, input-fields and output-fields children to
 * small handlers that share the CommitActionImpl being built through their common base class.
 * serialise writes the same three child elements under a commit-action element carrying the type
 * attribute, using the tag names the reading side recognises.
 */
package nz.co.dorbelia.component.databroker;

import com.dorbelia.component.databroker.ContractCommitAction;
import com.dorbelia.component.databroker.Field;
import com.dorbelia.core.dataset.CommitAction;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import nz.co.dorbelia.component.parsing.Utils;
import nz.co.dorbelia.component.parsing.XMLContractSerializableChild;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CommitActionImpl implements ContractCommitAction, XMLContractSerializableChild {
	private static String TAGNAME = "commit-action";
	
	/**
	 * Field maps are keyed by field name in insertion order; the getAll copies and serialise keep
	 * that order.
	 */
	private Map<String,FieldImpl> _inputFields;
	private Map<String,FieldImpl> _outputFields;
	private Map<String, String> _metadata;
	private CommitAction _type;
	
	/**
	 * Create a new commit operation group of the given type
	 * @param type
	 */
	public CommitActionImpl(CommitAction type)
	{
		_inputFields = new LinkedHashMap<String,FieldImpl>();
		_outputFields = new LinkedHashMap<String,FieldImpl>();
		_metadata = new LinkedHashMap<String,String>();
		_type = type;
	}
	
	/**
	 * Returns an unmodifiable ordered copy typed as Field, so callers cannot change membership;
	 * getInputFields below hands out the live map instead.
	 */
	public Map<String,Field> getAllInputFields() {
		Map<String,Field> returnMap = new LinkedHashMap<String,Field>();
		for(String name:_inputFields.keySet()){
			returnMap.put(name, _inputFields.get(name));
		}
		return Collections.unmodifiableMap(returnMap);
	}
	
	/**
	 * Live map: changes made through it alter this action directly and show up in later serialise
	 * calls.
	 */
	public Map<String,FieldImpl> getInputFields() {
		return _inputFields;
	}
	
	public Map<String,Field> getAllOutputFields() {
		Map<String,Field> returnMap = new LinkedHashMap<String,Field>();
		for(String name:_outputFields.keySet()){
			returnMap.put(name, _outputFields.get(name));
		}
		return Collections.unmodifiableMap(returnMap);
	}
	
	public Map<String,FieldImpl> getOutputFields() {
		return _outputFields;
	}

	/**
	 * @see ContractCommitAction#getType()
	 */
	public CommitAction getType() {
		return _type;
	}
	
	public void addInputField(FieldImpl field){
		// A second field with the same name replaces the first while keeping the first one's place
		// in the order.
		_inputFields.put(field.getName(),field);
	}
	
	public void addOutputField(FieldImpl field){
		_outputFields.put(field.getName(),field);
	}
	
	/**
	 * @see ContractCommitAction#getMetadata()
	 */
	public Map<String,String> getMetadata(){
		return Collections.unmodifiableMap(_metadata);
	}
	
	/**
	 * Adds a field to the metadata group underlying this 
	 * commit operation group.
	 */
	public void addMetadata(String key, String value) {
		// No checks are made here, unlike MetadataHandler, so an entry with an empty value can be
		// stored and written out, then skipped when read back.
		_metadata.put(key, value);
	}
	
	
	public static CommitActionImpl makeFrom(XMLStreamReader reader) throws XMLStreamException 
	{
		// Stays null when the current element is not commit-action or its type attribute is
		// missing or empty; the children are then not processed, so callers must check for null.
		CommitActionImpl result = null;
	
		String tagName = reader.getLocalName();
		if(tagName.equals("commit-action"))
		{
			String commitActionType = reader.getAttributeValue(null, "type");
			
			// Only instantiate a result if we have a well-formed (non-blank)
			// "type" attribute
			if(null != commitActionType && !"".equals(commitActionType))
			{
				result = new CommitActionImpl(CommitAction.fromString(commitActionType));
		
				// Process only the contents specific to this element
				Utils.processChildElements(reader, new LocalHandler(result));
			}
		}
		
		return result;
	}
	
	private static class LocalHandler implements Utils.ElementHandler{

		private CommitActionImpl _commitAction;
		
		
		public LocalHandler(CommitActionImpl commitAction){
			super();
			_commitAction = commitAction;
		}
		
		
		public void handleElement(XMLStreamReader reader) throws XMLStreamException 
		{
			String tagName = reader.getLocalName();
			
			// Any other child tag is ignored. Several input-fields or output-fields elements all
			// add into the same maps.
			if(tagName.equals("metadata")) {
				Utils.processChildElements(reader, new MetadataHandler(_commitAction));
			} 
			else if(tagName.equals("input-fields")) {
				Utils.processChildElements(reader, new InputFieldsHandler(_commitAction));
			}
			else if(tagName.equals("output-fields")) {
				Utils.processChildElements(reader, new OutputFieldsHandler(_commitAction));
			}
		}
	}
	
	private static class MetadataHandler extends CommitActionAbstractChildHandler{
		
		public MetadataHandler(CommitActionImpl commitAction) {
			super(commitAction);
		}

		public void handleElement(XMLStreamReader reader)
				throws XMLStreamException {
			String name = reader.getLocalName();
			
			if(name.equals("data")) {
				String _name = reader.getAttributeValue(null,"name");
				String _value = reader.getAttributeValue(null,"value");
				
				// A data element lacking either attribute, or with an empty one, is skipped; for
				// example name="a" value="" adds nothing.
				if(null != _name && null != _value &&
						!"".equals(_name) && !"".equals(_value))
				{
					_commitAction.addMetadata(_name, _value);
				}
			}	
		}
		
	}
	
	/**
	 * Gives each child handler the commit action being built, so fields and metadata land on the
	 * instance makeFrom returns.
	 */
	private static abstract class CommitActionAbstractChildHandler implements Utils.ElementHandler{
		
		protected CommitActionImpl _commitAction;
		
		public CommitActionAbstractChildHandler(CommitActionImpl commitAction){
			super();
			_commitAction = commitAction;
		}

	
	}
	
	private static class InputFieldsHandler extends CommitActionAbstractChildHandler {

		public InputFieldsHandler(CommitActionImpl commitAction) {
			super(commitAction);
		}
		
		public void handleElement(XMLStreamReader reader) throws XMLStreamException {
			String tagName = reader.getLocalName();
			
			if(tagName.equals("field")) {
				FieldImpl saidField = FieldImpl.makeFrom(reader);
				_commitAction.addInputField(saidField);
			}
		} 
	}
	
	private static class OutputFieldsHandler extends CommitActionAbstractChildHandler {

		public OutputFieldsHandler(CommitActionImpl commitAction) {
			super(commitAction);
		}
		
		public void handleElement(XMLStreamReader reader) throws XMLStreamException {
			String tagName = reader.getLocalName();
			
			if(tagName.equals("field")) {
				FieldImpl saidField = FieldImpl.makeFrom(reader);
				_commitAction.addOutputField(saidField);
			}
		} 
	}


	@Override
	public Element serialise(Document doc) {

		Element me = doc.createElement(this.getTagName());
		// Requires a non-null type, since getActionString is called on it.
		me.setAttribute("type", _type.getActionString());
		
		// Metadata, input-fields and output-fields are always written, even when empty, using the
		// tag names LocalHandler dispatches on.
		me.appendChild(serialiseMetadata(doc));
		
		Element inputFieldsEl = doc.createElement("input-fields");
		for(Iterator<FieldImpl> inputIterator = _inputFields.values().iterator();inputIterator.hasNext();) {
			Field theField = inputIterator.next();
			Utils.serialiseChild(theField, doc, inputFieldsEl);
		}
		me.appendChild(inputFieldsEl);
		
		Element outputFieldsEl = doc.createElement("output-fields");
		for(Iterator<FieldImpl> outputIterator = _outputFields.values().iterator();outputIterator.hasNext();) {
			Field theField = outputIterator.next();
			Utils.serialiseChild(theField, doc, outputFieldsEl);
		}
		me.appendChild(outputFieldsEl);
		
		return me;

	}

	/**
	 * @see XMLContractSerializableChild#getTagName()
	 */
	public String getTagName() {
		return TAGNAME;
	}
	
	/**
	 * Writes each entry as a data element with name and value attributes, the form MetadataHandler
	 * reads back.
	 */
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
}
