/*
 * Builds a databroker contract from a streamed XML element and writes it back out as a DOM
 * element. makeFrom hands each child element to a ChildHandler, which keeps the first name and the
 * first databroker-interface it meets and logs every problem into one shared
 * ResourceCompilationInfo. The contract is built only once a name has been found. serialise
 * reverses this by emitting a name child followed by the interface.
 */
package nz.co.dorbelia.contract.databroker;

import com.dorbelia.contract.databroker.DataBrokerContract;
import com.dorbelia.contract.databroker.DataBrokerInterface;
import com.dorbelia.core.diagnostics.ResourceCompilationInfo;
import com.dorbelia.core.diagnostics.ResourceDiagnostic;
import com.dorbelia.core.diagnostics.SimpleResourceDiagnostic;
import com.dorbelia.framework.diagnostics.ResourceCompilationResult;

import javax.xml.stream.Location;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import nz.co.dorbelia.component.parsing.Utils;
import nz.co.dorbelia.component.parsing.XMLContractSerializableChild;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DataBrokerContractImpl
  implements DataBrokerContract, XMLContractSerializableChild
{
  private static String TAGNAME = "databroker-contract";
  private String _name;
  /**
   * Left null when the source XML has no databroker-interface element; setInterface is the only
   * writer.
   */
  private DataBrokerInterfaceImpl _interface;

  public DataBrokerContractImpl(String name) {
    this._name = name;
  }

  public String getName()
  {
    return this._name;
  }

  public void setInterface(DataBrokerInterfaceImpl dataBrokerInterface) {
    this._interface = dataBrokerInterface;
  }

  public DataBrokerInterface getInterface()
  {
    return this._interface;
  }

  public DataBrokerInterfaceImpl getDatabrokerInterface() {
    return this._interface;
  }

  /**
   * Does not check where the reader is positioned and relies on Utils.processChildElements to walk
   * the children. The result carries the collected diagnostics together with either the built
   * contract or null.
   */
  public static ResourceCompilationResult<DataBrokerContractImpl> makeFrom(XMLStreamReader reader) throws XMLStreamException {
    ResourceCompilationInfo compileInfo = new ResourceCompilationInfo();
    DataBrokerContractImpl result = null;

    ChildHandler handler = new ChildHandler(compileInfo);
    Utils.processChildElements(reader, handler);

    // A missing name is fatal: the error is flagged true and the result value stays null, even if
    // an interface was parsed.
    if (handler.name == null) {
      compileInfo.add(new SimpleResourceDiagnostic(
        ResourceDiagnostic.ResourceType.DATABROKER, 
        null, null, 
        "DataBroker contract is missing a 'name' element", 
        true));
      return new ResourceCompilationResult<>(
        result, 
        compileInfo);
    }

    result = new DataBrokerContractImpl(handler.name);

    if (handler.dataBrokerInterface != null) {
      result.setInterface(handler.dataBrokerInterface);
    }

    return new ResourceCompilationResult<>(result, compileInfo);
  }

  /**
   * Its public fields are its output, which makeFrom reads after the child walk ends. Tags other
   * than name and databroker-interface are passed over with no diagnostic.
   */
  public static class ChildHandler
    implements Utils.ElementHandler
  {
    public String name;
    public DataBrokerInterfaceImpl dataBrokerInterface;
    private ResourceCompilationInfo _compileInfo;

    public ChildHandler(ResourceCompilationInfo compileInfo)
    {
      this.name = null;
      this.dataBrokerInterface = null;

      this._compileInfo = compileInfo;
    }

    protected void recordError(Location location, String message) {
      this._compileInfo.add(new SimpleResourceDiagnostic(
        ResourceDiagnostic.ResourceType.DATABROKER, 
        null, 
        String.format("Line %s, column %s", location.getLineNumber(), location.getColumnNumber()), 
        message, 
        true));
    }

    public void handleElement(XMLStreamReader reader) throws XMLStreamException {
      String tagName = reader.getLocalName();

      if (tagName.equals("name")) {
        // The first name wins, and a later one only adds an error; its text is not read here.
        if (this.name != null) {
          recordError(reader.getLocation(), "Duplicate name elements");
          return;
        }

        try {
          this.name = reader.getElementText();
        } catch (XMLStreamException e) {
          recordError(reader.getLocation(), "Name element must only contain text");
        }
      } else if (tagName.equals("databroker-interface")) {
        if (this.dataBrokerInterface != null) {
          recordError(reader.getLocation(), "Duplicate databroker-interface elements");
          return;
        }

        // The nested parse is given this handler's compileInfo through addToAndIgnoreErrors, and
        // whatever that call returns is kept as the interface.
        this.dataBrokerInterface = DataBrokerInterfaceImpl.makeFrom(reader).addToAndIgnoreErrors(this._compileInfo);
      }
    }
  }
  public Element serialise(Document doc) {
    Element me = doc.createElement(getTagName());
    Element nameElement = doc.createElement("name");
    nameElement.setTextContent(getName());
    me.appendChild(nameElement);
    Utils.serialiseChild(getInterface(), doc, me);
    return me;
  }

  public String getTagName()
  {
    return TAGNAME;
  }
}
