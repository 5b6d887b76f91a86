/*
 * Turns a SOAP response string into Ad objects. SoapReader.getDocumentNodes locates the result
 * element named by resultName, the Get methods walk its direct children, and decodeAd copies each
 * ad element's child elements into an Ad through its setters. Status values found along the way,
 * either inside an init wrapper or directly under the result, are stored in the public resultState
 * and resultCount fields, so callers read them on the same instance after a Get call. These fields
 * are never reset, so a response without them leaves the values from the previous call. Every tag
 * name is matched without regard to case.
 */
package sk.weldafen.microjob.storage;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import sk.welvilor.common.http.SoapReader;
import sk.weldafen.microjob.entity.Ad;
import sk.weldafen.microjob.entity.AdImage;

/**
 * Helper class for reading Ad models from a SOAP service response.
 */

public class AdXMLStorage {

	/**
	 * Last state value parsed by either Get method. When several state elements appear, the later
	 * one in document order wins.
	 */
	public int resultState;
	/**
	 * Last count value parsed. Only GetAdsFromResponse writes it, so after GetAdFromResponse it
	 * still holds an earlier list call's value or its initial zero.
	 */
	public int resultCount;
	/**
	 * Returns one Ad per ad child of the first result node, in document order, or an empty list
	 * when the result node is absent or has no ad children. Text nodes between elements are named
	 * #text in DOM and fall through every branch. A state or count that is not a plain integer,
	 * such as " 3" with a leading space, makes Integer.parseInt throw NumberFormatException, and
	 * the ads read so far are not returned.
	 */
	public ArrayList<Ad> GetAdsFromResponse(String result, String resultName) throws Exception
	{
		ArrayList<Ad> retVal=new ArrayList<Ad>();
		Ad item;
		NodeList n;
		NodeList xmlItems;
		Node xmlItem;
		NodeList nodes = SoapReader.getDocumentNodes(result, resultName);
		// Only the first matching node is read; any further ones are ignored.
		if(nodes.getLength()>0){
			Node a = nodes.item(0);
			n = a.getChildNodes();
			int childCount = n.getLength();
			for(int i=0; i<childCount; i++){
				Node child = n.item(i);
				// State and count may arrive wrapped in an init element or as direct children.
				// Both forms write the same fields, so whichever appears later in the document
				// wins.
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
				else if (child.getNodeName().equalsIgnoreCase("ad")){
					// Only ad elements one level below the result node are visited; deeper ones
					// are not reached.
					item = decodeAd(child);
					if (item != null) retVal.add(item);
				}
			}
		}
			return retVal;
	}
	
