/*
 * Finds a full-text link for an article by sending an HTTP POST to a link-resolver URL and reading
 * the deep link from its JSON answer. request strips any wrapper around the JSON object and parses
 * the outputData array. It maps each element onto the nested OutputDataInfo and JournalInfo
 * classes with Gson, preferring the article link over the journal link. The result passes through
 * UtilString.nullCkeck before it is returned.
 */
package kr.co.midetix.web;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.midetix.web.util.UtilString;

import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.config.CookieSpecs;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public class FullTextJSON {

	/**
	 * Field names match the JSON keys, because Gson binds by field name. A key missing from the
	 * JSON leaves its field null.
	 */
	public class JournalInfo{
		String kistiID;
		String deeplink;
		String[] articleInfo;
		
		public String getDeepLink(){
			return this.deeplink;
		}
	}
	public class OutputDataInfo{
		JournalInfo journalInfo;
		JournalInfo articleInfo;
		
		public JournalInfo getJournalInfo(){
			return this.journalInfo;
		}
		public JournalInfo getArticleInfo(){
			return this.articleInfo;
		}
	}
	OutputDataInfo[] outputData;
	public OutputDataInfo[] getOutputData(){return this.outputData;}

	/**
	 * Sends one lookup for a DOI, URL-encoded as UTF-8 after the "doi:" prefix, and prints the
	 * link.
	 */
	public static void main(String[] args) throws UnsupportedEncodingException {
		String url="http://openapi.ndsl.kr/linkResolver.do?keyValue=YOUR_API_KEY&returnType=json&version=3.0&Target=A&callback=aa&id=";
		url+="doi:" + URLEncoder.encode("10.1109/ICSE-C.2017.10", "UTF-8");
		System.out.println(request(url));
	}
	
	public static String request(String url){
		// Both the connect timeout and the socket timeout are 3000 ms, and cookies are ignored.
		RequestConfig config = RequestConfig.custom().setSocketTimeout(3000).setConnectTimeout(3000).setCookieSpec(CookieSpecs.IGNORE_COOKIES).build();
		CloseableHttpClient httpclient = HttpClientBuilder.create().setDefaultRequestConfig(config).build();

		ResponseHandler<String> responseHandler = new BasicResponseHandler();

		HttpPost httpost=new HttpPost(url);
		String deeplink="";
		// On failure the code falls through to the final return. A status of 300 or above makes
		// BasicResponseHandler throw HttpResponseException, which is dropped silently; other
		// exceptions are printed.
		try{
			String responseBody=httpclient.execute(httpost, responseHandler).trim();
			// With callback=aa the body arrives as aa({...}), and cutting from the first "{" to
			// the last "}" leaves the bare object. A body with no brace makes substring throw, and
			// "" is returned.
			if(responseBody.length()>3){
				//예외처리 : responseBody 앞 뒤 문자 제거
				try{
					responseBody=responseBody.substring(responseBody.indexOf("{"), responseBody.lastIndexOf("}")+1);
				}catch(Exception e){
					return "";
				}
			}
			

			Gson g=new Gson();
			JsonParser parser = new JsonParser();
			JsonObject obj = parser.parse(responseBody).getAsJsonObject();
			JsonArray outputData = obj.getAsJsonArray("outputData"); 
			// The first element with a non-empty article link wins. Otherwise its journal link is
			// used, and if that is also empty the next element is tried. An element that fails to
			// parse is skipped.
			for(int i=0;i<outputData.size();i++){
				try{
					JsonObject data=outputData.get(i).getAsJsonObject();
					OutputDataInfo odi=g.fromJson(data, OutputDataInfo.class);
					deeplink=odi.getArticleInfo()==null ? "" : UtilString.nullCkeck(odi.getArticleInfo().getDeepLink(), true);
					if("".equals(deeplink)){
						if("".equals(deeplink))
							deeplink=UtilString.nullCkeck(odi.getJournalInfo().getDeepLink(), true);
						if("".equals(deeplink))
							continue;
						deeplink.trim();
						break;
					}
					break;
				}catch(Exception e){
					continue;
				}
			}
		}catch(HttpResponseException e){
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(httpclient!=null)try {httpclient.close();} catch (IOException e) {}
		}
		return UtilString.nullCkeck(deeplink, true);
	}
}
