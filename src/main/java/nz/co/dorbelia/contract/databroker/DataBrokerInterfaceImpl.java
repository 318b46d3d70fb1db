/*
 * Models a databroker interface (its name, named populate and call operations, datasource
 * bindings, persistence operations and string metadata) and converts it between streamed XML and
 * DOM. makeFrom creates an empty instance and lets LocalHandler dispatch on each child tag.
 * Container elements are walked again by per-kind contents handlers, which all write into the same
 * instance and the same ResourceCompilationInfo. Within each kind, entries are keyed by name and
 * the first occurrence wins, so later duplicates only add an error, while unknown top-level tags
 * add a warning. serialise writes the state back using the tag names the parser accepts.
 */
package nz.co.dorbelia.contract.databroker;

import com.dorbelia.component.databroker.CallOperation;
import com.dorbelia.component.databroker.DataSourceBinding;
import com.dorbelia.component.databroker.PersistenceOperations;
import com.dorbelia.component.databroker.PopulateOperation;
import com.dorbelia.contract.databroker.DataBrokerInterface;
import com.dorbelia.core.diagnostics.ResourceCompilationInfo;
import com.dorbelia.core.diagnostics.ResourceDiagnostic;
import com.dorbelia.core.diagnostics.SimpleResourceDiagnostic;
import com.dorbelia.framework.diagnostics.ResourceCompilationResult;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.stream.Location;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import nz.co.dorbelia.component.databroker.CallOperationImpl;
import nz.co.dorbelia.component.databroker.DataSourceBindingImpl;
import nz.co.dorbelia.component.databroker.PersistenceOperationsImpl;
import nz.co.dorbelia.component.databroker.PopulateOperationImpl;
import nz.co.dorbelia.component.parsing.Utils;
import nz.co.dorbelia.component.parsing.XMLContractSerializableChild;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DataBrokerInterfaceImpl
  implements DataBrokerInterface, XMLContractSerializableChild
{
  private static String TAGNAME = "databroker-interface";
  private String _name;

  /**
   * All four maps are LinkedHashMaps, so iteration and serialised output follow first-insertion
   * order; putting an existing key again replaces the value but keeps its original position.
   */
  private Map<String, PopulateOperationImpl> _populateOperations = new LinkedHashMap<>();
  private Map<String, CallOperationImpl> _callOperations = new LinkedHashMap<>();
  private Map<String, DataSourceBinding> _dataSourceBindings = new LinkedHashMap<>();
  private Map<String, String> _metadata = new LinkedHashMap<>();
  /**
   * Starts as an empty-constructed instance, so an interface parsed without a
   * persistence-operations element still has an object here; LocalHandler replaces it outright
   * when that element appears.
   */
  private PersistenceOperationsImpl _persistenceOperations = new PersistenceOperationsImpl();

  public PersistenceOperations getAllPersistenceOperations()
  {
    return this._persistenceOperations;
  }

  public PersistenceOperationsImpl getPersistenceOperations() {
    return this._persistenceOperations;
  }

  /**
   * Returns the live backing map, so callers can change the interface's contents through it,
   * unlike the getAll variants.
   */
  public Map<String, PopulateOperationImpl> getPopulateOperations()
  {
    return this._populateOperations;
  }

  /**
   * Copies into a fresh map only to widen the value type to PopulateOperation, then wraps it
   * read-only. The snapshot does not follow later additions, and each call makes one pass over all
   * entries.
   */
  public Map<String, PopulateOperation> getAllPopulateOperations() {
    Map<String, PopulateOperation> populateOperations = new LinkedHashMap<>();
    for (String operation : this._populateOperations.keySet()) {
      populateOperations.put(operation, this._populateOperations.get(operation));
    }
    return Collections.unmodifiableMap(populateOperations);
  }

  public Map<String, CallOperationImpl> getCallOperations() {
    return this._callOperations;
  }

  public Map<String, CallOperation> getAllCallOperations() {
    Map<String, CallOperation> callOperations = new LinkedHashMap<>();
    for (String operation : this._callOperations.keySet()) {
      callOperations.put(operation, this._callOperations.get(operation));
    }
    return Collections.unmodifiableMap(callOperations);
  }

  /**
   * Unlike the two operation getters, this wraps the live map without copying, so the read-only
   * view reflects bindings added later.
   */
  public Map<String, DataSourceBinding> getAllDataSourceBindings() {
    return Collections.unmodifiableMap(this._dataSourceBindings);
  }

  /**
   * Keyed by the operation's own name, so adding a second operation with the same name replaces
   * the first; the duplicate checks live in the parsing handlers, not here.
   */
  public void addPopulateOperation(PopulateOperationImpl operation) {
    this._populateOperations.put(operation.getName(), operation);
  }

  public void addCallOperation(CallOperationImpl operation) {
    this._callOperations.put(operation.getName(), operation);
  }

  public void addDatasourceBinding(DataSourceBinding binding) {
    this._dataSourceBindings.put(binding.getDataSourceName(), binding);
  }

  public void addMetadataField(String fieldName, String value) {
    this._metadata.put(fieldName, value);
  }

  public Map<String, String> getMetadata() {
    return Collections.unmodifiableMap(this._metadata);
  }

  public String getName() {
    return this._name;
  }

  public void setName(String name) {
    this._name = name;
  }

  public static ResourceCompilationResult<DataBrokerInterfaceImpl> makeFrom(XMLStreamReader reader) throws XMLStreamException {
    ResourceCompilationInfo compileInfo = new ResourceCompilationInfo();
    // A misplaced reader is rejected with an unchecked exception rather than a diagnostic, so this
    // case never appears in a returned result.
    if (!reader.isStartElement()) {
      throw new IllegalArgumentException("Stream Reader is not positioned at start of an element");
    }

    DataBrokerInterfaceImpl result = new DataBrokerInterfaceImpl();
    Utils.ElementHandler handler = new LocalHandler(result, compileInfo);
    Utils.processChildElements(reader, handler);

    // No recorded diagnostic stops the instance from being returned; it comes back with whatever
    // errors and warnings the handlers added.
    return new ResourceCompilationResult<>(result, compileInfo);
  }

  /**
   * Shared by every handler in this class so that all of them report into the one
   * ResourceCompilationInfo given at construction.
   */
  private static abstract class HandlerBase
    implements Utils.ElementHandler
  {
    private ResourceCompilationInfo _compileInfo;

    public HandlerBase(ResourceCompilationInfo compileInfo)
    {
      this._compileInfo = compileInfo;
    }

    protected ResourceCompilationInfo getCompileInfo() {
      return this._compileInfo;
    }

    protected void recordError(Location location, String message) {
      this._compileInfo.add(new SimpleResourceDiagnostic(
        ResourceDiagnostic.ResourceType.DATABROKER, 
        null, 
        String.format("Line %s, column %s", location.getLineNumber(), location.getColumnNumber()), 
        message, 
        true));
    }

    /**
     * Differs from recordError only in passing false as the last argument; it is used for
     * unrecognised tags.
     */
    protected void recordWarning(Location location, String message)
    {
      this._compileInfo.add(new SimpleResourceDiagnostic(
        ResourceDiagnostic.ResourceType.DATABROKER, 
        null, 
        String.format("Line %s, column %s", location.getLineNumber(), location.getColumnNumber()), 
        message, 
        false));
    }
  }

  public static class LocalHandler extends HandlerBase
  {
    private DataBrokerInterfaceImpl _toFill;

    public LocalHandler(DataBrokerInterfaceImpl filling, ResourceCompilationInfo compileInfo)
    {
      super(compileInfo);
      this._toFill = filling;
    }

    public void handleElement(XMLStreamReader reader) throws XMLStreamException {
      String tagName = reader.getLocalName();

      // Tags are matched ignoring case, so 'Populate-Operations' selects populateOperations;
      // anything unmatched becomes invalidElement and reaches the default branch.
      ChildElement element = ChildElement.fromString(tagName);
      switch (element) {
      case populateOperations:
        // The three container cases reuse this handler's compileInfo and target instance, so
        // entries from repeated container elements accumulate in the same maps and are checked for
        // duplicates against each other.
        Utils.ElementHandler populateOperationsHandler = new PopulateOperationsContentsHandler(this._toFill, getCompileInfo());
        Utils.processChildElements(reader, populateOperationsHandler);
        break;
      case callOperations:
        Utils.ElementHandler callOperationsHandler = new CallOperationsContentsHandler(this._toFill, getCompileInfo());
        Utils.processChildElements(reader, callOperationsHandler);
        break;
      case dataSourceBindings:
        Utils.ElementHandler dataSourceBindingsHandler = new DataSourceBindingsContentsHandler(this._toFill, getCompileInfo());
        Utils.processChildElements(reader, dataSourceBindingsHandler);
        break;
      case persistenceOperations:
        // A later persistence-operations element replaces an earlier one without any diagnostic.
        PersistenceOperationsImpl persistenceOperations = PersistenceOperationsImpl.makeFrom(reader);
        this._toFill._persistenceOperations = persistenceOperations;
        break;
      case name:
        // A later name element overwrites an earlier one. Unlike the contract's name handling, an
        // XMLStreamException from getElementText is not caught here and propagates out of
        // makeFrom.
        this._toFill.setName(reader.getElementText());
        break;
      case metadata:
        // Metadata entries go straight into the private map through a handler nested in
        // PersistenceOperationsImpl, not through addMetadataField.
        Utils.processChildElements(reader, new PersistenceOperationsImpl.MetadataHandler.DataHandler(this._toFill._metadata));
        break;
      default:
        recordWarning(reader.getLocation(), "Unrecognized element '" + tagName + "'");
      }
    }

    private static enum ChildElement
    {
      name("name"), populateOperations("populate-operations"), callOperations("call-operations"), dataSourceBindings("datasource-bindings"), persistenceOperations("persistence-operations"), metadata("metadata"), invalidElement(null);

      private String _tagName;

      private ChildElement(String tagName) { this._tagName = tagName; }

      public String getTagName()
      {
        return this._tagName;
      }

      /**
       * Scans the constants in declaration order. invalidElement's null tag never matches
       * equalsIgnoreCase, so it is returned only as the fallback, including for a null tagName.
       */
      public static ChildElement fromString(String tagName) {
        if (tagName != null) {
          for (ChildElement childElement : values()) {
            if (tagName.equalsIgnoreCase(childElement.getTagName())) {
              return childElement;
            }
          }
        }
        return invalidElement;
      }
    }
  }

  private static class PopulateOperationsContentsHandler extends HandlerBase
  {
    private DataBrokerInterfaceImpl _toFill;

    public PopulateOperationsContentsHandler(DataBrokerInterfaceImpl toFill, ResourceCompilationInfo compileInfo)
    {
      super(compileInfo);
      this._toFill = toFill;
    }

    public void handleElement(XMLStreamReader reader) throws XMLStreamException
    {
      String tagName = reader.getLocalName();
      // Only populate-operation children, in any letter case, are parsed; other tags are passed
      // over without a warning.
      if (tagName.toLowerCase().equals("populate-operation")) {
        PopulateOperationImpl operationImpl = PopulateOperationImpl.makeFrom(reader);
        // A name already present keeps the first operation and discards the new one after an
        // error; two operations named 'load' leave only the first. Each check copies the whole map
        // through getAllPopulateOperations.
        if (this._toFill.getAllPopulateOperations().containsKey(operationImpl.getName())) {
          recordError(reader.getLocation(), 
            "Duplicate populate operation with name '" + operationImpl.getName() + "'");
        }
        else this._toFill.addPopulateOperation(operationImpl); 
      }
    }
  }

  private static class CallOperationsContentsHandler extends HandlerBase {
    private DataBrokerInterfaceImpl _toFill;

    public CallOperationsContentsHandler(DataBrokerInterfaceImpl toFill, ResourceCompilationInfo compileInfo) { super(compileInfo);
      this._toFill = toFill; }

    public void handleElement(XMLStreamReader reader) throws XMLStreamException
    {
      String tagName = reader.getLocalName();
      if (tagName.toLowerCase().equals("call-operation")) {
        CallOperationImpl operationImpl = CallOperationImpl.makeFrom(reader);
        // Applies the same first-wins rule as populate operations, keyed by call operation name.
        if (this._toFill.getAllCallOperations().containsKey(operationImpl.getName())) {
          recordError(reader.getLocation(), 
            "Duplicate call operation with name '" + operationImpl.getName() + "'");
        }
        else this._toFill.addCallOperation(operationImpl); 
      }
    }
  }

  private static class DataSourceBindingsContentsHandler extends HandlerBase {
    private DataBrokerInterfaceImpl _toFill;

    public DataSourceBindingsContentsHandler(DataBrokerInterfaceImpl toFill, ResourceCompilationInfo compileInfo) {
      super(compileInfo);
      this._toFill = toFill;
    }

    public void handleElement(XMLStreamReader reader) throws XMLStreamException {
      String tagName = reader.getLocalName();
      if (tagName.toLowerCase().equals("datasource-binding")) {
        DataSourceBindingImpl bindingImpl = DataSourceBindingImpl.makeFrom(reader);
        // Duplicates are detected by data source name, the same key addDatasourceBinding uses.
        if (this._toFill.getAllDataSourceBindings().containsKey(bindingImpl.getDataSourceName())) {
          recordError(reader.getLocation(), 
            "Duplicate datasource binding with name '" + bindingImpl.getDataSourceName() + "'");
        }
        else this._toFill.addDatasourceBinding(bindingImpl); 
      }
    }
  }
  /**
   * Writes children in a fixed order: name, populate, call, bindings, persistence, then metadata.
   * The three containers are written even when empty. Their lower-case tags match what the parser
   * accepts.
   */
  public Element serialise(Document doc) {
    Element me = doc.createElement(getTagName());

    // Written only where there is a name, as the parser reads a missing name element as none.
    if (this._name != null) {
      Element nameEl = doc.createElement("name");
      nameEl.setTextContent(this._name);
      me.appendChild(nameEl);
    }

    // Each operation is handed to Utils.serialiseChild with this container as parent, in map
    // insertion order.
    Element populateOpsEl = doc.createElement("populate-operations");
    Iterator<PopulateOperationImpl> populateIterator = this._populateOperations.values().iterator();
    while (populateIterator.hasNext()) {
      PopulateOperation popOp = populateIterator.next();
      Utils.serialiseChild(popOp, doc, populateOpsEl);
    }

    me.appendChild(populateOpsEl);

    Element callOpsEl = doc.createElement("call-operations");
    Iterator<CallOperationImpl> callIterator = this._callOperations.values().iterator();
    while (callIterator.hasNext()) {
      CallOperation callOp = callIterator.next();
      Utils.serialiseChild(callOp, doc, callOpsEl);
    }

    me.appendChild(callOpsEl);

    Element datasourceBindsEl = doc.createElement("datasource-bindings");
    for (DataSourceBinding datasourceBinding : this._dataSourceBindings.values()) {
      Utils.serialiseChild(datasourceBinding, doc, datasourceBindsEl);
    }

    me.appendChild(datasourceBindsEl);

    // Placed after the bindings and before any metadata, directly under the interface element
    // rather than inside a container.
    Utils.serialiseChild(this._persistenceOperations, doc, me);

    // Metadata is left out entirely when the map is empty, so no empty metadata element is
    // emitted.
    if (!this._metadata.isEmpty()) {
      me.appendChild(serialiseMetadata(doc));
    }
    return me;
  }

  /**
   * Each entry becomes a data element carrying name and value attributes, in insertion order; for
   * example, key owner with value ops gives a data element whose name attribute is owner and whose
   * value attribute is ops.
   */
  private Element serialiseMetadata(Document doc) {
    Element metadata = doc.createElement("metadata");

    for (String key : this._metadata.keySet()) {
      Element data = doc.createElement("data");
      data.setAttribute("name", key);
      data.setAttribute("value", this._metadata.get(key));

      metadata.appendChild(data);
    }
    return metadata;
  }

  public String getTagName() {
    return TAGNAME;
  }
}
