package com.dorbelia.component.databroker;

import java.util.Map;

/**
 * A single field of the client dataset as named and specified by the adaptor
 *
 */
public interface Field {

	/**
	 * Indicates whether this field is part of the key.
	 */
	public boolean isKey();

	/**
	 * Indicates whether this field should be mandatory.
	 */
	public boolean isMandatory();

	/**
	 * The name of the field.
	 */
	public String getName();

	/**
	 * The group and key value pairs for metadata associated with this field definition.
	 */
	public Map<String,String> getMetadata();
}
