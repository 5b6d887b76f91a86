/*
 * Turns SOAP response strings into User objects, reading the first node that SoapReader returns
 * for the given result name. Both response methods walk that node's children the same way: an init
 * element fills the public resultState and resultCount fields, and each User element goes to
 * decodeUser, which maps its child elements onto User setters. One method collects every user, the
 * other keeps a single one.
 */
package sk.weldafen.microjob.storage;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import sk.welvilor.common.http.SoapReader;
import sk.weldafen.microjob.entity.User;

public class UserXMLStorage {

	/**
	 * Set as a side effect of either response method and kept across calls, so they hold the last
	 * values seen rather than being reset per call.
	 */
	public int resultState;
	public int resultCount;
	
	/**
	 * Returns users in document order; the list is empty, not null, when no node matches or the
	 * node has no User child.
	 */
	public ArrayList<User> GetUsersFromResponse(String result, String resultName) throws Exception
	{
		ArrayList<User> retVal  = new ArrayList<User>();
		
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
				else if(child.getNodeName().equalsIgnoreCase("User"))
				{
					User user = decodeUser(child);
					if(user != null)
						retVal.add(user);
				}
				
				
			}
			
		}

		return retVal;
	}
	/**
	 * Each User child replaces the previous result, so with several users the last one is
	 * returned; null comes back when none is present.
	 */
	public User GetUserFromResponse(String result, String resultName) throws Exception
	{
		User retVal  = null;
		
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
				else if(child.getNodeName().equalsIgnoreCase("User"))
				{
					retVal = decodeUser(child);
				}
				
				
			}
			
		}

		return retVal;
	}
	
	/**
	 * Returns a new User in every case: child elements are matched by name ignoring case,
	 * unmatched ones such as whitespace text nodes are skipped, and absent fields are left unset.
	 * A repeated element overwrites the earlier value.
	 */
	public static User decodeUser(Node xmlItem)
	{
		User item = new User();
		NodeList xmlItemProps = xmlItem.getChildNodes();
		int xmlItemPropsCount = xmlItemProps.getLength();
		for (int k = 0; k < xmlItemPropsCount; k++) {
			Node xmlItemProp = xmlItemProps.item(k);
			
			// Numeric fields go through Integer.parseInt, so empty or non-numeric text throws
			// NumberFormatException out of decodeUser and the calling response method.
			if(xmlItemProp.getNodeName().equalsIgnoreCase("UserId"))
				item.setUserId(Integer.parseInt(xmlItemProp.getTextContent()));
			
			if(xmlItemProp.getNodeName().equalsIgnoreCase("TypeId"))
				item.setTypeId(Integer.parseInt(xmlItemProp.getTextContent()));
			if(xmlItemProp.getNodeName().equalsIgnoreCase("Name"))
				item.setName(xmlItemProp.getTextContent());
			if(xmlItemProp.getNodeName().equalsIgnoreCase("Surname"))
				item.setSurname(xmlItemProp.getTextContent());
			if(xmlItemProp.getNodeName().equalsIgnoreCase("Firm"))
				item.setFirm(xmlItemProp.getTextContent());
			if(xmlItemProp.getNodeName().equalsIgnoreCase("CountryId"))
				item.setCountryId(Integer.parseInt(xmlItemProp.getTextContent()));
			if(xmlItemProp.getNodeName().equalsIgnoreCase("RegionId"))
				item.setRegionId(Integer.parseInt(xmlItemProp.getTextContent()));
			if(xmlItemProp.getNodeName().equalsIgnoreCase("DistrictId"))
				item.setDistrictId(Integer.parseInt(xmlItemProp.getTextContent()));
			if(xmlItemProp.getNodeName().equalsIgnoreCase("CityId"))
				item.setCityId(Integer.parseInt(xmlItemProp.getTextContent()));
			if(xmlItemProp.getNodeName().equalsIgnoreCase("Street"))
				item.setStreet(xmlItemProp.getTextContent());
			if(xmlItemProp.getNodeName().equalsIgnoreCase("Zip"))
				item.setZip(xmlItemProp.getTextContent());
			
			if(xmlItemProp.getNodeName().equalsIgnoreCase("Phone"))
				item.setPhone(xmlItemProp.getTextContent());
			if(xmlItemProp.getNodeName().equalsIgnoreCase("Email"))
				item.setEmail(xmlItemProp.getTextContent());
			
			if(xmlItemProp.getNodeName().equalsIgnoreCase("Username"))
				item.setUsername(xmlItemProp.getTextContent());
			if(xmlItemProp.getNodeName().equalsIgnoreCase("Password"))
				item.setPassword(xmlItemProp.getTextContent());
		}
		return item;
	}
	
	
}
