package com.dorbelia.component.databroker;

import java.util.Map;

/**
 * Contract defined references to data source bindings. Internal data services 
 * do not need to declare data source bindings.
 */
public interface DataSourceBinding {

	/**
	 * Name of the data source this binding refers to.
	 */
	public String getDataSourceName();

	/**
	 * Whether the binding to this data source is mandatory.
	 */
	public boolean isRequired();

	/**
	 * The group and key value pairs for metadata associated with this datasource-binding definition.
	 */
	public Map<String,String> getMetadata();

}
