/*
 * Builds SOAP requests for the ad, agent, code-list and user operations of a remote service, posts
 * them to AppData.ServiceUrl and turns each XML reply into a ProxyRetVal. Each operation has a
 * public ...Asynch method that only hands an operation name and its arguments to
 * executeProxyMethod from ProxyBase and returns a UUID. The matching private method does the work
 * and is reached only through executeProxyMethodAsynch, which dispatches on that same name. Every
 * request reads shared static state (AppData fields and LocationData coordinates) at the moment
 * the private method runs, and every reply is parsed by a fresh storage object whose resultCount
 * and resultState are copied after parsing.
 */
package sk.weldafen.microjob.storage;

import java.util.UUID;

import sk.welvilor.common.http.HttpHelper;
import sk.welvilor.common.http.ProxyBase;
import sk.welvilor.common.http.ProxyRetVal;
import sk.welvilor.common.http.SoapHelper;
import sk.welvilor.common.location.LocationData;
import sk.weldafen.microjob.AppData;
import sk.weldafen.microjob.entity.Ad;
import sk.weldafen.microjob.entity.AdImage;
import sk.weldafen.microjob.entity.Agent;
import sk.weldafen.microjob.entity.User;

/**
 * Holds no fields of its own, so each request is built from its arguments and the static AppData
 * and LocationData values alone; a new SoapHelper, HttpHelper and XML storage object is created
 * per call.
 */
public class MicroJobProxy extends ProxyBase {


	// ========== Ads ================================
	public UUID GetAdsAsynch(boolean myAd, int categoryId,
			int typeId, int countryId, int regionId, int districtId,
			int cityId, int advertiserTypeId,
			float priceFrom, float priceTo,
			double distanceFrom, double distanceTo,
			String searchText, int imageId, String sort, int pageNumber, 
			String cityName, boolean map, int intervalId, int categoryId2) {		
		
		// Arguments are boxed into an Object array in this exact order (boolean to Boolean, int to
		// Integer, float to Float, double to Double), and executeProxyMethodAsynch casts them back
		// by index 0 to 19, so adding, removing or reordering a parameter here requires the same
		// change in the GetAds branch there, or the cast fails at runtime.
		return executeProxyMethod("GetAds", myAd, categoryId, 
				typeId, countryId, regionId, districtId, cityId, 
				advertiserTypeId, priceFrom, priceTo, 
				distanceFrom, distanceTo, searchText, imageId, sort, pageNumber, cityName, map,
				intervalId, categoryId2); 
	}
	
