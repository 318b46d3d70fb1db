/*
 * Loads the sample contract from the test resources, parses contract text, and reduces a
 * databroker interface to comparable text. describe writes one line per operation, parameter,
 * field, binding and commit action, then sorts the lines. Two interfaces with equal parts
 * therefore give equal strings whatever order their maps iterate in, and the tests compare
 * interfaces that way.
 */
package nz.co.dorbelia;

import com.dorbelia.component.databroker.Field;
import com.dorbelia.component.databroker.Parameter;
import com.dorbelia.component.databroker.PersistenceOperations;
import com.dorbelia.contract.Contract;
import com.dorbelia.contract.databroker.DataBrokerInterface;
import com.dorbelia.framework.diagnostics.ResourceCompilationResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import nz.co.dorbelia.contract.ContractImpl;

/**
 * The sample contract of the tests and the means to read and compare contracts.
 */
public class TestContracts {

	/**
	 * The text of the sample contract: one databroker contract 'customers' with every kind of part.
	 */
	public static String sample() throws IOException {
		// The resource must be on the test classpath. It is decoded as UTF-8, which matches how
		// read encodes text back into bytes.
		try (InputStream in = TestContracts.class.getResourceAsStream("/contract.xml")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static ResourceCompilationResult<Contract> read(String xml) {
		return ContractImpl.makeFrom(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Expects the text to parse and to hold a contract of that name; otherwise a null along the
	 * chain throws a NullPointerException rather than being returned.
	 */
	public static DataBrokerInterface readInterface(String xml, String contractName) {
		return read(xml).getResult().getAllDataBrokerContracts().get(contractName).getInterface();
	}

	/**
	 * Every part of an interface as sorted lines of text.
	 */
	public static String describe(DataBrokerInterface iface) {
		List<String> lines = new ArrayList<String>();
		// Each line begins with the part's kind and name, so after sorting the lines of one
		// operation sit together. For example, all "populate find ..." lines come before "populate
		// list metadata {}".
		lines.add("interface metadata " + iface.getMetadata());
		iface.getAllPopulateOperations().forEach((name, operation) -> {
			lines.add("populate " + name + " metadata " + operation.getMetadata());
			addParameters(lines, "populate " + name, operation.getAllParameters());
			addFields(lines, "populate " + name + " input", operation.getAllInputFields());
			addFields(lines, "populate " + name + " output", operation.getAllOutputFields());
		});
		iface.getAllCallOperations().forEach((name, operation) -> {
			lines.add("call " + name + " metadata " + operation.getMetadata());
			addParameters(lines, "call " + name, operation.getAllParameters());
		});
		iface.getAllDataSourceBindings().forEach((name, binding) ->
				lines.add("binding " + name + " required=" + binding.isRequired() + " " + binding.getMetadata()));
		PersistenceOperations persistence = iface.getPersistenceOperations();
		lines.add("persistence metadata " + persistence.getMetadata());
		addParameters(lines, "persistence", persistence.getAllParameters());
		// Commit actions are keyed by their action type, which prints as the enum constant, as in
		// "commit UPDATE metadata {lock=row}".
		persistence.getContractCommitActions().forEach((type, action) -> {
			lines.add("commit " + type + " metadata " + action.getMetadata());
			addFields(lines, "commit " + type + " input", action.getAllInputFields());
			addFields(lines, "commit " + type + " output", action.getAllOutputFields());
		});
		Collections.sort(lines);
		return String.join("\n", lines);
	}

	private static void addParameters(List<String> lines, String prefix, Map<String, Parameter> parameters) {
		// A parameter prints through its own toString, which carries its name, type, default and
		// mandatory flag. Fields print their map key and both flags instead.
		parameters.forEach((name, parameter) -> lines.add(prefix + " " + parameter + " " + parameter.getMetadata()));
	}

	private static void addFields(List<String> lines, String prefix, Map<String, Field> fields) {
		fields.forEach((name, field) -> lines.add(prefix + " " + name + " key=" + field.isKey()
				+ " mandatory=" + field.isMandatory() + " " + field.getMetadata()));
	}
}