	/**
	 * Builds a single Ad from the first result node and attaches each AdImage child, decoded by
	 * AdImageXMLStorage.decodeAdImage, as its photos list. Only state is read here, not count.
	 * Returns null when the result node is missing or holds no Ad element.
	 */
	public Ad GetAdFromResponse(String result, String resultName) throws Exception{
		Ad retVal = null;
		NodeList nodes = SoapReader.getDocumentNodes(result, resultName);
		Node a, child;
		NodeList n, xmlItems;
		Node xmlItem;
		// Images go into a separate list because AdImage elements may come before or after the Ad
		// element. They are attached only after the loop ends, so children state=1, AdImage, Ad,
		// AdImage give an Ad with two photos and resultState 1.
		ArrayList<AdImage> photos = new ArrayList<AdImage>();
		AdImage img = null;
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
						}
					}
				} else if (child.getNodeName().equalsIgnoreCase("state")) {
					resultState = Integer.parseInt(child.getTextContent());
				} else if (child.getNodeName().equalsIgnoreCase("Ad")) {
					// If several Ad elements appear, the last one replaces the earlier ones and is
					// the only one that receives the photos.
					retVal = decodeAd(child);
				}else if (child.getNodeName().equalsIgnoreCase("AdImage")) {
					img = AdImageXMLStorage.decodeAdImage(child);
					if(img != null)photos.add(img);
				}
			}
			// Without an Ad element the collected images are dropped, since there is nothing to
			// attach them to.
			if(retVal != null)retVal.photos = photos;
		}
		return retVal;

	}

	/**
	 * Creates a fresh Ad and, for each child of xmlItem whose name matches a known tag ignoring
	 * case, passes its text to the matching setter. Unknown tags and text nodes are skipped, and
	 * fields with no tag keep whatever a new Ad holds. A node has one name, so at most one setter
	 * runs per child. When a tag repeats, the later value overwrites the earlier one.
	 */
	public static Ad decodeAd(Node xmlItem) {
		Ad item = new Ad();
		NodeList xmlItemProps;
		Node xmlItemProp;
		String data;
		xmlItemProps = xmlItem.getChildNodes();
		int xmlItemPropsCount = xmlItemProps.getLength();
		for (int k = 0; k < xmlItemPropsCount; k++) {
			xmlItemProp = xmlItemProps.item(k);
			if (xmlItemProp.getNodeName().equalsIgnoreCase("AdId")) {
				data = xmlItemProp.getTextContent();
				// Numeric fields are set only when their text is non-empty, so <AdId></AdId>
				// leaves the id untouched. Non-numeric text such as 12a still throws
				// NumberFormatException out of this method and out of the Get method that called
				// it.
				if (data != null && data.length() > 0)
					item.setAdId(Integer.parseInt(xmlItemProp.getTextContent()));
			}
			if (xmlItemProp.getNodeName().equalsIgnoreCase("ImageUrl")) {
				// String fields take the text as it is, including an empty string for an empty
				// element.
				item.setImageUrl(xmlItemProp.getTextContent());
			}
			if (xmlItemProp.getNodeName().equalsIgnoreCase("Name")) {
				item.setName(xmlItemProp.getTextContent());
			}
			if (xmlItemProp.getNodeName().equalsIgnoreCase("Description")) {
				item.setDescription(xmlItemProp.getTextContent());
			}

			// Price is parsed as a float, so <Price>12.5</Price> gives 12.5f. Distance, Latitude
			// and Longitude below are parsed as double instead.
			if (xmlItemProp.getNodeName().equalsIgnoreCase("Price")) {
				data = xmlItemProp.getTextContent();
				if (data != null && data.length() > 0)
					item.setPrice(Float.parseFloat(xmlItemProp.getTextContent()));
			}
			if (xmlItemProp.getNodeName().equalsIgnoreCase("Currency")) {
				item.setCurrency(xmlItemProp.getTextContent());
			}
			if (xmlItemProp.getNodeName().equalsIgnoreCase("Distance")) {
				data = xmlItemProp.getTextContent();
				if (data != null && data.length() > 0)
					item.setDistance(Double.parseDouble(xmlItemProp
							.getTextContent()));
			}
			if (xmlItemProp.getNodeName().equalsIgnoreCase("Latitude")) {
				data = xmlItemProp.getTextContent();
				if (data != null && data.length() > 0)
					item.setLatitude(Double.parseDouble(xmlItemProp
							.getTextContent()));
			}
			if (xmlItemProp.getNodeName().equalsIgnoreCase("Longitude")) {
				data = xmlItemProp.getTextContent();
				if (data != null && data.length() > 0)

					item.setLongitude(Double.parseDouble(xmlItemProp
							.getTextContent()));
			}
			if (xmlItemProp.getNodeName().equalsIgnoreCase("Top")) {
				data = xmlItemProp.getTextContent();
				if (data != null && data.length() > 0)
					item.setTop(Integer.parseInt(xmlItemProp.getTextContent()));
			}
			if (xmlItemProp.getNodeName().equalsIgnoreCase("State")) {
				data = xmlItemProp.getTextContent();
				if (data != null && data.length() > 0)
					item.setState(Integer.parseInt(xmlItemProp.getTextContent()));
			}
			if (xmlItemProp.getNodeName().equalsIgnoreCase("Highlight")) {
				data = xmlItemProp.getTextContent();
				if (data != null && data.length() > 0)
					item.setHighlight(Integer.parseInt(xmlItemProp
							.getTextContent()));
			}
			// Matching ignores case, so both CategoryId and Categoryid tags land here.
			if (xmlItemProp.getNodeName().equalsIgnoreCase("Categoryid")) {
				data = xmlItemProp.getTextContent();
				if (data != null && data.length() > 0)
					item.setCategoryId(Integer.parseInt(xmlItemProp
							.getTextContent()));

			}
			if (xmlItemProp.getNodeName().equalsIgnoreCase("CategoryName")) {
				item.setCategoryName(xmlItemProp.getTextContent());
			}
			if (xmlItemProp.getNodeName().equalsIgnoreCase("TypeId")) {
				data = xmlItemProp.getTextContent();
				if (data != null && data.length() > 0)
					item.setTypeId(Integer.parseInt(xmlItemProp.getTextContent()));
			}
			if (xmlItemProp.getNodeName().equalsIgnoreCase("AdvertiserTypeId")) {
				data = xmlItemProp.getTextContent();
				if (data != null && data.length() > 0)
					item.setAdvertiserTypeId(Integer.parseInt(xmlItemProp
							.getTextContent()));
			}
			if (xmlItemProp.getNodeName().equalsIgnoreCase("AdvertiserName")) {
				item.setAdvertiserName(xmlItemProp.getTextContent());
			}
			if (xmlItemProp.getNodeName().equalsIgnoreCase("AdvertiserSurname")) {
				item.setAdvertiserSurname(xmlItemProp.getTextContent());
			}
			if (xmlItemProp.getNodeName().equalsIgnoreCase("Firm")) {
				item.setFirm(xmlItemProp.getTextContent());
			}
			if (xmlItemProp.getNodeName().equalsIgnoreCase("CountryId")) {

				data = xmlItemProp.getTextContent();
				if (data != null && data.length() > 0)
					item.setCountryId(Integer.parseInt(xmlItemProp
							.getTextContent()));
			}
			if (xmlItemProp.getNodeName().equalsIgnoreCase("CityId")) {

				data = xmlItemProp.getTextContent();
				if (data != null && data.length() > 0)
					item.setCityId(Integer
							.parseInt(xmlItemProp.getTextContent()));
			}
			// City and CityId are distinct tags, since names are compared whole and not by prefix.
			if (xmlItemProp.getNodeName().equalsIgnoreCase("City")) {
				item.setCity(xmlItemProp.getTextContent());
			}
			if (xmlItemProp.getNodeName().equalsIgnoreCase("Country")) {
				item.setCountry(xmlItemProp.getTextContent());
			}
			if (xmlItemProp.getNodeName().equalsIgnoreCase("Street")) {
				item.setStreet(xmlItemProp.getTextContent());
			}
			if (xmlItemProp.getNodeName().equalsIgnoreCase("Zip")) {
				item.setZip(xmlItemProp.getTextContent());
			}
			if (xmlItemProp.getNodeName().equalsIgnoreCase("CityOther")) {
				item.setCityOther(xmlItemProp.getTextContent());
			}

			if (xmlItemProp.getNodeName().equalsIgnoreCase("Phone")) {
				item.setPhone(xmlItemProp.getTextContent());
			}
			if (xmlItemProp.getNodeName().equalsIgnoreCase("Email")) {
				item.setEmail(xmlItemProp.getTextContent());
			}
			if (xmlItemProp.getNodeName().equalsIgnoreCase("PriceTypeId")) {

				data = xmlItemProp.getTextContent();
				if (data != null && data.length() > 0)
					item.setPriceTypeId(Integer.parseInt(xmlItemProp
							.getTextContent()));
			}
			if (xmlItemProp.getNodeName().equalsIgnoreCase("PriceType")) {
				item.setPriceType(xmlItemProp.getTextContent());
			}
			if (xmlItemProp.getNodeName().equalsIgnoreCase("Url")) {
				item.setUrl(xmlItemProp.getTextContent());
			}

			if (xmlItemProp.getNodeName().equalsIgnoreCase("RegionId")) {
				data = xmlItemProp.getTextContent();
				if (data != null && data.length() > 0)
					item.setRegionId(Integer.parseInt(xmlItemProp
							.getTextContent()));
			}

			if (xmlItemProp.getNodeName().equalsIgnoreCase("DistrictId")) {
				data = xmlItemProp.getTextContent();
				if (data != null && data.length() > 0)
					item.setDistrictId(Integer.parseInt(xmlItemProp
							.getTextContent()));
			}

			if (xmlItemProp.getNodeName().equalsIgnoreCase("CurrencyId")) {
				data = xmlItemProp.getTextContent();
				if (data != null && data.length() > 0)
					item.setCurrencyId(Integer.parseInt(xmlItemProp
							.getTextContent()));
			}

			if (xmlItemProp.getNodeName().equalsIgnoreCase("Important")) {
				data = xmlItemProp.getTextContent();
				if (data != null && data.length() > 0)
					item.setImportant(Integer.parseInt(xmlItemProp
							.getTextContent()));
			}

			if (xmlItemProp.getNodeName().equalsIgnoreCase("PriceInText")) {
				data = xmlItemProp.getTextContent();
				if (data != null && data.length() > 0)
					item.setPriceInText(Integer.parseInt(xmlItemProp
							.getTextContent()));
			}

			if (xmlItemProp.getNodeName().equalsIgnoreCase("PriceDeal")) {
				data = xmlItemProp.getTextContent();
				if (data != null && data.length() > 0)
					item.setPriceDeal(Integer.parseInt(xmlItemProp
							.getTextContent()));
			}

			if (xmlItemProp.getNodeName().equalsIgnoreCase("Favourite")) {
				data = xmlItemProp.getTextContent();
				if (data != null && data.length() > 0)
					item.setFavourite(Integer.parseInt(xmlItemProp
							.getTextContent()));
			}

			if (xmlItemProp.getNodeName().equalsIgnoreCase("FavouriteAddId")) {
				data = xmlItemProp.getTextContent();
				if (data != null && data.length() > 0)
					item.setFavouriteAddId(Integer.parseInt(xmlItemProp
							.getTextContent()));
			}

			if (xmlItemProp.getNodeName().equalsIgnoreCase("CategoryId2")) {
				data = xmlItemProp.getTextContent();
				if (data != null && data.length() > 0)
					item.setCategoryId2(Integer.parseInt(xmlItemProp
							.getTextContent()));
			}
			if (xmlItemProp.getNodeName().equalsIgnoreCase("CategoryName2")) {
				item.setCategoryName2(xmlItemProp.getTextContent());
			}
			if (xmlItemProp.getNodeName().equalsIgnoreCase("EmailDisplay")) {
				data = xmlItemProp.getTextContent();
				if (data != null && data.length() > 0)
					item.setEmailDisplay(Integer.parseInt(xmlItemProp
							.getTextContent()));
			}
		}
		return item;
	}
}