	/**
	 * Builds the search request from the filter arguments plus the shared device and location
	 * values, then parses the reply's "Ads" section into a list result with a total count and a
	 * state.
	 */
	private ProxyRetVal GetAds(boolean MyAd, int CategoryId,
			int TypeId, int CountryId, int RegionId, int DistrictId,
			int CityId, int AdvertiserTypeId,
			float PriceFrom, float PriceTo,
			double DistanceFrom, double DistanceTo,
			String SearchText, int ImageId, String Sort, int PageNumber, 
			String cityName, boolean map, int intervalId, int CategoryId2) throws Exception {
		
		ProxyRetVal retVal = new ProxyRetVal();
		String soapMessage; 
        
		SoapHelper soap = new SoapHelper();
		soap.setMethod("GetAds");
		soap.addParameter("PageNumber", PageNumber);
		// Booleans go out as the integers 1 and 0 rather than as true/false.
		soap.addParameter("MyAd", (MyAd ?1:0));
		soap.addParameter("Map", (map?1:0));
		// The value -1 is turned into 0 before addParameterIgnore0, so -1 and 0 reach it as the
		// same value; for example CategoryId -1 and CategoryId 0 both pass 0, while -5 is passed
		// unchanged as -5.
		soap.addParameterIgnore0("CategoryId", (CategoryId == -1 ? 0: CategoryId));
		soap.addParameterIgnore0("CategoryId2", (CategoryId2== -1 ? 0: CategoryId2));
		soap.addParameterIgnore0("TypeId", (TypeId == -1 ? 0: TypeId));
		// Unlike the other ids, any negative country id becomes 0, so -1 and -7 both pass 0.
		soap.addParameterIgnore0("CountryId", (CountryId < 0 ? 0: CountryId));
		soap.addParameterIgnore0("RegionId", (RegionId == -1 ? 0: RegionId));
		soap.addParameterIgnore0("DistrictId", (DistrictId== -1 ? 0: DistrictId));
		soap.addParameterIgnore0("CityId", (CityId == -1 ? 0: CityId));
		soap.addParameterIgnore0("AdvertiserTypeId", (AdvertiserTypeId == -1 ? 0: AdvertiserTypeId));
		// Prices and distances are passed as received with no -1 mapping, so a -1 here reaches
		// addParameterIgnore0 as -1.0.
		soap.addParameterIgnore0("PriceFrom", PriceFrom);
		soap.addParameterIgnore0("PriceTo", PriceTo);
		soap.addParameterIgnore0("DistanceFrom", DistanceFrom);
		soap.addParameterIgnore0("DistanceTo", DistanceTo);
		soap.addParameter("SearchText", SearchText);
		// IntervalId, SearchText and CityName use plain addParameter, so they are sent without any
		// -1 or zero handling.
		soap.addParameter("IntervalId",intervalId);
		soap.addParameter("CityName",cityName);
		soap.addParameterIgnore0("ImageId", (ImageId == -1 ? 0 : ImageId));
		soap.addParameter("sort",Sort);
		// Coordinates and AppData values are read when this private method runs, not when
		// GetAdsAsynch was called, so a change to AppData.UserId in between is picked up.
		soap.addParameter("Latitude",LocationData.getLatitude());
		soap.addParameter("Longitude", LocationData.getLongitude());
		soap.addParameter("UserId", AppData.UserId);
		soap.addParameter("DeviceUID", AppData.DeviceUID);
		soap.addParameter("Language", AppData.Language);
		soap.addParameter("Version", AppData.Version);
		
        soapMessage = soap.getSoapMessage();
		
		HttpHelper http = new HttpHelper();
		
		String result = http.getResult( AppData.ServiceUrl,soapMessage);
		AdXMLStorage xml = new AdXMLStorage();
		retVal.data = xml.GetAdsFromResponse(result, "Ads");
		// Count and state must be read from the same AdXMLStorage instance after
		// GetAdsFromResponse, since that call is what fills them; reading them earlier would give
		// the fresh instance's values.
		retVal.count = xml.resultCount;
		retVal.state = xml.resultState;
		
		return retVal;
	}

	public UUID GetAdAsynch(int adId) {
		// The single int is boxed to an Integer that the dispatcher casts back as params[0].
		return executeProxyMethod("GetAd", adId);
	}
	
	/**
	 * Fetches one ad by id and parses the reply's "Detail" section with GetAdFromResponse, so
	 * retVal.data holds a single ad rather than a list.
	 */
	private ProxyRetVal GetAd(int adId) throws Exception {
		ProxyRetVal retVal = new ProxyRetVal();
		
		SoapHelper soap = new SoapHelper();
		soap.setMethod("GetAd");
		soap.addParameter("AdId", adId);
		soap.addParameter("Latitude",LocationData.getLatitude());
		soap.addParameter("Longitude", LocationData.getLongitude());
		soap.addParameter("UserId", AppData.UserId);
		soap.addParameter("DeviceUID", AppData.DeviceUID);
		soap.addParameter("Language", AppData.Language);
		soap.addParameter("Version", AppData.Version);
		
        String soapMessage = soap.getSoapMessage();
		
		HttpHelper http = new HttpHelper();
		
		String result = http.getResult( AppData.ServiceUrl,soapMessage);
		AdXMLStorage xml = new AdXMLStorage();
		retVal.data = xml.GetAdFromResponse(result, "Detail");
		retVal.count = xml.resultCount;
		retVal.state = xml.resultState;
		
	
		return retVal;
	}

	// SOAP operations for Ad ==========================
	public UUID SaveAdAsynch(Ad ad) {
		// The Ad object itself is passed along, so changes made to it after this call and before
		// SaveAd runs are included in what is sent.
		return executeProxyMethod("SaveAd", ad);
	}
	
