/*
 * Holds a set of data broker contracts keyed by name, builds that set from an XML stream and
 * writes it back as a DOM element. makeFrom(InputStream) creates a StAX reader, skips to the first
 * start element and hands the reader to makeFrom(XMLStreamReader). That method visits each child
 * element: databroker-contract elements are parsed and stored, while duplicate names and unknown
 * elements become diagnostics rather than exceptions. Diagnostics are collected in a
 * ResourceCompilationInfo returned with the result, and an XMLStreamException gives a null result
 * carrying one diagnostic. serialiseTo writes a root element with one child per stored contract.
 */
package nz.co.dorbelia.contract;

import com.dorbelia.contract.Contract;
import com.dorbelia.contract.databroker.DataBrokerContract;
import com.dorbelia.core.diagnostics.ResourceCompilationInfo;
import com.dorbelia.core.diagnostics.ResourceDiagnostic;
import com.dorbelia.core.diagnostics.SimpleResourceDiagnostic;
import com.dorbelia.framework.diagnostics.ResourceCompilationResult;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import nz.co.dorbelia.component.parsing.Utils;
import nz.co.dorbelia.contract.databroker.DataBrokerContractImpl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ContractImpl
implements
Contract
{
    /**
     * Used as the name of the root element that serialiseTo creates.
     */
    private static String TAGNAME = "contract";
    /**
     * Keyed by each contract's getName(). A put with an existing name replaces the earlier entry.
     */
    private HashMap<String, DataBrokerContractImpl> _dataBrokerContracts = new HashMap<String, DataBrokerContractImpl>();

    public void addDataBrokerContract(DataBrokerContractImpl dataBrokerContract)
    {
        _dataBrokerContracts.put(dataBrokerContract.getName(), dataBrokerContract);
    }

    @Override
	public Map<String, DataBrokerContract> getAllDataBrokerContracts()
    {
        // The copy is needed because a Map of DataBrokerContractImpl values is not a Map of
        // DataBrokerContract values under Java generics. Wrapping it as unmodifiable stops callers
        // from changing this view.
        Map<String, DataBrokerContract> ifaceContracts = new HashMap<String, DataBrokerContract>();
        for (String contract : _dataBrokerContracts.keySet())
        {
            ifaceContracts.put(contract, _dataBrokerContracts.get(contract));
        }
        return Collections.unmodifiableMap(ifaceContracts);
    }

    /**
     * Returns the live internal map, so changes made through it change this contract directly.
     */
    public Map<String, DataBrokerContractImpl> getDataBrokerContracts()
    {
        return _dataBrokerContracts;
    }

    public static ResourceCompilationResult<ContractImpl> makeFrom(XMLStreamReader reader)
            throws XMLStreamException
    {
        final ContractImpl result = new ContractImpl();

        final ResourceCompilationInfo compileInfo = new ResourceCompilationInfo();

        Utils.processChildElements(reader, new Utils.ElementHandler()
        {
            @Override
            public void handleElement(XMLStreamReader reader)
                    throws XMLStreamException
            {
                String localName = reader.getLocalName();

                if ("databroker-contract".equals(localName))
                {
                    DataBrokerContractImpl contract =
                        DataBrokerContractImpl.makeFrom(reader).addToAndIgnoreErrors(compileInfo);

                    // A contract that could not be read is left out; its diagnostic is kept.
                    if (contract == null)
                    {
                        return;
                    }

                    // Checks names against contracts already added, so the first contract with a
                    // given name is kept and each later one is reported and dropped.
                    if(result.getAllDataBrokerContracts().containsKey(contract.getName()))
                    {
                        compileInfo.add(
                            new SimpleResourceDiagnostic(
                                ResourceDiagnostic.ResourceType.DATABROKER,
                                null,
                                String.format("Line %s, column %s",
                                    reader.getLocation().getLineNumber(),
                                    reader.getLocation().getColumnNumber()),
                                "Duplicate DataBroker contracts for the name '" + contract.getName() + "'",
                                true));
                        return;
                    }

                    result.addDataBrokerContract(contract);
                }
                else
                {
                    // Any child element other than databroker-contract is reported with its local
                    // name and reader location, and parsing continues with the next element.
                    compileInfo.add(
                        new SimpleResourceDiagnostic(
                                ResourceDiagnostic.ResourceType.DATABROKER,
                                null,
                                String.format("Line %s, column %s",
                                        reader.getLocation().getLineNumber(),
                                        reader.getLocation().getColumnNumber()),
                                "Unrecognized element '" + localName + "'",
                                true));
                }
            }
        });

        return new ResourceCompilationResult<ContractImpl>(result, compileInfo);
    }

    public static ResourceCompilationResult<Contract> makeFrom(InputStream inStream)
    {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        // external entities are never resolved from contract files
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        ResourceCompilationInfo compileInfo = new ResourceCompilationInfo();

        XMLStreamReader streamReader = null;

        try
        {
            streamReader = factory.createXMLStreamReader(inStream);
            // Skips prolog events such as comments or processing instructions, so the reader is on
            // the root element when it is passed on.
            while (!streamReader.isStartElement())
                streamReader.next();

            ContractImpl result = makeFrom(streamReader).addToAndIgnoreErrors(compileInfo);

            return new ResourceCompilationResult<Contract>(result, compileInfo);
        }
        catch (XMLStreamException e)
        {
            // Covers failures both in creating the reader and while parsing. No location is given,
            // and the result is null.
            compileInfo.add(
                new SimpleResourceDiagnostic(
                        ResourceDiagnostic.ResourceType.DATABROKER,
                        null,
                        null,
                        "Error processing XML file: " + e.getMessage(),
                        true));

            return new ResourceCompilationResult<Contract>(null, compileInfo);
        }
    }

    @Override
    public void serialiseTo(Document document)
    {
        Element me = document.createElement(TAGNAME);
        // Under DOM rules a document may hold only one element child, so the document passed in
        // must not already have a root element.
        document.appendChild(me);

        // HashMap iteration order is unspecified, so contracts are not guaranteed to be written in
        // the order they were read.
        for (DataBrokerContractImpl brokerContract : _dataBrokerContracts.values())
        {
            Utils.serialiseChild(brokerContract, document, me);
        }
    }
}
