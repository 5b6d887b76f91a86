/*
 * Parses a SOAP XML response string into AdImage objects. Both parse methods take the first node
 * SoapReader.getDocumentNodes returns for resultName, walk its direct children by case-insensitive
 * name, decode each AdImage child with decodeAdImage and copy state and count into the public
 * fields. Those fields are written only when that child is present, so otherwise they keep the
 * values from an earlier call.
 */
package sk.weldafen.microjob.storage;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import sk.welvilor.common.http.SoapReader;
import sk.weldafen.microjob.entity.AdImage;

public class AdImageXMLStorage {

	 /**
	  * Side outputs of the parse methods, read after the call returns; GetAdImageFromResponse
	  * never writes resultCount.
	  */
	 public int resultState, resultCount;
	 
	 /**
	  * Returns an empty list when there is no result node or no AdImage child; non-numeric state
	  * or count text throws NumberFormatException.
	  */
	 public ArrayList<AdImage> GetAdImagesFromResponse(String result, String resultName) throws Exception
	 {
		 ArrayList<AdImage> retVal = new ArrayList<AdImage>();
		 
		 NodeList nodes = SoapReader.getDocumentNodes(result, resultName);
		 if (nodes.getLength() > 0)
		 {
			 NodeList n = nodes.item(0).getChildNodes();
	         int childCount = n.getLength();		
	         for (int i=0; i < childCount; i++)
	         {
	        	 Node child = n.item(i);
	        	 if (child.getNodeName().equalsIgnoreCase("state"))
	        		 resultState = Integer.parseInt(child.getTextContent());
	        	 else if (child.getNodeName().equalsIgnoreCase("count"))
	        		 resultCount = Integer.parseInt(child.getTextContent());
	        	 else if (child.getNodeName().equalsIgnoreCase("AdImage"))
	        	 {
	        	     AdImage item = decodeAdImage(child);
	        		 if (item != null)
	        		 retVal.add(item);
	        	 }
	         }
		 	}
	        return retVal;		 		 
	 }
	 
	 /**
	  * If several AdImage children appear, the last one decoded wins; returns null when none does.
	  */
	 public AdImage GetAdImageFromResponse(String result, String resultName) throws Exception
	 {
		 AdImage retVal = null;
		 
		 NodeList nodes = SoapReader.getDocumentNodes(result, resultName);
		 if (nodes.getLength() > 0)
		 {
			 NodeList n = nodes.item(0).getChildNodes();
	         int childCount = n.getLength();		
	         for (int i=0; i < childCount; i++)
	         {
	        	 Node child = n.item(i);
	        	 if (child.getNodeName().equalsIgnoreCase("state"))
	        		 resultState = Integer.parseInt(child.getTextContent());
	        	 else if (child.getNodeName().equalsIgnoreCase("AdImage"))
	        	 {
	        	     retVal = decodeAdImage(child);
	        	 }
	         }
		 	}
	        return retVal;		 		 
	 }	 
	  
	 /**
	  * Other child names, including whitespace text nodes, are skipped; empty AdImageId or
	  * ImageType text leaves the AdImage default in place, while other non-numeric text throws
	  * NumberFormatException.
	  */
	 public static AdImage decodeAdImage(Node xmlItem)
	 {
		 AdImage item = new AdImage();
         NodeList xmlItemProps = xmlItem.getChildNodes();
         int xmlItemPropsCount = xmlItemProps.getLength();
         for(int k=0; k < xmlItemPropsCount; k++)
         {
             Node xmlItemProp = xmlItemProps.item(k);
             if (xmlItemProp.getNodeName().equalsIgnoreCase("AdImageId")){
            	 String pom = xmlItemProp.getTextContent();
            	 if (pom != null && pom.length()>0)
            		 item.setAdImageId( Integer.parseInt(pom));
             }
             
             if (xmlItemProp.getNodeName().equalsIgnoreCase("ImageUrl"))
            	 item.setImageUrl(xmlItemProp.getTextContent());
             
             if (xmlItemProp.getNodeName().equalsIgnoreCase("ImageType")){
            	 String pom = xmlItemProp.getTextContent();
            	 if (pom != null && pom.length()>0)
            		 item.setImagetype(Integer.parseInt(pom));
             }             
         }
         return item;
	 }
}