	/**
	 * Serialises the ad and its images into one SaveAd request; the images travel as a single XML
	 * string in the Content parameter, and the reply's "Ads" section is parsed as one ad.
	 */
	private ProxyRetVal SaveAd(Ad ad) throws Exception {
		ProxyRetVal retVal = new ProxyRetVal();
        
        
        // The image list is built as raw XML text inside a CDATA section, so the service receives
        // it as a string value rather than as nested SOAP elements.
        String imagesXml = "<![CDATA[<AdImages>";
        
        // A null photo list still yields an empty AdImages element, so Content is always sent.
        if (ad.photos!= null)
        {
		    for (AdImage image : ad.photos)
		    {
		    	// stored images are sent by id, new ones with their data
		    	if  ( image.getAdImageId()> 0){
		    	imagesXml += "<AdImage>";
		    	imagesXml += "<AdImageId>" + image.getAdImageId() + "</AdImageId>";
		    	imagesXml += "<ImageType>" + image.getImagetype() + "</ImageType>";
		    	imagesXml += "</AdImage>";
		    }
		    else
		    {
		    	 // An image with an id of zero or less and null or empty photoData is left out
		    	 // entirely; for example photos with ids 7, 0 (with data) and 0 (empty data)
		    	 // produce two AdImage entries, the first carrying only id 7 and the second
		    	 // carrying the image data.
		    	 if (image.photoData != null && image.photoData.length() > 0){
		    		 imagesXml += "<AdImage>";
				    	// photoData is concatenated into the XML as is, with no escaping.
				    	imagesXml += "<Image>" + image.photoData   + "</Image>";
				    	imagesXml += "<ImageType>" + image.getImagetype() + "</ImageType>";
				    	imagesXml += "</AdImage>";
		    	 }
		    }
		    }
        }  
        // Closes both the AdImages element and the CDATA section opened above; the two strings
        // must stay paired.
        imagesXml	+= "</AdImages>]]>";
		
		SoapHelper soap = new SoapHelper();
		soap.setMethod("SaveAd");
		soap.addParameter("AdId", ad.getAdId());
		soap.addParameter("CategoryId", ad.getCategoryId());
		soap.addParameter("CategoryId2", ad.getCategoryId2());
		soap.addParameter("TypeId", ad.getTypeId());
		soap.addParameter("AdvertiserTypeId", ad.getAdvertiserTypeId());
		
		// Names, firm, title, description, street and other-city text go through
		// addParameterAsCData, while ids, phone, email and prices use plain addParameter.
		soap.addParameterAsCData("AdvertiserName", ad.getAdvertiserName());
		soap.addParameterAsCData("AdvertiserSurname", ad.getAdvertiserSurname());
		soap.addParameter("Phone", ad.getPhone());
		soap.addParameter("Url", ad.getUrl());
		
		soap.addParameter("Email", ad.getEmail());
		soap.addParameter("EmailDisplay ", ad.getEmailDisplay());
		
		soap.addParameterAsCData("Firm", ad.getFirm());
		soap.addParameterAsCData("Name", ad.getName());
		soap.addParameterAsCData("Description", ad.getDescription());
				
		soap.addParameter("CountryId", ad.getCountryId());
		soap.addParameter("RegionId", ad.getRegionId());
		soap.addParameter("DistrictId", ad.getDistrictId());
		soap.addParameter("CityId", ad.getCityId());
		soap.addParameterAsCData("Street", ad.getStreet());
		soap.addParameter("Zip", ad.getZip());
		soap.addParameterAsCData("CityOther", ad.getCityOther());
		
		soap.addParameter("Price", ad.getPrice());
		soap.addParameter("PriceDeal", ad.getPriceDeal());
		soap.addParameter("PriceInText", ad.getPriceInText());
		soap.addParameter("CurrencyId", ad.getCurrencyId());
		soap.addParameter("PriceTypeId", ad.getPriceTypeId());
		soap.addParameter("State", ad.getState());
		
		soap.addParameter("Latitude",LocationData.getLatitude());
		soap.addParameter("Longitude", LocationData.getLongitude());
		soap.addParameter("UserId", AppData.UserId);
		soap.addParameter("DeviceUID", AppData.DeviceUID);
		soap.addParameter("Language", AppData.Language);
		soap.addParameter("Version", AppData.Version);
		// imagesXml already carries its own CDATA wrapper and is passed with plain addParameter.
		soap.addParameter("Content", imagesXml);
		
		String soapMessage = soap.getSoapMessage();
		
		HttpHelper http = new HttpHelper();
		
		String result = http.getResult( AppData.ServiceUrl,soapMessage);
		
		AdXMLStorage xml = new AdXMLStorage();
		retVal.data = xml.GetAdFromResponse(result, "Ads");
		retVal.count = xml.resultCount;
		retVal.state = xml.resultState;
		
	
		return retVal;
	}
	
