package com.jaldator.core;

import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClientSingleton extends DefaultHttpClient {
    public static HttpClientSingleton httpclient = null; 
   
	
	/**
	 * Creates the shared client on first call; synchronized so concurrent first calls cannot
	 * create two.
	 */
	public static synchronized HttpClientSingleton getInstance() {
	    	if(httpclient==null)
	    	{
	    		httpclient = new HttpClientSingleton();
	    	}
	        return  httpclient;
	    }
	
   
    
    
    private HttpClientSingleton() {
      
    }

 
    
}
