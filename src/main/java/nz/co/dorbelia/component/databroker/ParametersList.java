package nz.co.dorbelia.component.databroker;

import com.dorbelia.component.databroker.Parameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import nz.co.dorbelia.component.parsing.Utils;
import nz.co.dorbelia.component.parsing.Utils.ElementHandler;

public class ParametersList {
	
	private Map<String, ParameterImpl> _params;
	
	public ParametersList() {
		// Insertion-ordered, so getAllParameters returns parameters in document order.
		_params = new LinkedHashMap<String, ParameterImpl>();
	}
	
	public Map<String, ParameterImpl> getParameters() {
		// Returns the live map, not a copy.
		return _params;
	}
	
	/**
	 * Get all parameters that are declared for one contract operation.
	 * 
	 * @return The list of parameters.
	 */
	public List<Parameter> getAllParameters() {
		// Returns a read-only copy; later changes to the map are not reflected in it.
		return Collections.unmodifiableList(new ArrayList<Parameter>(_params.values()));
	}
	
	/**
	 * Parse a whole parameter list from XML.
	 * 
	 * @param reader The reader to use.
	 * @return The parameter list that was found.
	 * @throws XMLStreamException If an unexpected XML error occurred while parsing.
	 */
	public static ParametersList makeFrom(XMLStreamReader reader) throws XMLStreamException {
		ParametersList result = new ParametersList();
        ElementHandler handler = result.new ParameterHandler();
        Utils.processChildElements(reader, handler);
        return result;
	}
	
	public class ParameterHandler implements ElementHandler {

		@Override
		public void handleElement(XMLStreamReader reader) throws XMLStreamException {
			String name = reader.getLocalName();
			
			// Child elements other than parameters are skipped.
			if( name.equals("parameter") ) {
				// found a parameter, parse it and add it to the list
				ParameterImpl param = ParameterImpl.makeFrom(reader);
				
				// The first parameter with a given name wins; later duplicates in the XML are
				// ignored.
				if (!_params.containsKey(param.getName()))
				{
					_params.put(param.getName(), param);
				}
			}
		}
		
	}

}