	public UUID DeleteAdAsynch(int adId) {
		// Boxed adId becomes params[0] for the DeleteAd branch of the dispatcher.
		return executeProxyMethod("DeleteAd", adId);
	}
	/**
	 * Sends only the ad id with the shared user, device and location values, and parses the
	 * "UsersDel" section of the reply with GetAdFromResponse.
	 */
	private ProxyRetVal DeleteAd(int adId) throws Exception {
		ProxyRetVal retVal = new ProxyRetVal();
		
		SoapHelper soap = new SoapHelper();
		soap.setMethod("DeleteAd");
		soap.addParameter("AdId", adId);
		soap.addParameter("UserId", AppData.UserId);
		soap.addParameter("Latitude",LocationData.getLatitude());
		soap.addParameter("Longitude", LocationData.getLongitude());
		
		soap.addParameter("DeviceUID", AppData.DeviceUID);
		soap.addParameter("Language", AppData.Language);
		soap.addParameter("Version", AppData.Version);
		
        String soapMessage = soap.getSoapMessage();
		
		HttpHelper http = new HttpHelper();
		
		String result = http.getResult( AppData.ServiceUrl,soapMessage);
		AdXMLStorage xml = new AdXMLStorage();
		retVal.data = xml.GetAdFromResponse(result, "UsersDel");
		retVal.count = xml.resultCount;
		retVal.state = xml.resultState;
		
	
		return retVal;
	}
	// ======================= Agent =============================
	public UUID GetAgentsAsynch(int pageNumber) {
		// Boxed pageNumber becomes params[0] for the GetAgents branch.
		return executeProxyMethod("GetAgents", pageNumber);
	}
	
	/**
	 * Requests one page of agents for AppData.UserId and parses the "Agents" section into a list
	 * via AgentXMLStorage.
	 */
	private ProxyRetVal GetAgents(int PageNumber) throws Exception {
		ProxyRetVal retVal = new ProxyRetVal();
		
		SoapHelper soap = new SoapHelper();
		soap.setMethod("GetAgents");
		soap.addParameter("PageNumber", PageNumber);
		
		soap.addParameter("Latitude",LocationData.getLatitude());
		soap.addParameter("Longitude", LocationData.getLongitude());
		soap.addParameter("UserId", AppData.UserId);
		
		soap.addParameter("DeviceUID", AppData.DeviceUID);
		soap.addParameter("Language", AppData.Language);
		soap.addParameter("Version", AppData.Version);
		
        String soapMessage = soap.getSoapMessage();
		
		HttpHelper http = new HttpHelper();
		
		String result = http.getResult( AppData.ServiceUrl,soapMessage);
		AgentXMLStorage xml = new AgentXMLStorage();
		retVal.data = xml.GetAgentsFromResponse(result, "Agents");
		retVal.count = xml.resultCount;
		retVal.state = xml.resultState;
		
	
		return retVal;
	}

	public UUID GetAgentAsynch(int agentId, int agentUserId) {
		// Both ints are boxed and read back by the dispatcher as params[0] and params[1] in this
		// order, so swapping them would send the user id as the agent id.
		return executeProxyMethod("GetAgent", agentId, agentUserId);
	}
	
	/**
	 * Fetches one agent by id and parses the "Agents" section with GetAgentFromResponse into a
	 * single agent.
	 */
	private ProxyRetVal GetAgent(int AgentId, int agentUserId ) throws Exception {
		ProxyRetVal retVal = new ProxyRetVal();
		
		SoapHelper soap = new SoapHelper();
		soap.setMethod("GetAgent");
		soap.addParameter("AgentId", AgentId);
		
		soap.addParameter("Latitude",LocationData.getLatitude());
		soap.addParameter("Longitude", LocationData.getLongitude());
		// without an explicit agent owner the current user is sent
		if (agentUserId <=0) {
			// For example agentUserId 0 or -1 sends AppData.UserId, while 42 sends 42.
			soap.addParameter("UserId", AppData.UserId);
		} else {
			soap.addParameter("UserId", agentUserId);
		}
		soap.addParameter("DeviceUID", AppData.DeviceUID);
		soap.addParameter("Language", AppData.Language);
		soap.addParameter("Version", AppData.Version);
		
        String soapMessage = soap.getSoapMessage();
		
		HttpHelper http = new HttpHelper();
		
		String result = http.getResult( AppData.ServiceUrl,soapMessage);
		AgentXMLStorage xml = new AgentXMLStorage();
		retVal.data = xml.GetAgentFromResponse(result, "Agents");
		retVal.count = xml.resultCount;
		retVal.state = xml.resultState;
		
	
		return retVal;
	}
	
