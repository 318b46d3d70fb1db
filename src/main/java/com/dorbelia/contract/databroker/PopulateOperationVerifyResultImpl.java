package com.dorbelia.contract.databroker;

import com.dorbelia.component.databroker.Parameter;
import com.dorbelia.contract.databroker.compliance.PopulateOperationVerifyResult;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Collects the mismatches found for one populate operation. The add methods fill it, and the has
 * and get methods report it.
 */
public class PopulateOperationVerifyResultImpl implements PopulateOperationVerifyResult {
	/**
	 * Keyed by parameter name, so adding the same name twice keeps only the later Parameter.
	 */
	private final Map<String, Parameter> missingParameters = new HashMap<String, Parameter>();
	private final Map<String, Parameter> unexpectedParameters = new HashMap<String, Parameter>();
	/**
	 * These lists keep insertion order and keep duplicates, unlike the parameter maps.
	 */
	private final List<String> missingReturnFields = new LinkedList<String>();
	private final List<String> unexpectedReturnFields = new LinkedList<String>();

	/**
	 * This operation requires a parameter that the underlying data service
	 * does not support
	 * @param name the parameter name to add.
	 * @param param the parameter info.
	 */
	public void addMissingParameter(final String name,
			final Parameter param) {
		missingParameters.put(name, param);
	}

	/**
	 * This operation contains a parameter that is not required by the underlying data service
	 * @param name the parameter name to add.
	 * @param param the parameter info.
	 */
	public void addUnexpectedParameter(final String name,
			final Parameter param) {
		unexpectedParameters.put(name, param);
	}

	/**
	 * This operation requires a return field that the underlying data service does not provide
	 * @param field the field name to add. 
	 */
	public void addMissingReturnField(final String field) {
		missingReturnFields.add(field);
	}

	/**
	 * This operation contains a return field which the underlying data service does not provide
	 * @param field the field name to add.
	 */
	public void addUnexpectedReturnField(final String field) {
		unexpectedReturnFields.add(field);
	}

	/**
	 * True only when all four has checks return false.
	 */
	public boolean isPerfect() {
		return !hasMissingParameters() && !hasUnexpectedParameters()
				&& !hasMissingReturnFields() && !hasUnexpectedReturnFields();
	}

	/**
	 * Always the exact negation of isPerfect().
	 */
	public boolean hasProblems() {
		return !isPerfect();
	}

	public boolean hasMissingParameters() {
		return !missingParameters.isEmpty();
	}

	public boolean hasUnexpectedParameters() {
		return !unexpectedParameters.isEmpty();
	}

	public boolean hasMissingReturnFields() {
		return !missingReturnFields.isEmpty();
	}

	public boolean hasUnexpectedReturnFields() {
		return !unexpectedReturnFields.isEmpty();
	}

	/*
		This operation requires a parameter that the underlying data service
		does not support
	 */
	public Map<String, Parameter> getMissingParameters() {
		return missingParameters;
	}

	/*
		This operation contains a parameter that is not required by the underlying data service
	 */
	public Map<String, Parameter> getUnexpectedParameters() {
		// The live map is returned, not a copy, so changes made by the caller affect
		// hasUnexpectedParameters().
		return unexpectedParameters;
	}

	public List<String> getMissingReturnFields() {
		return missingReturnFields;
	}

	public List<String> getUnexpectedReturnFields() {
		return unexpectedReturnFields;
	}
}
