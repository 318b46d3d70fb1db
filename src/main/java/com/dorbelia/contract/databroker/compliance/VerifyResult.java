package com.dorbelia.contract.databroker.compliance;

import java.util.List;

/**
 * The interface used by the DataBrokerInterfaceVerifier to present the
 * differences in the two supplied data broker interfaces.
 * 
 */
public interface VerifyResult {
	
	/**
	 * Which kind of operation an OperationInfo refers to. Persistence operations have no value
	 * here.
	 */
	public static enum OperationType {
		POPULATE, CALL
	}
	
	/**
	 * Describes a particular named item in the verification, used as a base
	 * class in the verification process.
	 */
	public interface NamedItem {
		public String getName();
	}
	
	/**
	 * Attribute added to objects to indicate a specific problem exists with an item
	 * during the verification process, hung off the NamedItem.
	 */
	public interface ProblemInfo {
		public String getProblemDescription();
	}
	
	/**
	 * Reference to an operation/parameter which doesn't exist or has problems.
	 */
	public interface OperationInfo extends NamedItem {
		public OperationType getOperationType();
	}
	
	/**
	 * An operation found on both sides that differs in some way other than being missing or
	 * unexpected.
	 */
	public interface ProblemOperationInfo extends OperationInfo, ProblemInfo {}
	
	/**
	 * Reference to an operation/parameter which doesn't exist or has problems.
	 */
	public interface ParameterInfo extends NamedItem {}
	
	/**
	 * A parameter present on both sides whose mismatch is given by getProblemDescription().
	 */
	public interface ProblemParameterInfo extends ParameterInfo, ProblemInfo {}
	
	/**
	 * Encapsulates the problems present in an operation.
	 */
	public interface ProblemParametersOperationInfo extends OperationInfo {
		
		/**
		 * Parameters the required operation declares that the underlying one lacks.
		 */
		public List<ParameterInfo> getMissingParameters();
		/**
		 * Parameters the underlying operation declares that the required one does not.
		 */
		public List<ParameterInfo> getUnexpectedParameters();
		public List<ProblemParameterInfo> getProblemParameters();
	}
	
	/**
	 * Identifies a data source binding by its name only.
	 */
	public interface DataSourceBindingInfo extends NamedItem {}
	
	/**
	 * A binding present on both sides whose mismatch is given by getProblemDescription().
	 */
	public interface ProblemDataSourceBindingInfo extends DataSourceBindingInfo, ProblemInfo {}
	
	/**
	 * @return true if no anomalies exist in the comparison.
	 */
	public boolean isPerfect();
	
	/**
	 * @return true if there exists and elements the required description contains that were not defined in the underlying.
	 */
	public boolean hasMissingItems();
	
	/**
	 * @return true if there exists and elements the underlying description contains that were not defined in the required.
	 */
	public boolean hasUnexpectedItems();
	
	/**
	 * @return true if hasMissingItems() || hasUnexpectedItems() || any of the items have problems.
	 */
	public boolean hasProblems();
	
	/**
	 * @return a string representation of this object.
	 */
	public String toString();
	
	/**
	 * @return a collection of any specific problem(s) with the data broker itself.
	 */
	public List<ProblemInfo> getDataBrokerProblems();
	
	/**
	 * @return a collection of the operations expected.
	 */
	public List<OperationInfo> getMissingOperations();
	
	/**
	 * @return a collection of the operations the underlying component has that were not expected.
	 */
	public List<OperationInfo> getUnexpectedOperations();
	
	/**
	 * @return a collection of the operations that had issues different from simply missing/unexpected.	
	 */
	public List<ProblemOperationInfo> getProblemOperations();
	
	/**
	 * @return a collection of the operations whose parameters don't match.
	 */
	public List<ProblemParametersOperationInfo> getProblemParametersOperations();
	
	/**
	 * @return a collection of the data source bindings that were specified but the underlying doesn't have.
	 */
	public List<DataSourceBindingInfo> getMissingDataSourceBindings();
	
	/**
	 * @return a collection of the data source bindings the underlying has that were not specified.
	 */
	public List<DataSourceBindingInfo> getUnexpectedDataSourceBindings();
	
	/**
	 * @return a collection of data source bindings that have problems.
	 */
	public List<ProblemDataSourceBindingInfo> getProblemDataSourceBindings();
}