	public UUID DeleteAgentAsynch(Agent  agent) {
		// The Agent object is passed as is; only its id is used when the request is built.
		return executeProxyMethod("DeleteAgent", agent);
	}
	/**
	 * Sends only agent.getAgentId() plus the shared values and parses the "AgentsDel" section as a
	 * single agent.
	 */
	private ProxyRetVal DeleteAgent(Agent  agent) throws Exception {
		ProxyRetVal retVal = new ProxyRetVal();
		
		SoapHelper soap = new SoapHelper();
		soap.setMethod("DeleteAgent");
		soap.addParameter("AgentId", agent.getAgentId());
		soap.addParameter("UserId", AppData.UserId);
		soap.addParameter("Latitude",LocationData.getLatitude());
		soap.addParameter("Longitude", LocationData.getLongitude());
		
		soap.addParameter("DeviceUID", AppData.DeviceUID);
		soap.addParameter("Language", AppData.Language);
		soap.addParameter("Version", AppData.Version);
		
        String soapMessage = soap.getSoapMessage();
		
		HttpHelper http = new HttpHelper();
		
		String result = http.getResult( AppData.ServiceUrl,soapMessage);
		AgentXMLStorage xml = new AgentXMLStorage();
		retVal.data = xml.GetAgentFromResponse(result, "AgentsDel");
		retVal.count = xml.resultCount;
		retVal.state = xml.resultState;
		
	
		return retVal;
	}

	public UUID SaveAgentAsynch(Agent agent) {
		return executeProxyMethod("SaveAgent", agent);
	}
	/**
	 * Sends every agent field with plain addParameter, including the free-text Name, Description
	 * and SearchText, and parses the "SaveAgent" section as a single agent.
	 */
	private ProxyRetVal SaveAgent(Agent agent) throws Exception {
		ProxyRetVal retVal = new ProxyRetVal();
				
		SoapHelper soap = new SoapHelper();
		soap.setMethod("SaveAgent");
		soap.addParameter("AgentId", agent.getAgentId());
		soap.addParameter("CategoryId", agent.getCategoryId());
		soap.addParameter("CategoryId2", agent.getCategoryId2());
		soap.addParameter("AdTypeId", agent.getAdTypeId());
		soap.addParameter("AdvertiserTypeId", agent.getAdvertiserTypeId());
		soap.addParameter("Name", agent.getName());
		
		
		soap.addParameter("Description", agent.getDescription());
				
		soap.addParameter("CountryId", agent.getCountryId());
		soap.addParameter("RegionId", agent.getRegionId());
		soap.addParameter("DistrictId", agent.getDistrictId());
		soap.addParameter("CityId", agent.getCityId());
		
		
		soap.addParameter("PriceFrom", agent.getPriceFrom());
		soap.addParameter("PriceTo", agent.getPriceTo());
		soap.addParameter("CurrencyId", agent.getCurrencyId());
		
		soap.addParameter("DistanceFrom", agent.getDistanceFrom());
		soap.addParameter("DistanceTo", agent.getDistanceTo());
		soap.addParameter("SearchText", agent.getSearchText());
		soap.addParameter("Image", agent.getImage());
		soap.addParameter("NotifyIntervalId", agent.getNotifyIntervalId());
		
		soap.addParameter("State", agent.getState());
		
		soap.addParameter("Latitude",LocationData.getLatitude());
		soap.addParameter("Longitude", LocationData.getLongitude());
		// The owner is always the current AppData.UserId, not a value taken from the agent.
		soap.addParameter("UserId", AppData.UserId);
		
		
		soap.addParameter("DeviceUID", AppData.DeviceUID);
		soap.addParameter("Language", AppData.Language);
		soap.addParameter("Version", AppData.Version);
		
        String soapMessage = soap.getSoapMessage();
		
		HttpHelper http = new HttpHelper();
		
		String result = http.getResult( AppData.ServiceUrl,soapMessage);
		AgentXMLStorage xml = new AgentXMLStorage();
		retVal.data = xml.GetAgentFromResponse(result, "SaveAgent");
		retVal.count = xml.resultCount;
		retVal.state = xml.resultState;
		
		
		return retVal;
	}

	// ============================ Code list ===============================

