/*
 * Checks populate calls against the sample's 'customers' interface. It covers the names a call
 * passes that the operation does not declare, the declared ones the call leaves out, and a call
 * naming something that is not a populate operation.
 */
package nz.co.dorbelia.contract.databroker.compliance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorbelia.contract.databroker.DataBrokerInterface;
import com.dorbelia.contract.databroker.compliance.PopulateOperationVerifyResult;
import com.dorbelia.core.databroker.DataBroker;

import java.util.Map;
import java.util.Set;

import nz.co.dorbelia.TestContracts;

import org.junit.jupiter.api.Test;

public class DatabrokerRuntimeInterfaceVerifierTest {

	@Test
	public void reportsMissingAndUnexpectedParametersOfAPopulateCall() throws Exception {
		DataBrokerInterface brokerInterface = TestContracts.readInterface(TestContracts.sample(), "customers");

		PopulateOperationVerifyResult wrong = DatabrokerRuntimeInterfaceVerifier.verifyPopulateOperation(brokerInterface,
				new DataBroker.PopulateDatasetContext("find", Map.of("region", "south", "colour", "red")), null);
		PopulateOperationVerifyResult exact = DatabrokerRuntimeInterfaceVerifier.verifyPopulateOperation(brokerInterface,
				new DataBroker.PopulateDatasetContext("find", Map.of("region", "south", "id", "7")), null);

		// The missing parameter comes back with its declared definition, so its type, number, can
		// be read from the result.
		assertEquals(Set.of("id"), wrong.getMissingParameters().keySet());
		assertEquals("number", wrong.getMissingParameters().get("id").getType());
		assertEquals(Set.of("colour"), wrong.getUnexpectedParameters().keySet());
		assertTrue(wrong.hasMissingParameters());
		assertTrue(wrong.hasUnexpectedParameters());
		assertTrue(wrong.hasProblems());
		assertTrue(exact.isPerfect());
		assertFalse(exact.hasProblems());
		// notify is a call operation in the sample, so as a populate call it gives null rather
		// than a result.
		assertNull(DatabrokerRuntimeInterfaceVerifier.verifyPopulateOperation(brokerInterface,
				new DataBroker.PopulateDatasetContext("notify", Map.of()), null));
	}
}
