package nz.co.dorbelia.component.parsing;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This interface defines a method for serialising an object to XML.
 */
public interface XMLContractSerializableChild
{

    /**
     * Returns this object as an element created from xmlDocument.
     */
    Element serialise(Document xmlDocument);

    String getTagName();

}