	public UUID GetCategoriesAsynch() {
		// Takes no arguments, so the dispatcher receives an empty params array for this name.
		return executeProxyMethod("GetCategories");
	}
	/**
	 * Calls the GetCLCategories operation with RefId 0; GetSubCategories calls the same operation
	 * with a parent id instead, and both parse the "CodeLists" section with CategoryXMLStorage.
	 */
	private ProxyRetVal GetCategories() throws Exception {
		ProxyRetVal retVal = new ProxyRetVal();
		
		SoapHelper soap = new SoapHelper();
		soap.setMethod("GetCLCategories");
		soap.addParameter("RefId", 0);
		soap.addParameter("Latitude",LocationData.getLatitude());
		soap.addParameter("Longitude", LocationData.getLongitude());
		soap.addParameter("UserId", AppData.UserId);
		
		soap.addParameter("DeviceUID", AppData.DeviceUID);
		soap.addParameter("Language", AppData.Language);
		soap.addParameter("Version", AppData.Version);
		
        String soapMessage = soap.getSoapMessage();
		
		HttpHelper http = new HttpHelper();
		
		String result = http.getResult( AppData.ServiceUrl,soapMessage);
		CategoryXMLStorage xml = new CategoryXMLStorage();
		retVal.data = xml.GetCategorysFromResponse(result, "CodeLists");
		retVal.count = xml.resultCount;
		retVal.state = xml.resultState;
		
	
		return retVal;
	}
	
	public UUID GetSubCategoriesAsynch(int categoryId) {
		// The argument is boxed and read back as params[0] by the GetSubCategories branch.
		return executeProxyMethod("GetSubCategories", categoryId);
	}
	private ProxyRetVal GetSubCategories(int parentCategoryId) throws Exception {
		ProxyRetVal retVal = new ProxyRetVal();
				
		SoapHelper soap = new SoapHelper();
		soap.setMethod("GetCLCategories");
		// The parent category id is sent as RefId unchanged, so passing 0 here sends the same
		// request as GetCategories.
		soap.addParameter("RefId", parentCategoryId);
		soap.addParameter("Latitude",LocationData.getLatitude());
		soap.addParameter("Longitude", LocationData.getLongitude());
		soap.addParameter("UserId", AppData.UserId);
		
		soap.addParameter("DeviceUID", AppData.DeviceUID);
		soap.addParameter("Language", AppData.Language);
		soap.addParameter("Version", AppData.Version);
		
        String soapMessage = soap.getSoapMessage();
		
		HttpHelper http = new HttpHelper();
		
		String result = http.getResult( AppData.ServiceUrl,soapMessage);
		CategoryXMLStorage xml = new CategoryXMLStorage();
		retVal.data = xml.GetCategorysFromResponse(result, "CodeLists");
		retVal.count = xml.resultCount;
		retVal.state = xml.resultState;
		
	
		return retVal;
	}

	public UUID GetCLPriceTypesAsynch() {
		return executeProxyMethod("GetCLPriceTypes");
	}

	/**
	 * Loads the price-type code list and parses its "CodeLists" section with CodeListXMLStorage
	 * rather than CategoryXMLStorage.
	 */
	private ProxyRetVal GetCLPriceTypes() throws Exception {
		ProxyRetVal retVal = new ProxyRetVal();
		
		SoapHelper soap = new SoapHelper();
		soap.setMethod("GetCLPriceTypes");
		
		soap.addParameter("Latitude",LocationData.getLatitude());
		soap.addParameter("Longitude", LocationData.getLongitude());
		soap.addParameter("UserId", AppData.UserId);
		soap.addParameter("DeviceUID", AppData.DeviceUID);
		soap.addParameter("Language", AppData.Language);
		soap.addParameter("Version", AppData.Version);
			
        String soapMessage = soap.getSoapMessage();
		
		HttpHelper http = new HttpHelper();
		
		String result = http.getResult( AppData.ServiceUrl,soapMessage);
		CodeListXMLStorage xml = new CodeListXMLStorage();
		retVal.data = xml.GetCodeListItemsFromResponse(result, "CodeLists");
		retVal.count = xml.resultCount;
		retVal.state = xml.resultState;
		
	
		return retVal;
	}

