package com.dorbelia.contract.databroker.compliance;

import com.dorbelia.component.databroker.Parameter;

import java.util.List;
import java.util.Map;

/**
 * The outcome of comparing one populate operation against the underlying data service's version of
 * it.
 */
public interface PopulateOperationVerifyResult {
	/**
	 * Perfect means that the description matches the underlying completely.
	 */
	public boolean isPerfect();

	/**
	 * All problems encompassed for missing parameters, unexpected parameters,
	 * missing return fields and unexpected return fields.
	 */
	public boolean hasProblems();

	public boolean hasMissingParameters();

	/**
	 * Reports parameters the underlying service does not require; see getUnexpectedParameters().
	 */
	public boolean hasUnexpectedParameters();

	/**
	 * Reports return fields the underlying service does not provide; see getMissingReturnFields().
	 */
	public boolean hasMissingReturnFields();

	/**
	 * Reports extra return fields; see getUnexpectedReturnFields().
	 */
	public boolean hasUnexpectedReturnFields();

	/**
	 * This operation requires a parameter that the underlying data service does
	 * not support.
	 */
	public Map<String, Parameter> getMissingParameters();

	/**
	 * This operation contains a parameter that is not required by the
	 * underlying data service.
	 */
	public Map<String, Parameter> getUnexpectedParameters();

	/**
	 * This operation requires a return field that the underlying data service
	 * does not provide.
	 */
	public List<String> getMissingReturnFields();

	/**
	 * This operation contains a return field which the underlying data service
	 * does not provide.
	 */
	public List<String> getUnexpectedReturnFields();
}
