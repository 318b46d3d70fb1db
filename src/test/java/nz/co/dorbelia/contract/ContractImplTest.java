/*
 * Parses variations of the sample contract and checks three things. First, what the parser reports
 * for duplicates, unknown elements and malformed parts. Second, that a contract written to a DOM
 * and read back describes the same interface. Third, that a fault in one databroker contract or
 * part drops only that piece and keeps the rest. Interfaces are compared through
 * TestContracts.describe.
 */
package nz.co.dorbelia.contract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorbelia.component.databroker.Field;
import com.dorbelia.contract.Contract;
import com.dorbelia.contract.databroker.DataBrokerInterface;
import com.dorbelia.contract.databroker.compliance.VerifyResult;
import com.dorbelia.core.diagnostics.ResourceDiagnostic;
import com.dorbelia.framework.diagnostics.ResourceCompilationResult;

import java.io.StringWriter;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import nz.co.dorbelia.TestContracts;
import nz.co.dorbelia.contract.databroker.DataBrokerInterfaceImpl;
import nz.co.dorbelia.contract.databroker.compliance.DataBrokerInterfaceVerifierImpl;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

public class ContractImplTest {

	@Test
	public void readsEveryPartAndReportsARepeatedNameAndAnUnknownElement() throws Exception {
		// The second 'customers' contract and the unknown notes element are inserted just before
		// the root's end tag, so they follow the sample's own contract.
		String xml = TestContracts.sample().replace("</contract>",
				"<databroker-contract><name>customers</name></databroker-contract><notes/></contract>");

		ResourceCompilationResult<Contract> read = TestContracts.read(xml);

		List<ResourceDiagnostic> diagnostics = read.getInfo().getDiagnostics();
		// Exactly two diagnostics come back, in document order. The duplicate is reported and does
		// not replace the earlier contract, because the full sample interface is still described
		// below.
		assertEquals(2, diagnostics.size());
		assertTrue(diagnostics.get(0).toString().endsWith("Duplicate DataBroker contracts for the name 'customers'"));
		assertTrue(diagnostics.get(1).toString().endsWith("Unrecognized element 'notes'"));
		// The closing quotes follow the last line, so the text block has no trailing newline,
		// matching describe's join; the lines are in sorted order.
		assertEquals("""
				binding archive required=false {}
				binding crm required=true {pool=main}
				call notify ParameterInfo(name=message) [ type: text, default: null, mandatory: true ] {length=140}
				call notify metadata {async=yes}
				commit UPDATE input id key=true mandatory=true {}
				commit UPDATE metadata {lock=row}
				commit UPDATE output version key=false mandatory=false {}
				interface metadata {owner=sales}
				persistence ParameterInfo(name=user) [ type: text, default: null, mandatory: false ] {}
				persistence metadata {audit=on}
				populate find ParameterInfo(name=id) [ type: number, default: null, mandatory: true ] {}
				populate find ParameterInfo(name=region) [ type: text, default: north, mandatory: false ] {}
				populate find input id key=true mandatory=true {label=Customer id}
				populate find metadata {cache=5m}
				populate find output name key=false mandatory=true {}
				populate list metadata {}""",
				TestContracts.describe(read.getResult().getAllDataBrokerContracts().get("customers").getInterface()));
	}

	@Test
	public void aContractWrittenBackReadsTheSame() throws Exception {
		Contract first = TestContracts.read(TestContracts.sample()).getResult();
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		first.serialiseTo(document);
		StringWriter xml = new StringWriter();
		// The identity transform is given no output properties, so the text read back has no added
		// indentation.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(xml));

		ResourceCompilationResult<Contract> second = TestContracts.read(xml.toString());

		// No diagnostics at all, so nothing that serialising writes is rejected by the parser.
		assertEquals(List.of(), second.getInfo().getDiagnostics());
		DataBrokerInterface before = first.getAllDataBrokerContracts().get("customers").getInterface();
		DataBrokerInterface after = second.getResult().getAllDataBrokerContracts().get("customers").getInterface();
		assertEquals(TestContracts.describe(before), TestContracts.describe(after));
		// The interface's own name, which describe does not cover, also survives the round trip.
		assertEquals("customers-api", ((DataBrokerInterfaceImpl) after).getName());
		VerifyResult result = new DataBrokerInterfaceVerifierImpl().compareDataBrokerInterfaces(before, after);
		// The verifier's text is the failure message, so it lists whatever differs.
		assertTrue(result.isPerfect(), result.toString());
	}

	@Test
	public void aMistakeInOnePartGivesTheRestOfTheContractBack() throws Exception {
		String sample = TestContracts.sample();

		// The first two cases append a second contract 'orders', so a broken 'customers' still
		// leaves one readable contract behind.
		String withOrders = sample.replace("</contract>",
				"<databroker-contract><name>orders</name></databroker-contract></contract>");
		// With its name element removed, 'customers' is dropped with a single diagnostic and
		// 'orders' is still read.
		ResourceCompilationResult<Contract> noName = TestContracts.read(withOrders.replace("<name>customers</name>", ""));
		assertEquals(Set.of("orders"), noName.getResult().getAllDataBrokerContracts().keySet());
		assertEquals(1, noName.getInfo().getDiagnostics().size());
		assertTrue(noName.getInfo().getDiagnostics().get(0).toString()
				.endsWith("DataBroker contract is missing a 'name' element"));

		ResourceCompilationResult<Contract> elementInName = TestContracts.read(
				withOrders.replace("<name>customers</name>", "<name>cust<b/>omers</name>"));
		assertEquals(Set.of("orders"), elementInName.getResult().getAllDataBrokerContracts().keySet());
		List<ResourceDiagnostic> diagnostics = elementInName.getInfo().getDiagnostics();
		assertEquals(2, diagnostics.size());
		assertTrue(diagnostics.get(0).toString().endsWith("Name element must only contain text"));

		// Without its type attribute the commit action is dropped, but the persistence parameter
		// 'user' beside it is still read.
		DataBrokerInterface noType = TestContracts.readInterface(sample.replace(" type=\"update\"", ""), "customers");
		assertTrue(noType.getPersistenceOperations().getContractCommitActions().isEmpty());
		assertEquals(Set.of("user"), noType.getPersistenceOperations().getAllParameters().keySet());

		// With its key and mandatory attributes removed, a field is neither key nor mandatory.
		DataBrokerInterface noFlags = TestContracts.readInterface(
				sample.replace("name=\"name\" key=\"false\" mandatory=\"true\"", "name=\"name\""), "customers");
		Field name = noFlags.getAllPopulateOperations().get("find").getAllOutputFields().get("name");
		assertFalse(name.isKey());
		assertFalse(name.isMandatory());
	}
}