	// =================== Login ==================
	public UUID LoginAsynch(String userName, String password) {
		// Username and password are boxed in this order and cast back as params[0] and params[1].
		return executeProxyMethod("Login", userName, password);
	}
	/**
	 * Sends credentials with device, language and version only, with no UserId and no coordinates,
	 * and parses the "Users" section into a user.
	 */
	private ProxyRetVal Login(String userName, String password) throws Exception {
		ProxyRetVal retVal = new ProxyRetVal();
		
		SoapHelper soap = new SoapHelper();
		soap.setMethod("Login");
		soap.addParameter("Username", userName);
		soap.addParameter("Password", password);
		
		soap.addParameter("DeviceUID", AppData.DeviceUID);
		soap.addParameter("Language", AppData.Language);
		soap.addParameter("Version", AppData.Version);
        String soapMessage = soap.getSoapMessage();
		
		HttpHelper http = new HttpHelper();
		
		String result = http.getResult(AppData.ServiceUrl,soapMessage);
		UserXMLStorage xml = new UserXMLStorage();
		retVal.data = xml.GetUserFromResponse(result, "Users");
		retVal.count = xml.resultCount;
		retVal.state = xml.resultState;
		
	
		return retVal;
	}

	public UUID SaveUserAsynch(User user) {
		return executeProxyMethod("SaveUser", user);
	}
	/**
	 * Sends the user's profile fields without coordinates and parses the reply's "Users" section
	 * as a user, like Login.
	 */
	private ProxyRetVal SaveUser(User user) throws Exception {
		ProxyRetVal retVal = new ProxyRetVal();
		
		SoapHelper soap = new SoapHelper();
		soap.setMethod("SaveUser");
		soap.addParameter("UserId", user.getUserId());
		soap.addParameter("TypeId", user.getTypeId());
		soap.addParameter("Name", user.getName());
		soap.addParameter("Surname", user.getSurname());
		soap.addParameter("Firm", user.getFirm());
		soap.addParameter("CountryId", user.getCountryId());
		soap.addParameter("RegionId", user.getRegionId());
		soap.addParameter("DistrictId", user.getDistrictId());
		soap.addParameter("CityId", user.getCityId());
		soap.addParameter("Street", user.getStreet());
		soap.addParameter("Zip", user.getZip());
		soap.addParameter("Phone", user.getPhone());
		soap.addParameter("Email", user.getEmail());
		
		// The username sent is the user's email, so Username and Email always carry the same
		// value.
		soap.addParameter("Username", user.getEmail());
		soap.addParameter("Password", user.getPassword());
		
		soap.addParameter("DeviceUID", AppData.DeviceUID);
		soap.addParameter("Language", AppData.Language);
		soap.addParameter("Version", AppData.Version);
		
        String soapMessage = soap.getSoapMessage();
		
		HttpHelper http = new HttpHelper();
		
		String result = http.getResult( AppData.ServiceUrl,soapMessage);
		UserXMLStorage xml = new UserXMLStorage();
		retVal.data = xml.GetUserFromResponse(result, "Users");
		retVal.count = xml.resultCount;
		retVal.state = xml.resultState;
		
	
		return retVal;
	}
	
	
	public UUID SetNotificationAsynch(int value) {
		// The value is boxed and cast back to Integer by the SetNotification branch.
		return executeProxyMethod("SetNotification", value);
	}
	
	/**
	 * Sends the notification value with the device's registration id, and parses the
	 * "UserNotification" section with StateXMLStorage.
	 */
	private ProxyRetVal SetNotification(int Value) throws Exception {
		ProxyRetVal retVal = new ProxyRetVal();
		
		SoapHelper soap = new SoapHelper();
		// The SOAP operation name differs from the proxy name "SetNotification" used for dispatch.
		soap.setMethod("SetUserNotification");
		soap.addParameter("UserId", AppData.UserId);
		soap.addParameter("Value", Value);
		soap.addParameter("RegistrationId", AppData.DeviceGCM);
		soap.addParameter("DeviceUID", AppData.DeviceUID);
		// The device system is sent as the fixed string "Android", not taken from AppData.
		soap.addParameter("DeviceSystem", "Android");
		soap.addParameter("Language", AppData.Language);
		soap.addParameter("Version", AppData.Version);
		
        String soapMessage = soap.getSoapMessage();
		
		HttpHelper http = new HttpHelper();
		
		String result = http.getResult( AppData.ServiceUrl,soapMessage);
		StateXMLStorage xml = new StateXMLStorage();
		retVal.data = xml.GetStateResponse(result, "UserNotification");
		retVal.count = xml.resultCount;
		retVal.state = xml.resultState;
		
	
		return retVal;
	}
	
