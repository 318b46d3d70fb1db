package com.dorbelia.component.databroker;

import java.util.Map;

/**
 * An operation a client invokes to fill the client dataset. It is described by its input fields,
 * output fields, parameters and metadata.
 */
public interface PopulateOperation {
	
    /**
     * The unique name of this operation.
     */  
    public String getName();

	/**
	 * The client dataset fields supported by this operation as inputs.
	 */
	public Map<String,Field> getAllInputFields();

	/**
	 * The client dataset fields supported by this operation as results.
	 */
    public Map<String,Field> getAllOutputFields();
    
    /**
     * The names of the parameters and their types which this operation accepts. 
     */
    public Map<String,Parameter> getAllParameters();
    
    /**
     * The group and key value pairs for metadata associated with this populate-operation definition.
     */
    public Map<String,String> getMetadata();
}
