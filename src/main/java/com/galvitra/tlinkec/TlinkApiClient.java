/*
 * Performs one blocking HTTP GET per call and reports the status together with a reader over the
 * body. The base URL comes from the tlink.baseurl system property, else UserSession.base_url, else
 * BASE_URL. The session key is sent as X-TLAUTH whenever a UserContext is stored.
 */
package com.galvitra.tlinkec;

import com.galvitra.tlinkec.models.TLServiceRawResponse;

import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TlinkApiClient
{
	private static final String BASE_URL = "https://api.example/Service/";
	
	@SuppressWarnings("deprecation")
	public static TLServiceRawResponse GetData(String url) {
		
	    DefaultHttpClient client = new DefaultHttpClient();
	    HttpGet getRequest = new HttpGet(new StringBuilder(System.getProperty("tlink.baseurl", UserSession.getInstance().base_url == null ? BASE_URL : UserSession.getInstance().base_url))
	    .append(url)
	    .toString());
	    
	    if (UserSession.getInstance().context != null)
	    {
	    	getRequest.addHeader("X-TLAUTH", UserSession.getInstance().context.getSessionKey());
	    }
	    
	    TLServiceRawResponse serviceResp;
	    try{
	    	HttpResponse getResponse = client.execute(getRequest);
		    final int statusCode = getResponse.getStatusLine().getStatusCode();
		    // Only a 200 keeps the body; every other status returns a null reader.
		    if (statusCode == HttpStatus.SC_OK)
		    {
		    	serviceResp = new TLServiceRawResponse(statusCode, new InputStreamReader(getResponse.getEntity().getContent()));
		    }
		    else{
		    	serviceResp = new TLServiceRawResponse(statusCode, null);
		    }
	    }catch(Exception ex){
	    	// Any exception, such as an unreachable host, is reported as 400, so callers see a
	    	// single failure status.
	    	serviceResp = new TLServiceRawResponse(HttpStatus.SC_BAD_REQUEST, null);
	    }
	    
	    

	    return serviceResp;
	}
}
