/*
 * Reads a contract file, prints it back as indented XML, then prints each databroker contract laid
 * out as nested dataset rows. With a second file, it compares each databroker interface of the
 * first file with the interface of the same name in the second. An operation name and NAME=VALUE
 * pairs after that are checked as a populate call against each interface. A second argument of "-"
 * skips the comparison, so a populate call can be checked without an implementation file. Each
 * step works only from the contract parsed at the start, so the steps do not depend on one
 * another.
 */
import com.dorbelia.contract.Contract;
import com.dorbelia.contract.databroker.DataBrokerContract;
import com.dorbelia.contract.databroker.compliance.PopulateOperationVerifyResult;
import com.dorbelia.contract.databroker.compliance.VerifyResult;
import com.dorbelia.core.databroker.DataBroker;
import com.dorbelia.core.dataset.Dataset;
import com.dorbelia.core.diagnostics.ResourceDiagnostic;
import com.dorbelia.core.state.State;
import com.dorbelia.framework.diagnostics.ResourceCompilationResult;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import nz.co.dorbelia.component.parsing.ContractUtils;
import nz.co.dorbelia.contract.ContractImpl;
import nz.co.dorbelia.contract.databroker.compliance.DataBrokerInterfaceVerifierImpl;
import nz.co.dorbelia.contract.databroker.compliance.DatabrokerRuntimeInterfaceVerifier;

import org.w3c.dom.Document;

/**
 * Runs the library's jobs on contract files, doing the platform's part with the stand-in in stubs/.
 *
 * java -cp target/classes example/ContractExample.java CONTRACT.xml [IMPLEMENTATION.xml|- [OPERATION [NAME=VALUE ...]]]
 */
public class ContractExample {

	public static void main(String[] args) throws Exception {
		// With no arguments the usage goes to standard error and the exit status is 2. A file that
		// yields no contract exits with status 1, after its diagnostics have been printed.
		if (args.length == 0) {
			System.err.println("usage: ContractExample CONTRACT.xml [IMPLEMENTATION.xml|- [OPERATION [NAME=VALUE ...]]]");
			System.exit(2);
		}
		Contract contract = read(args[0]);
		if (contract == null) {
			System.exit(1);
		}

		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		contract.serialiseTo(document);
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		// Sets two spaces per nesting level through the indent-amount key that the JDK's default
		// transformer reads; INDENT alone does not fix the width.
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		transformer.transform(new DOMSource(document), new StreamResult(System.out));

		for (DataBrokerContract broker : contract.getAllDataBrokerContracts().values()) {
			Dataset dataset = new Dataset();
			// Each broker gets its own fresh dataset and State, so rows of one contract never mix
			// with another's.
			ContractUtils.contractToDataset(dataset, new State(), broker);
			System.out.println("\nDatasets of '" + broker.getName() + "':");
			// Starts from the top-level rows; printRows descends into the child datasets from
			// there.
			printRows(dataset, dataset.getRows(), "  ");
		}

		if (args.length > 1 && !args[1].equals("-")) {
			Contract implementation = read(args[1]);
			for (DataBrokerContract broker : contract.getAllDataBrokerContracts().values()) {
				// When the implementation file yields no contract, every broker reports that the
				// implementation has no such contract, below that file's diagnostics.
				DataBrokerContract implemented = implementation == null ? null
						: implementation.getAllDataBrokerContracts().get(broker.getName());
				System.out.print("\nCompliance of '" + broker.getName() + "': ");
				if (implemented == null) {
					System.out.println("the implementation has no such contract");
				} else {
					VerifyResult result = new DataBrokerInterfaceVerifierImpl()
							.compareDataBrokerInterfaces(broker.getInterface(), implemented.getInterface());
					// The result's own text ends with a newline, so only the perfect case adds
					// one.
					System.out.print(result.isPerfect() ? "perfect\n" : "\n" + result);
				}
			}
		}

		if (args.length > 2) {
			Map<String, String> parameters = new LinkedHashMap<String, String>();
			for (int i = 3; i < args.length; i++) {
				// The limit of 2 keeps any further '=' in the value: "filter=a=b" gives name
				// "filter" and value "a=b". A word with no '=' maps to an empty value, and a
				// repeated name keeps its last value.
				String[] pair = args[i].split("=", 2);
				parameters.put(pair[0], pair.length > 1 ? pair[1] : "");
			}
			for (DataBrokerContract broker : contract.getAllDataBrokerContracts().values()) {
				PopulateOperationVerifyResult result = DatabrokerRuntimeInterfaceVerifier.verifyPopulateOperation(
						broker.getInterface(), new DataBroker.PopulateDatasetContext(args[2], parameters), null);
				System.out.print("\nPopulate call '" + args[2] + "' of '" + broker.getName() + "': ");
				if (result == null) {
					System.out.println("the operation is not declared");
				} else if (result.isPerfect()) {
					System.out.println("perfect");
				} else {
					System.out.println("\n  missing parameters: " + result.getMissingParameters().keySet()
							+ "\n  unexpected parameters: " + result.getUnexpectedParameters().keySet());
				}
			}
		}
	}

	/**
	 * Reads a contract file and prints its diagnostics; null where no contract came back.
	 */
	private static Contract read(String file) throws IOException {
		// try-with-resources closes the file whether parsing returns or throws. A file that cannot
		// be opened raises the IOException out of main.
		try (InputStream in = new FileInputStream(file)) {
			ResourceCompilationResult<Contract> read = ContractImpl.makeFrom(in);
			// Diagnostics are printed even when a contract comes back, so a partly broken file
			// still shows what was left out.
			for (ResourceDiagnostic diagnostic : read.getInfo().getDiagnostics()) {
				System.out.println(file + ": " + diagnostic);
			}
			return read.getResult();
		}
	}

	/**
	 * Prints each row, then under it the rows of each child dataset that belong to it.
	 */
	private static void printRows(Dataset dataset, List<Dataset.Row> rows, String indent) {
		for (Dataset.Row row : rows) {
			System.out.println(indent + row.getFields());
			// For each row, every child dataset is searched for the rows whose parent is this row.
			// The dataset's name prints two spaces deeper and its rows four spaces deeper,
			// recursively. So the customers row is followed by "populate-operations:", then
			// {name=find}, then find's "parameters:" and their rows.
			for (Map.Entry<String, Dataset> child : dataset.getChildDatasets().entrySet()) {
				List<Dataset.Row> childRows = child.getValue().getRowsOf(row);
				if (!childRows.isEmpty()) {
					System.out.println(indent + "  " + child.getKey() + ":");
					printRows(child.getValue(), childRows, indent + "    ");
				}
			}
		}
	}
}