	public UUID SendPasswordAsynch(String email) {
		// Boxed email becomes params[0] for the SendPassword branch.
		return executeProxyMethod("SendPassword", email);
	}
	
	/**
	 * Calls the LoginAction operation with ActionType 2 and only the email filled in, and parses
	 * the "LoginAction" section with StateXMLStorage.
	 */
	private ProxyRetVal SendPassword(String Email) throws Exception {
		ProxyRetVal retVal = new ProxyRetVal();
		
		SoapHelper soap = new SoapHelper();
		soap.setMethod("LoginAction");
		soap.addParameter("ActionType", 2);
		soap.addParameter("Email", Email);
		// Username, Password and PasswordOld are still sent, as empty strings.
		soap.addParameter("Username", "");
		soap.addParameter("Password", "");
		soap.addParameter("PasswordOld", "");
		
		soap.addParameter("DeviceUID", AppData.DeviceUID);
		soap.addParameter("Language", AppData.Language);
		soap.addParameter("Version", AppData.Version);
		
        String soapMessage = soap.getSoapMessage();
		
		HttpHelper http = new HttpHelper();
		
		String result = http.getResult( AppData.ServiceUrl,soapMessage);
		StateXMLStorage xml = new StateXMLStorage();
		retVal.data = xml.GetStateResponse(result, "LoginAction");
		retVal.count = xml.resultCount;
		retVal.state = xml.resultState;
		
	
		return retVal;
	}
	
	
	// ======================================================================
	@Override
	protected ProxyRetVal executeProxyMethodAsynch(String method,
			UUID requestId, Object... params) throws Exception {
		
		// Maps the operation name given to executeProxyMethod onto the private method of the same
		// name; these are proxy names, not SOAP names, so "GetCategories" maps here even though
		// the request uses GetCLCategories.
		ProxyRetVal retVal;
		
		if (method.equals("GetAds")) {
			// Each index and cast must match the argument order in GetAdsAsynch; a wrong type
			// gives a ClassCastException, and a null Integer or Boolean gives a
			// NullPointerException when unboxed.
			retVal = GetAds((Boolean)params[0], (Integer)params[1],
					(Integer)params[2], (Integer)params[3],
					(Integer)params[4], (Integer)params[5],(Integer)params[6],
					(Integer)params[7], (Float)params[8], (Float)params[9],
					(Double)params[10], (Double)params[11], (String)params[12],
					(Integer)params[13], (String)params[14],(Integer)params[15],(String)params[16],
					(Boolean)params[17], (Integer)params[18], (Integer)params[19]);
		}
		else if (method.equals("GetAd")) {
			retVal = GetAd((Integer)params[0]);
		}
		else if (method.equals("SaveAd")) {
			retVal = SaveAd((Ad)params[0]);
		}
		else if (method.equals("DeleteAd")) {
			retVal = DeleteAd((Integer)params[0]);
		}
		else if (method.equals("GetAgents")) {
			retVal = GetAgents((Integer)params[0]);
		}
		else if (method.equals("GetAgent")) {
			// Both ids are unboxed here, so a null in either position fails before any request is
			// built.
			retVal = GetAgent((Integer)params[0],(Integer)params[1]);
		}
		else if (method.equals("DeleteAgent")) {
			retVal = DeleteAgent((Agent)params[0]);
		}
		else if (method.equals("SaveAgent")) {
			retVal = SaveAgent((Agent)params[0]);
		}
		else if (method.equals("GetCategories")) {
			retVal = GetCategories();
		}
		
		else if (method.equals("GetSubCategories")) {
			retVal = GetSubCategories((Integer)params[0]);
		}
		else if (method.equals("GetCLPriceTypes")) {
			retVal = GetCLPriceTypes();
		}
		else if (method.equals("Login")) {
			retVal = Login((String)params[0], (String)params[1]);
		}
		else if (method.equals("SaveUser")) {
			retVal = SaveUser((User)params[0]);
		}
		else if (method.equals("SetNotification")) {
			retVal = SetNotification((Integer)params[0]);
		}
		else if (method.equals("SendPassword")) {
			retVal = SendPassword((String)params[0]);
		}
		else {
			// A name with no branch throws a checked Exception, so every new ...Asynch method
			// needs a matching branch here.
			throw new Exception("Undefined method " + method);
		}
		
		return retVal;
	}

	
}
