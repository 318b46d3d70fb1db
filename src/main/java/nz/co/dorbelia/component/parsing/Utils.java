package nz.co.dorbelia.component.parsing;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.util.StreamReaderDelegate;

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
     * handler; what the handler leaves unread of a child is then skipped, wherever it stops. Text,
     * comments and grandchildren are not handed on. Returns with the reader on the element's end.
     */
    public static void processChildElements(XMLStreamReader reader, ElementHandler handler)
            throws XMLStreamException
    {
        DepthCountingReader counted = new DepthCountingReader(reader);
        while (counted.next() != XMLStreamReader.END_ELEMENT || counted._depth >= 0)
        {
            if (counted.isStartElement() && counted._depth == 1)
            {
                handler.handleElement(counted);
            }
        }
    }

    /**
     * Counts how deep the reader stands below the element it started on, whatever reads from it.
     */
    private static class DepthCountingReader extends StreamReaderDelegate
    {
        private int _depth = 0;

        DepthCountingReader(XMLStreamReader reader)
        {
            super(reader);
        }

        @Override
        public int next() throws XMLStreamException
        {
            int event = super.next();
            if (event == START_ELEMENT)
                _depth++;
            else if (event == END_ELEMENT)
                _depth--;
            return event;
        }

        /**
         * Reads through next(), so that the text's end is counted; stops on a child element.
         */
        @Override
        public String getElementText() throws XMLStreamException
        {
            StringBuilder text = new StringBuilder();
            for (int event = next(); event != END_ELEMENT; event = next())
            {
                if (event == START_ELEMENT)
                    throw new XMLStreamException("Element must only contain text", getLocation());
                if (event == CHARACTERS || event == CDATA || event == SPACE || event == ENTITY_REFERENCE)
                    text.append(getText());
            }
            return text.toString();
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
