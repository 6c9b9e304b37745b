/*
 * An abstract Thread base that gives each network worker its own Apache HttpClient, a proxy slot
 * and the owning MobiService. Subclasses supply run and the proxy toggles. The helpers build GET
 * and POST requests that carry their own socket-read and connection timeouts, in milliseconds.
 */
package com.fentalix.yoga.net;

import com.fentalix.yoga.service.MobiService;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public abstract class HttpConn extends Thread {
	/**
	 * Each instance gets its own client.
	 */
	protected DefaultHttpClient mHttpclient = new DefaultHttpClient();
    protected HttpHost mProxy = null;
    protected MobiService mService = null;
    
    protected HttpConn(MobiService service) {
        mService = service;
    }
   
    public abstract void setProxy();
    public abstract void removeProxy();
    
    /**
     * The literal keys are the same strings as CoreConnectionPNames.SO_TIMEOUT and
     * CONNECTION_TIMEOUT. Setting them on the request overrides the client defaults for this
     * request only.
     */
    public HttpPost generateHttpPost(String url , int SocketTimeout, int ConnectionTimeout){
    	HttpPost httppost = new HttpPost(url);
    	
    	httppost.getParams()
                .setParameter("http.socket.timeout", SocketTimeout)//读取超时     
                .setParameter("http.connection.timeout", ConnectionTimeout);//连接超时
    	
    	return httppost;
    }
    public HttpGet generateHttpGet(String url , int SOCKET_TIMEOUT, int CONNECTION_TIMEOUT){
    	HttpGet httpget = new HttpGet(url);
    	
    	httpget.getParams()
		// 读取超时
		.setParameter(CoreConnectionPNames.SO_TIMEOUT, SOCKET_TIMEOUT)
		// 连接超时
		.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				CONNECTION_TIMEOUT);
    	
    	return httpget;
    }
}
