/*
 * Turns a SOAP response string into Category objects. SoapReader finds the nodes named resultName,
 * and only the first one is read. While its children are walked, any state and count values are
 * written into the public fields, and category elements are handed to decodeCategory. Callers read
 * resultState and resultCount after a Get call, because those values are not returned.
 */
package sk.weldafen.microjob.storage;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import sk.welvilor.common.http.SoapReader;
import sk.weldafen.microjob.entity.Category;

public class CategoryXMLStorage {

    /**
     * Set from the last state element a Get call saw. Neither Get method resets it, so a response
     * without state leaves the earlier value, or 0 on a new instance.
     */
    public int resultState;
    /**
     * Only GetCategorysFromResponse sets this, and like resultState it keeps its earlier value
     * when a response has no count.
     */
    public int resultCount;

    /**
     * Returns one Category per CodeList child of the result node, matched case-insensitively. When
     * no node named resultName exists the list is empty and both fields are left untouched.
     */
    public ArrayList<Category> GetCategorysFromResponse(String result, String resultName) throws Exception {
        ArrayList<Category> retVal = new ArrayList<Category>();
        NodeList nodes = SoapReader.getDocumentNodes(result, resultName);
        if (nodes.getLength() > 0) {
            Node xmlResultItem = nodes.item(0);
            NodeList n = xmlResultItem.getChildNodes();
            int childCount = n.getLength();
            for (int i = 0; i < childCount; i++) {
                Node child = n.item(i);
                // state and count may sit inside an init element or directly under the result
                // node. Both forms write the same fields, so if both appear, the one later in
                // document order wins.
                if (child.getNodeName().equalsIgnoreCase("init")) {
                    NodeList xmlItems = child.getChildNodes();
                    int xmlItemsCount = xmlItems.getLength();
                    for (int j = 0; j < xmlItemsCount; j++) {
                        Node xmlItem = xmlItems.item(j);
                        if (xmlItem.getNodeName().equalsIgnoreCase("state"))
                        {
                            // parseInt takes the whole text content, so "<state>1</state>" gives
                            // 1, while surrounding whitespace such as " 1 " throws
                            // NumberFormatException out of the method.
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
                    Category item = decodeCategory(child);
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
     * Returns the Category decoded from a Category child of the first result node, or null if
     * there is none. With several such children the last one wins, and only state is read here,
     * never count.
     */
    public Category GetCategoryFromResponse(String result, String resultName) throws Exception {
        Category retVal = null;
        NodeList nodes = SoapReader.getDocumentNodes(result, resultName);
        if (nodes.getLength() > 0) {
            Node xmlResultItem = nodes.item(0);
            NodeList n = xmlResultItem.getChildNodes();
            int childCount = n.getLength();
            for (int i = 0; i < childCount; i++) {
                Node child = n.item(i);
                if (child.getNodeName().equalsIgnoreCase("state"))
                    resultState = Integer.parseInt(child.getTextContent());
                else
                if (child.getNodeName().equalsIgnoreCase("Category")) {
                    retVal = decodeCategory(child);
                }
            }
            return retVal;
        } else {
            return retVal;
        }
    }

    /**
     * Builds a Category from the CodeId, Name, Text1 and ImageUrl children. Other nodes, including
     * whitespace text nodes named "#text", are skipped, a missing child leaves its setter
     * uncalled, and a repeated child overwrites the earlier value.
     */
    public static Category decodeCategory(Node xmlItem) {
        Category item = new Category();
        NodeList xmlItemProps = xmlItem.getChildNodes();
        int xmlItemPropsCount = xmlItemProps.getLength();
        for (int k = 0; k < xmlItemPropsCount; k++) {
            Node xmlItemProp = xmlItemProps.item(k);
            // A CodeId that is not a plain integer throws NumberFormatException, which escapes
            // through the calling Get method.
            if (xmlItemProp.getNodeName().equalsIgnoreCase("CodeId"))
                item.setCategoryId(Integer.parseInt(xmlItemProp.getTextContent()));
            if (xmlItemProp.getNodeName().equalsIgnoreCase("Name"))
                item.setName(xmlItemProp.getTextContent());
            if (xmlItemProp.getNodeName().equalsIgnoreCase("Text1"))
                item.setText1(xmlItemProp.getTextContent());
            if (xmlItemProp.getNodeName().equalsIgnoreCase("ImageUrl"))
                item.setImageUrl(xmlItemProp.getTextContent());
        }
        return item;
    }

}
