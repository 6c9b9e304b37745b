/*
 * A worker thread started by UIActionReceiver with ContentValues that carry the action type and a
 * city code. run dispatches on the type. For weather it issues a GET, reads the body, parses JSON
 * into weather_temp and aqi values, and hands them to ActionFactory.handleAction. Network and
 * parse errors are printed, and no result is delivered.
 */
package com.fentalix.yoga.net;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Proxy;

import com.fentalix.yoga.log.MyLog;
import com.fentalix.yoga.receiver.UIActionReceiver;
import com.fentalix.yoga.service.MobiService;
import com.fentalix.yoga.service.action.ActionFactory;
import com.fentalix.yoga.utils.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadConn extends HttpConn{
	 private static final String TAG = "UploadConn";
	 private ContentValues mPostValue = null;
	 /**
	  * Shadows the base class field. The constructor sets both to the same service.
	  */
	 private MobiService mService = null;
	 private Context mContext =null;
	 private HttpEntity entity;
	 private HttpPost httppost;
	 private HttpGet	httpget;
	 private HttpResponse response = null;
	 private HttpUriRequest mRequest = null;
	 private HttpResponse mHttpResponse = null;
	 private HttpEntity mHttpEntity = null;
	 private int actiontype;
	 private SharedPreferences mPrefs;
	public UploadConn(MobiService service, ContentValues values, Context context) {
	  	super(service);
		mService = service;
		mPostValue = values;
		mContext = context;
	}


	public void run() {
		try {
			MyLog.d(TAG,"UploadConn - run()!");

			mPrefs = mService.getSharedPreferences("PrefName", Context.MODE_PRIVATE);

			// A missing ActionType key gives a null Integer, and unboxing it throws. The outer
			// catch logs that error.
			actiontype = mPostValue.getAsInteger(UIActionReceiver.ACTION_TYPE);
			switch (actiontype) {
			case UIActionReceiver.TYPE_GET_WEATHER:
				String city_code = mPostValue.getAsString("city_code");
				getWeather(city_code);

				break;
			

			default:
				MyLog.e(TAG, "UploadConn- run() unsolved type " + actiontype);
				break;
			}

		} catch (Throwable t) {
			MyLog.e(TAG, "run(): ", t);
		}

		MyLog.d(TAG,"UploadConn is closed");
	}

	/**
	 * Both proxy methods only clear the default-proxy parameter on the inherited client, which
	 * getWeather does not use. setProxy clears it unconditionally, and removeProxy only when a
	 * system default proxy host exists.
	 */
	@Override
	public void setProxy() {
		mProxy = null;
	    mHttpclient.getParams().removeParameter (ConnRoutePNames.DEFAULT_PROXY);
	}

	@Override
	public void removeProxy() {
		 if(android.net.Proxy.getDefaultHost() != null){	
			  mProxy = null;
		      mHttpclient.getParams().removeParameter (ConnRoutePNames.DEFAULT_PROXY);
		 }
	}
	/**
	 * Uses a fresh client per call. A non-200 status falls through with no action and no log.
	 */
	private void getWeather(String city_code){  // client下必须有http://前缀
		String url="http://weatherapi.market.xiaomi.com/wtr-v2/weather?cityId="+city_code;
		HttpGet http=new HttpGet(url);
		HttpClient client=new DefaultHttpClient();
		try {
			mHttpResponse = client.execute(http);
			int code = mHttpResponse.getStatusLine().getStatusCode();
			if(code == HttpStatus.SC_OK){
				//对接收的json数据进行解析
				InputStream itstream=mHttpResponse.getEntity().getContent();//获取返回的文字流
				BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(itstream));
				StringBuilder jsonResult=new StringBuilder();
				String line = null;
				// readLine drops line breaks, so the lines are joined with no separator, which
				// JSON parsing tolerates.
				while((line=bufferedReader.readLine())!=null){
					jsonResult.append(line);
				}
				try {
                    JSONObject jsb =new JSONObject(jsonResult.toString());   //字符串转换为json对象
                    ContentValues cvs = new ContentValues();
 
					    
					// For example, weather "Sunny" and temp "25" give "Sunny\t\t25℃".
					if(jsb.has("realtime")){
						String today = StringUtil.getJsonString(jsb, "realtime");
						JSONObject jsonToday = new JSONObject(today);
						String weather = StringUtil.getJsonString(jsonToday, "weather");
						String temp = StringUtil.getJsonString(jsonToday, "temp");
						cvs.put("weather_temp", weather+"\t\t"+temp+"℃");
					}
					// data_true is set only when an aqi block exists. If realtime is absent, the
					// values carry aqi without weather_temp.
					if(jsb.has("aqi")){
						String aqi = StringUtil.getJsonString(jsb, "aqi");
						JSONObject jsonAqi = new JSONObject(aqi);
						String aqiT = StringUtil.getJsonString(jsonAqi, "aqi");
						cvs.put("aqi", aqiT);
						cvs.put("data_true", true);
					}
					
					// Runs after any successful parse, even when neither key was present and the
					// values are empty.
					ActionFactory.handleAction(cvs, actiontype, mService);
                				
				}
				catch (JSONException e) {
					e.printStackTrace();
					
				}
				// Logs the raw body on every 200 response, including after a parse failure.
				MyLog.e(TAG, "jsonResult="+jsonResult.toString());
			}
		
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the response stream and the connection of this per-call client.
			client.getConnectionManager().shutdown();
		}

	}
	
	
	/**
	 * Drops the first and last characters, sizes the array as the comma count plus one, then cuts
	 * each element between position 1 and the character before its comma, trimming one character
	 * on each side. Example: ["a","b"] becomes "a","b", which has one comma and so gives an array
	 * of 2. With a comma appended, the first comma is at index 3, and substring(1,2) gives a, then
	 * b. The loop ends when no comma remains or the text starts with one.
	 */
	public String[] StrList(String ValStr)
    {
    	
         ValStr = ValStr.substring(1, ValStr.length()-1);   //掐头去尾

        String TempStr = ValStr;

        String[] returnStr = new String[ValStr.length() + 1 - TempStr.replace(",", "").length()];
        int i = 0;
        
        ValStr += ",";          //补逗号
        while (ValStr.indexOf(',') > 0)
        {
             returnStr[i] = (ValStr.substring(1, ValStr.indexOf(',')-1));              // 取出元素
            ValStr = ValStr.substring(ValStr.indexOf(',') + 1, ValStr.length());      // 除掉已经取出的元素字符串
        
             i++;
        }

        return returnStr;



    }

}
