/*
 * Lays the sample's 'customers' databroker contract out into a dataset tree and checks which child
 * rows belong to which parent row. Operations sit under the contract row, and parameters, fields
 * and metadata under each operation. Commit actions and their fields sit under the persistence
 * row.
 */
package nz.co.dorbelia.component.parsing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorbelia.core.dataset.Dataset;
import com.dorbelia.core.state.State;

import nz.co.dorbelia.TestContracts;

import org.junit.jupiter.api.Test;

public class ContractUtilsTest {

	@Test
	public void laysAContractOutAsRowsUnderTheirParentRows() throws Exception {
		Dataset container = new Dataset();

		ContractUtils.contractToDataset(container, new State(),
				TestContracts.read(TestContracts.sample()).getResult().getAllDataBrokerContracts().get("customers"));

		assertEquals(1, container.getRows().size());
		Dataset.Row contract = container.getRows().get(0);
		assertEquals("{name=customers}", contract.getFields().toString());
		assertEquals("[{name=find}, {name=list}]", rows(container, "populate-operations", contract));
		Dataset populate = container.getChildDatasets().get("populate-operations");
		Dataset.Row find = populate.getRows().get(0);
		// Parameter rows come in the order given here, region before id. A parameter without a
		// default prints its default-value as null.
		assertEquals("[{name=region, default-value=north, type=text, mandatory=no},"
				+ " {name=id, default-value=null, type=number, mandatory=yes}]", rows(populate, "parameters", find));
		// The list operation has no parameters, so no row of the parameters dataset belongs to its
		// row.
		assertEquals("[]", rows(populate, "parameters", populate.getRows().get(1)));
		assertEquals("[{name=id, mandatory=yes, key=yes}]", rows(populate, "input-fields", find));
		assertEquals("[{name=name, mandatory=yes, key=no}]", rows(populate, "output-fields", find));

		Dataset call = container.getChildDatasets().get("call-operations");
		assertEquals("[{name=notify}]", rows(container, "call-operations", contract));
		assertEquals("[{name=message, default-value=null, type=text, mandatory=yes}]",
				rows(call, "parameters", call.getRows().get(0)));
		assertEquals("[{key=async, value=yes}]", rows(call, "metadata", call.getRows().get(0)));

		Dataset persistence = container.getChildDatasets().get("persistence-operations");
		// The persistence row is found through the contract row it belongs to, not by its index.
		Dataset.Row persistenceRow = persistence.getRowsOf(contract).get(0);
		// The commit action is stored as its lowercase action string, unlike the enum name that
		// describe prints.
		assertEquals("[{action=update}]", rows(persistence, "commit-actions", persistenceRow));
		Dataset commitActions = persistence.getChildDatasets().get("commit-actions");
		assertEquals("[{name=id, mandatory=yes, key=yes}]",
				rows(commitActions, "input-fields", commitActions.getRows().get(0)));
	}

	/**
	 * Picks the named child dataset of parent and renders the field maps of the rows that belong
	 * to parentRow; no such rows print as [].
	 */
	private static String rows(Dataset parent, String child, Dataset.Row parentRow) {
		return parent.getChildDatasets().get(child).getRowsOf(parentRow).stream()
				.map(Dataset.Row::getFields).toList().toString();
	}
}
