/*
 * Reads a state code and a count from a SOAP response string into public fields, looking both
 * inside an init element and directly under the first node that SoapReader finds for the result
 * name.
 */
package sk.weldafen.microjob.storage;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import sk.welvilor.common.http.SoapReader;

public class StateXMLStorage {

	public int resultState;
	public int resultCount;

	
	/**
	 * Scans only the first matching node, and a later state or count element overwrites an earlier
	 * one, whether inside init or not. If no node matches, the fields keep their previous values,
	 * 0 on a new instance, and that state is returned boxed. Non-numeric text makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public Object GetStateResponse(String result, String resultName) throws Exception
	{
		NodeList nodes = SoapReader.getDocumentNodes(result, resultName);
		
		int count = nodes.getLength();
		if(count > 0)
		{
			Node item = nodes.item(0);
			NodeList itemItems = item.getChildNodes();
			int itemItemsCount = itemItems.getLength();
			for (int j = 0; j < itemItemsCount; j++) {
				Node child = itemItems.item(j);
				if(child.getNodeName().equalsIgnoreCase("init"))
				{
					NodeList xmlItemProps = child.getChildNodes();
					int xmlItemPropsCount = xmlItemProps.getLength();
					for (int k = 0; k < xmlItemPropsCount; k++) {
						Node xmlItemProp = xmlItemProps.item(k);
						if(xmlItemProp.getNodeName().equalsIgnoreCase("state"))
							this.resultState = Integer.parseInt(xmlItemProp.getTextContent());
						else if(xmlItemProp.getNodeName().equalsIgnoreCase("count"))
							this.resultCount = Integer.parseInt(xmlItemProp.getTextContent());
						
					}
				}
				if(child.getNodeName().equalsIgnoreCase("state"))
				{
					this.resultState = Integer.parseInt(child.getTextContent());
				}
				else 
				if(child.getNodeName().equalsIgnoreCase("count"))
				{
					this.resultCount = Integer.parseInt(child.getTextContent());
				}
			}
			
		}

		return this.resultState;
	}

	
}
