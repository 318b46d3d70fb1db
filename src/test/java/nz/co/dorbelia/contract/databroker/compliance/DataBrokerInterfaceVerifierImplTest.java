/*
 * Compares the sample contract's 'customers' interface with other interfaces and checks what the
 * verifier reports. It covers the differences of an implementation grouped by kind, a perfect
 * result for a contract against itself, and a problem for each rule that a contract itself breaks.
 * The result's text lists only its non-empty sections, in a fixed order, and each line ends in a
 * newline.
 */
package nz.co.dorbelia.contract.databroker.compliance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorbelia.contract.databroker.DataBrokerInterface;
import com.dorbelia.contract.databroker.compliance.VerifyResult;

import nz.co.dorbelia.TestContracts;
import nz.co.dorbelia.component.databroker.PopulateOperationImpl;
import nz.co.dorbelia.contract.databroker.DataBrokerInterfaceImpl;

import org.junit.jupiter.api.Test;

public class DataBrokerInterfaceVerifierImplTest {

	/**
	 * Against the sample, this implementation types id as text instead of number. It marks message
	 * as not mandatory and the crm binding as not required, using "n". It lacks the list operation
	 * and the archive binding, adds a purge call, and declares no persistence part; nothing about
	 * persistence shows in the result.
	 */
	private static final String IMPLEMENTATION = """
			<contract><databroker-contract><name>customers</name><databroker-interface>
			  <populate-operations>
			    <populate-operation name="find"><parameters>
			      <parameter name="region" type="text" default="north"/>
			      <parameter name="id" type="text" mandatory="yes"/>
			    </parameters></populate-operation>
			  </populate-operations>
			  <call-operations>
			    <call-operation name="notify"><parameters>
			      <parameter name="message" type="text" mandatory="n"/>
			    </parameters></call-operation>
			    <call-operation name="purge"/>
			  </call-operations>
			  <datasource-bindings><datasource-binding name="crm" required="n"/></datasource-bindings>
			</databroker-interface></databroker-contract></contract>""";

	private final DataBrokerInterfaceVerifierImpl verifier = new DataBrokerInterfaceVerifierImpl();

	@Test
	public void reportsEachDifferenceOfAnImplementation() throws Exception {
		VerifyResult result = verifier.compareDataBrokerInterfaces(
				TestContracts.readInterface(TestContracts.sample(), "customers"),
				TestContracts.readInterface(IMPLEMENTATION, "customers"));

		// Operations print as their kind and quoted name. Both parameter differences count as
		// problem-parameter operations, not as problem operations.
		assertEquals("[POPULATE 'list']", result.getMissingOperations().toString());
		assertEquals("[CALL 'purge']", result.getUnexpectedOperations().toString());
		assertEquals("[]", result.getProblemOperations().toString());
		assertEquals(2, result.getProblemParametersOperations().size());
		assertEquals("['archive']", result.getMissingDataSourceBindings().toString());
		assertEquals("[]", result.getUnexpectedDataSourceBindings().toString());
		assertEquals("['crm' : Implementation mismatch: datasource binding is not marked as required]",
				result.getProblemDataSourceBindings().toString());
		assertTrue(result.hasProblems());
		assertFalse(result.isPerfect());
		// Sections come in this order: operations with problem parameters, missing operations,
		// unexpected operations, binding problems, missing bindings. Empty sections, such as
		// unexpected bindings, are left out.
		assertEquals("""
				Operations With Problem Parameters:
				  POPULATE 'find'
				    Parameters With Problems:
				      'id' : Implementation mismatch: wrong parameter type, expected 'number', got 'text'
				  CALL 'notify'
				    Parameters With Problems:
				      'message' : Implementation mismatch: parameter should be marked as mandatory
				Missing Operations:
				  POPULATE 'list'
				Unexpected Operations:
				  CALL 'purge'
				Datasource Bindings With Problems:
				  'crm' : Implementation mismatch: datasource binding is not marked as required
				Missing Datasource Bindings:
				  'archive'
				""", result.toString());
	}

	@Test
	public void aContractAgainstItselfIsPerfectButNotWithoutAnOperation() throws Exception {
		DataBrokerInterface contract = TestContracts.readInterface(TestContracts.sample(), "customers");
		DataBrokerInterface withoutList = TestContracts.readInterface(
				TestContracts.sample().replace("<populate-operation name=\"list\"/>", ""), "customers");

		// The same interface on both sides gives a perfect result with no problems.
		VerifyResult perfect = verifier.compareDataBrokerInterfaces(contract, contract);
		VerifyResult missing = verifier.compareDataBrokerInterfaces(contract, withoutList);

		assertTrue(perfect.isPerfect(), perfect.toString());
		assertFalse(perfect.hasProblems());
		// Removing only the list operation leaves a single missing-operations section.
		assertEquals("Missing Operations:\n  POPULATE 'list'\n", missing.toString());
		assertTrue(missing.hasProblems());
		assertFalse(missing.isPerfect());
	}

	@Test
	public void eachBrokenRuleIsReported() throws Exception {
		String sample = TestContracts.sample();
		DataBrokerInterface implementation = TestContracts.readInterface(sample, "customers");
		// An interface built in code puts a populate operation named 'other' under the key 'find'.
		// This breaks the rule that a key matches its operation's name.
		DataBrokerInterfaceImpl misnamed = new DataBrokerInterfaceImpl();
		misnamed.getPopulateOperations().put("find", new PopulateOperationImpl("other"));

		assertProblem("Unable to verify because contract supplied null DataBrokerInterface",
				verifier.compareDataBrokerInterfaces(null, implementation));
		assertProblem("Unable to verify because implementation supplied null DataBrokerInterface",
				verifier.compareDataBrokerInterfaces(implementation, null));
		// verifyAgainstSample treats the changed text as the contract and the unchanged sample as
		// the implementation, so these rules are checked on the contract side.
		assertProblem("POPULATE 'Find' : Invalid contract: non-lowercase operation name in operations map",
				verifyAgainstSample(sample.replace("name=\"find\"", "name=\"Find\"")));
		assertProblem("'Region' : Invalid contract: non-lowercase parameter name in parameters map",
				verifyAgainstSample(sample.replace("name=\"region\"", "name=\"Region\"")));
		assertProblem("POPULATE 'find' : Invalid contract: operation name 'other' does not match its operations map key 'find'",
				verifier.compareDataBrokerInterfaces(misnamed, implementation));
		// The replace adds default 1 to every element written with mandatory="yes"; the check
		// looks only for the report on id.
		assertProblem("'id' : Invalid contract: default value '1' is set but parameter is mandatory so default never used",
				verifyAgainstSample(sample.replace("mandatory=\"yes\"", "mandatory=\"yes\" default=\"1\"")));
	}

	private VerifyResult verifyAgainstSample(String contractXml) throws Exception {
		return verifier.compareDataBrokerInterfaces(TestContracts.readInterface(contractXml, "customers"),
				TestContracts.readInterface(TestContracts.sample(), "customers"));
	}

	private static void assertProblem(String problem, VerifyResult result) {
		// Only containment is checked, so other problems in the same result do not fail the
		// assertion. The whole text is the failure message.
		assertTrue(result.toString().contains(problem), result.toString());
		assertTrue(result.hasProblems());
	}
}
