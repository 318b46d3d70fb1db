package com.dorbelia.component.databroker;

import java.util.Map;

/**
 * An input parameter for an operation supported by this data service
 * 
 */
public interface Parameter {
	/**
	 * The name of the input parameter
	 */
	public String getName();

	/**
	 * The type of the parameter (e.g. text)
	 */
	public String getType();

	/**
	 * The default value if none is defined by input arguments
	 */
	public String getDefaultValue();

	/**
	 * Indicates that this parameter must have a non-null input argument.
	 */
	public boolean isMandatory();

	/**
	 * The group and key value pairs for metadata associated with this parameter.
	 */
	public Map<String, String> getMetadata();

}
