/*
 * Shares one HTTP client across the app: getInstance creates it on the first call under the class
 * lock and returns that same object afterwards, and the private constructor blocks creation
 * anywhere else.
 */
package com.jaldator.core;

import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClientSingleton extends DefaultHttpClient {
    public static HttpClientSingleton instance = null; 
   
	
	public static synchronized HttpClientSingleton getInstance() {
	    	if(instance==null)
	    	{
	    		instance = new HttpClientSingleton();
	    	}
	        return  instance;
	    }
	
   
    
    
    private HttpClientSingleton() {
      
    }

 
    
}
