/*
 * Turns a SOAP response string into CodeListItem objects. SoapReader locates the nodes named
 * resultName and only the first is read. state and count values found among its children go into
 * the public fields, and each CodeList child is passed to decodeCodeListItem, so callers read the
 * fields after the call.
 */
package sk.weldafen.microjob.storage;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import sk.welvilor.common.codelist.CodeListItem;
import sk.welvilor.common.http.SoapReader;

public class CodeListXMLStorage {

    /**
     * Holds the last state value parsed. It is never reset, so a response without state keeps the
     * earlier value, or 0 on a new instance.
     */
    public int resultState;
    /**
     * Holds the last count value parsed, and like resultState it keeps its earlier value when a
     * response has none.
     */
    public int resultCount;

    /**
     * Returns one item per CodeList child of the first result node, matched case-insensitively.
     * When no node named resultName exists the result is an empty list.
     */
    public ArrayList<CodeListItem> GetCodeListItemsFromResponse(String result, String resultName) throws Exception {
        ArrayList<CodeListItem> retVal = new ArrayList<CodeListItem>();
        NodeList nodes = SoapReader.getDocumentNodes(result, resultName);
        if (nodes.getLength() > 0) {
            Node xmlResultItem = nodes.item(0);
            NodeList n = xmlResultItem.getChildNodes();
            int childCount = n.getLength();
            for (int i = 0; i < childCount; i++) {
                Node child = n.item(i);
                // state and count may appear inside an init wrapper or directly under the result
                // node. Both forms set the same fields, and the one later in document order wins.
                if (child.getNodeName().equalsIgnoreCase("init")) {
                    NodeList xmlItems = child.getChildNodes();
                    int xmlItemsCount = xmlItems.getLength();
                    for (int j = 0; j < xmlItemsCount; j++) {
                        Node xmlItem = xmlItems.item(j);
                        if (xmlItem.getNodeName().equalsIgnoreCase("state"))
                        {
                            // parseInt takes the full text content, so "<state>0</state>" sets 0,
                            // while text with spaces or letters throws NumberFormatException out
                            // of the method.
                            resultState = Integer.parseInt(xmlItem.getTextContent());
                        }
                        else
                        if (xmlItem.getNodeName().equalsIgnoreCase("count"))
                        {
                            resultCount = Integer.parseInt(xmlItem.getTextContent());
                        }
                    }
                } else if (child.getNodeName().equalsIgnoreCase("state"))
                    resultState = Integer.parseInt(child.getTextContent());
                else if (child.getNodeName().equalsIgnoreCase("count"))
                    resultCount = Integer.parseInt(child.getTextContent());
                else if (child.getNodeName().equalsIgnoreCase("CodeList")) {
                    CodeListItem item = decodeCodeListItem(child);
                    if (item != null)
                        retVal.add(item);
                }
            }
            return retVal;
        } else {
            return retVal;
        }

    }

    /**
     * Sets only codeId and name from the CodeId and Name children. Other children, whitespace text
     * nodes included, are ignored, a repeated child overwrites the earlier one, and the result is
     * never null.
     */
    public static CodeListItem decodeCodeListItem(Node xmlItem) {
        CodeListItem item = new CodeListItem();
        NodeList xmlItemProps = xmlItem.getChildNodes();
        int xmlItemPropsCount = xmlItemProps.getLength();
        for (int k = 0; k < xmlItemPropsCount; k++) {
            Node xmlItemProp = xmlItemProps.item(k);
            if (xmlItemProp.getNodeName().equalsIgnoreCase("CodeId"))
                item.setCodeId(Integer.parseInt(xmlItemProp.getTextContent()));
            if (xmlItemProp.getNodeName().equalsIgnoreCase("Name"))
                item.setName(xmlItemProp.getTextContent());
        }
        return item;
    }

}
