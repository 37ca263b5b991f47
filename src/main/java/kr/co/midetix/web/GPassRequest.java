/*
 * Posts three URL-encoded form fields (scopusEID, userName, resultType) to a given URL. It returns
 * the trimmed response body after passing it through UtilString.nullCkeck. main sends one sample
 * request and prints the reply.
 */
package kr.co.midetix.web;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import kr.co.midetix.web.util.UtilString;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class GPassRequest {

	public static void main(String[] args) {

		String url = "http://gpass.kisti.re.kr/requestNonPatentSearch.do";
		System.out.println(request(url, "0031182427","service.example@client", "text"));
	}
	
	public static String request(String url, String scopusEID, String userName, String resultType){

		// A null URL returns an empty string before any client is made.
		if(url==null)
			return "";
		HttpClient httpclient=new DefaultHttpClient();
	
		HttpPost httpost=new HttpPost(url);
		List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>(3);
		nameValuePairs.add(new BasicNameValuePair("scopusEID", scopusEID));
		nameValuePairs.add(new BasicNameValuePair("userName", userName));
		nameValuePairs.add(new BasicNameValuePair("resultType", resultType));
		
		try {
			httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		ResponseHandler<String> responseHandler=new BasicResponseHandler();
		
		String responseBody=null;
		
		try{
			// If the call fails, the trace is printed and the body stays null when it reaches
			// nullCkeck. This includes a status of 300 or above, which BasicResponseHandler
			// rejects.
			responseBody=httpclient.execute(httpost, responseHandler).trim();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Each call builds its own client, so shutting down its connection manager here frees
			// that client's connections.
			httpclient.getConnectionManager().shutdown();
		}
		
		return UtilString.nullCkeck(responseBody);
	}
}
