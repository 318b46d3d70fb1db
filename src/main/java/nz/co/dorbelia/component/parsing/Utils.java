package nz.co.dorbelia.component.parsing;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Helpers shared by the contract parsers and serialisers.
 */
public class Utils
{
    /**
     * Handles one child element. The reader stands on the child's start element.
     */
    public interface ElementHandler
    {
        void handleElement(XMLStreamReader reader) throws XMLStreamException;
    }

    /**
     * The reader must stand on an element's start. Each direct child element is handed to the
     * handler; a child that the handler did not read through is then skipped to its end. Text,
     * comments and grandchildren are not handed on. Returns with the reader on the element's end.
     */
    public static void processChildElements(XMLStreamReader reader, ElementHandler handler)
            throws XMLStreamException
    {
        while (reader.next() != XMLStreamReader.END_ELEMENT)
        {
            if (reader.isStartElement())
            {
                handler.handleElement(reader);
                // A handler that read only attributes leaves the reader on the child's start
                if (reader.isStartElement())
                {
                    skipElement(reader);
                }
            }
        }
    }

    /**
     * Moves the reader from an element's start to its end.
     */
    private static void skipElement(XMLStreamReader reader) throws XMLStreamException
    {
        int depth = 1;
        while (depth > 0)
        {
            int event = reader.next();
            if (event == XMLStreamReader.START_ELEMENT)
                depth++;
            else if (event == XMLStreamReader.END_ELEMENT)
                depth--;
        }
    }

    /**
     * Appends the child's element to parent where the child can serialise itself; a null child
     * adds nothing.
     */
    public static void serialiseChild(Object child, Document doc, Element parent)
    {
        if (child instanceof XMLContractSerializableChild)
        {
            parent.appendChild(((XMLContractSerializableChild) child).serialise(doc));
        }
    }
}
