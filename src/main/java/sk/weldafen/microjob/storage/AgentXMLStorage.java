/*
 * Turns a SOAP response string into Agent objects. SoapReader.getDocumentNodes finds the result
 * element, the Get methods scan its direct children for agent elements and for state or count
 * values, and decodeAgent maps each agent's child elements onto Agent setters. The public
 * resultState and resultCount fields hold the last status values parsed and are not cleared
 * between calls. Tag names are compared without regard to case.
 */
package sk.weldafen.microjob.storage;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import sk.welvilor.common.http.SoapReader;
import sk.weldafen.microjob.entity.Agent;

/**
 * Helper class for reading Agent models from a SOAP service response.
 */

public class AgentXMLStorage {
	/**
	 * Written by both Get methods from a state element inside init. The list method also takes it
	 * from a state element directly under the result node.
	 */
	public int resultState;
	/**
	 * Also written by both methods, but GetAgentFromResponse only takes it from inside an init
	 * element.
	 */
	public int resultCount;
	/**
	 * Returns one Agent per agent child of the first result node, in document order, or an empty
	 * list when there are none. A non-integer state or count, or a malformed agent field, throws
	 * NumberFormatException, and no list is returned.
	 */
	public ArrayList<Agent> GetAgentsFromResponse(String result, String resultName) throws Exception
	{
		ArrayList<Agent> retVal=new ArrayList<Agent>();
		Agent item;
		NodeList n;
		NodeList xmlItems;
		Node xmlItem;
		NodeList nodes = SoapReader.getDocumentNodes(result, resultName);
		if(nodes.getLength()>0){
			Node a = nodes.item(0);
			n = a.getChildNodes();
			int childCount = n.getLength();
			for(int i=0; i<childCount; i++){
				Node child = n.item(i);
				if (child.getNodeName().equalsIgnoreCase("init")){
					xmlItems = child.getChildNodes();
					int xmlItemsCount = xmlItems.getLength();
					for (int j = 0; j < xmlItemsCount; j++) {
						xmlItem = xmlItems.item(j);
						if (xmlItem.getNodeName().equalsIgnoreCase("state")){
							resultState = Integer.parseInt(xmlItem.getTextContent());
						}else if(xmlItem.getNodeName().equalsIgnoreCase("count")){
							resultCount = Integer.parseInt(xmlItem.getTextContent());
						}	
					}
				}else if (child.getNodeName().equalsIgnoreCase("state")){
					resultState = Integer.parseInt(child.getTextContent());
				}else if (child.getNodeName().equalsIgnoreCase("count")){
					resultCount = Integer.parseInt(child.getTextContent());
				}
				else if (child.getNodeName().equalsIgnoreCase("agent")){
					item = decodeAgent(child);
					if (item != null) retVal.add(item);
				}
			}
		}
			return retVal;
	}
	
	/**
	 * Returns the Agent built from the last agent child of the first result node, or null if there
	 * is none. Unlike the list method, this one ignores state and count that sit outside an init
	 * wrapper.
	 */
	public Agent GetAgentFromResponse(String result, String resultName) throws Exception{
		Agent retVal = null;
		NodeList nodes = SoapReader.getDocumentNodes(result, resultName);
		Node a, child;
		NodeList n, xmlItems;
		Node xmlItem;
		if (nodes.getLength() > 0) {
			a = nodes.item(0);
			n = a.getChildNodes();
			int childCount = n.getLength();
			for (int i = 0; i < childCount; i++) {
				child = n.item(i);
				if (child.getNodeName().equalsIgnoreCase("init")) {
					xmlItems = child.getChildNodes();
					int xmlItemsCount = xmlItems.getLength();
					for (int j = 0; j < xmlItemsCount; j++) {
						xmlItem = xmlItems.item(j);
						if (xmlItem.getNodeName().equalsIgnoreCase("state")) {
							resultState = Integer.parseInt(xmlItem.getTextContent());
						} else if (xmlItem.getNodeName().equalsIgnoreCase("count")) {
							resultCount = Integer.parseInt(xmlItem.getTextContent());
						}	
					}
				} else if (child.getNodeName().equalsIgnoreCase("agent")) {
					retVal = decodeAgent(child);
				}
			}
		}
		return retVal;

	}

	/**
	 * Fills a new Agent from the child elements of xmlItem, one setter per recognised tag. Other
	 * children, including whitespace text nodes, are skipped, and a repeated tag overwrites the
	 * earlier value.
	 */
	public static Agent decodeAgent(Node xmlItem) {
			Agent item = new Agent();
			NodeList xmlItemProps;
			Node xmlItemProp;
			String data;
			xmlItemProps = xmlItem.getChildNodes();
			int xmlItemPropsCount = xmlItemProps.getLength();
			for (int k = 0; k < xmlItemPropsCount; k++) {
				xmlItemProp = xmlItemProps.item(k);
				if (xmlItemProp.getNodeName().equalsIgnoreCase("AgentId")) {
					// Numeric fields here are parsed with no empty-text check, so
					// <AgentId></AgentId> makes Integer.parseInt("") throw NumberFormatException.
					// Only CategoryId2 below is guarded.
					item.setAgentId(Integer.parseInt(xmlItemProp.getTextContent()));
				}
				if (xmlItemProp.getNodeName().equalsIgnoreCase("CategoryId")) {
					item.setCategoryId(Integer.parseInt(xmlItemProp.getTextContent()));
				}
				if (xmlItemProp.getNodeName().equalsIgnoreCase("CategoryName")) {
					item.setCategoryName(xmlItemProp.getTextContent());
				}

				if (xmlItemProp.getNodeName().equalsIgnoreCase("AdTypeId")) {
					item.setAdTypeId(Integer.parseInt(xmlItemProp.getTextContent()));
				}

				if (xmlItemProp.getNodeName().equalsIgnoreCase("AdvertiserTypeId")) {
					item.setAdvertiserTypeId(Integer.parseInt(xmlItemProp.getTextContent()));
				}

				if (xmlItemProp.getNodeName().equalsIgnoreCase("Name")) {
					item.setName(xmlItemProp.getTextContent());
				}

				if (xmlItemProp.getNodeName().equalsIgnoreCase("Description")) {
					item.setDescription(xmlItemProp.getTextContent());
				}

				if (xmlItemProp.getNodeName().equalsIgnoreCase("CountryId")) {
					item.setCountryId(Integer.parseInt(xmlItemProp.getTextContent()));
				}

				if (xmlItemProp.getNodeName().equalsIgnoreCase("RegionId")) {
					item.setRegionId(Integer.parseInt(xmlItemProp.getTextContent()));
				}

				if (xmlItemProp.getNodeName().equalsIgnoreCase("DistrictId")) {
					item.setDistrictId(Integer.parseInt(xmlItemProp.getTextContent()));
				}

				if (xmlItemProp.getNodeName().equalsIgnoreCase("CityId")) {
					item.setCityId(Integer.parseInt(xmlItemProp.getTextContent()));
				}

				if (xmlItemProp.getNodeName().equalsIgnoreCase("PriceFrom")) {
					// PriceFrom and PriceTo are parsed as float, DistanceFrom and DistanceTo as
					// double; for example, <PriceTo>99.9</PriceTo> gives 99.9f.
					item.setPriceFrom(Float.parseFloat(xmlItemProp.getTextContent()));
				}

				if (xmlItemProp.getNodeName().equalsIgnoreCase("PriceTo")) {
					item.setPriceTo(Float.parseFloat(xmlItemProp.getTextContent()));
				}

				if (xmlItemProp.getNodeName().equalsIgnoreCase("CurrencyId")) {
					item.setCurrencyId(Integer.parseInt(xmlItemProp.getTextContent()));
				}
				if (xmlItemProp.getNodeName().equalsIgnoreCase("DistanceFrom")) {
					item.setDistanceFrom(Double.parseDouble(xmlItemProp.getTextContent()));
				}

				if (xmlItemProp.getNodeName().equalsIgnoreCase("DistanceTo")) {
					item.setDistanceTo(Double.parseDouble(xmlItemProp.getTextContent()));
				}

				if (xmlItemProp.getNodeName().equalsIgnoreCase("SearchText")) {
					item.setSearchText(xmlItemProp.getTextContent());
				}

				if (xmlItemProp.getNodeName().equalsIgnoreCase("Image")) {
					// Image is read as an integer value, so text like 1 sets it to 1.
					item.setImage(Integer.parseInt(xmlItemProp.getTextContent()));
				}

				if (xmlItemProp.getNodeName().equalsIgnoreCase("NotifyIntervalId")) {
					item.setNotifyIntervalId(Integer.parseInt(xmlItemProp.getTextContent()));
				}

				if (xmlItemProp.getNodeName().equalsIgnoreCase("State")) {
					item.setState(Integer.parseInt(xmlItemProp.getTextContent()));
				}

				if (xmlItemProp.getNodeName().equalsIgnoreCase("FavouriteAgentId")) {
					item.setFavouriteAgentId(Integer.parseInt(xmlItemProp.getTextContent()));
				}

				if (xmlItemProp.getNodeName().equalsIgnoreCase("CategoryId2")) {
					data = xmlItemProp.getTextContent();
					// An empty CategoryId2 element leaves the field at its value in a new Agent
					// instead of throwing.
					if (data != null && data.length() > 0)
						item.setCategoryId2(Integer.parseInt(xmlItemProp.getTextContent()));
				}
				if (xmlItemProp.getNodeName().equalsIgnoreCase("CategoryName2")) {
					item.setCategoryName2(xmlItemProp.getTextContent());
				}
			}

		return item;

	}

}
