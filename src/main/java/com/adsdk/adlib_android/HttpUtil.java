/*
 * Wraps HTTP calls for the library: fetchUrl performs a GET with HttpURLConnection, while postBody
 * and postForm POST through Apache HttpClient. All three use 30-second connect and 60-second read
 * timeouts. They signal failure by returning null after logging the status code or exception
 * message, so callers test for null instead of catching.
 */
package com.adsdk.adlib_android;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Http请求 
 *
 */
public final class HttpUtil {
    
    /**
     * 通过GET请求获取远程内容
     * 
     * @param urlstring
     * @return
     */
    public static InputStream fetchUrl(String urlstring) {
        AdUtils.logDebug("requestBody..." + urlstring);
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        try {
            int index = urlstring.lastIndexOf("/");
            String path = urlstring.substring(0, index);
            // The one-argument encode uses the platform default charset.
            String name = URLEncoder
                .encode(urlstring.substring(index + 1));
            // 让URL的参数部分进行编码
            URL url = new URL(path + "/" + name);
            URLConnection connection = url.openConnection();// 建立连接
            connection.setConnectTimeout(30000);//设置链接超时
            connection.setReadTimeout(60000);//设置读取超时          
            urlConnection = (HttpURLConnection) connection;
            // getResponseCode performs the request; any status other than 200 is logged and gives
            // null.
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // The caller owns and reads this stream; the connection is left open for it.
                inputStream = urlConnection.getInputStream();

            }else{
                AdUtils.logError(String.valueOf(responseCode));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AdUtils.logError(String.valueOf(ex.getMessage()));
        }
        return inputStream;
    }
    
    /** 
     * 实现Post表单提交方式的请求
     * @param url  请求地址 
     * @param params 参数信息，格式为param1=value1&param2=value2....&paramN=valueN 
     * @return 请求数据流
     */ 
    public static InputStream postBody(String url,String params){            
        InputStream inputStream=null;
        HttpParams httpParams=new BasicHttpParams();
        HttpResponse httpResponse;
        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);  //设置连接超时
        HttpConnectionParams.setSoTimeout(httpParams, 60000); //设置读取超时
        HttpClient client=new DefaultHttpClient(httpParams);
        try {
            HttpPost httpPost=new HttpPost(url);
   
            // With null params the POST is sent with no body and no Content-Type header.
            if(params!=null){
                // The params string goes out as is, encoded as UTF-8, so its values must already
                // be form-encoded.
                StringEntity entity=new StringEntity(params,HTTP.UTF_8);
                httpPost.setEntity(entity); 
                httpPost.setHeader("Content-Type", 
                        "application/x-www-form-urlencoded"); 
            }
           
            httpResponse=client.execute(httpPost);  
            //若状态码为200，ok
            int statusCode=httpResponse.getStatusLine().getStatusCode();
            // On 200 the whole body is copied into memory, because the finally block shuts down
            // the connection manager, which would close a live response stream.
            if(statusCode==HttpStatus.SC_OK){
                //取出回应字串
                inputStream =new ByteArrayInputStream(EntityUtils.toByteArray(httpResponse.getEntity()));
            }else{
                AdUtils.logError(String.valueOf(statusCode));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdUtils.logError(String.valueOf(e.getMessage()));
        } finally {
            // A new client is built per call, and its connections are released here on every path.
            client.getConnectionManager().shutdown();
        }
     return inputStream;
    }

    /** 
     * 实现Post表单提交方式的请求
     * @param url  请求地址 
     * @param params 参数信息
     * @return 请求数据流
     */ 
    public static InputStream postForm(String url,Map params){            
        InputStream inputStream=null;
        HttpParams httpParams=new BasicHttpParams();
        HttpResponse httpResponse;
        HttpConnectionParams.setConnectionTimeout(httpParams, 30000); 
        HttpConnectionParams.setSoTimeout(httpParams, 60000);
        HttpClient client=new DefaultHttpClient(httpParams);
        try {
            HttpPost httpPost=new HttpPost(url);
            List<NameValuePair> pairs=new ArrayList<NameValuePair>();
            if(params!=null){
                // Keys and values are cast to String; any other type throws ClassCastException,
                // which the catch turns into a null result.
                Iterator keys = params.keySet().iterator();   
                while (keys.hasNext()) {
                    String key = (String)keys.next();   
                    pairs.add(new BasicNameValuePair(key, (String)params.get(key)));
                }
                //使用utf-8字符集
                UrlEncodedFormEntity entity=new UrlEncodedFormEntity(pairs,HTTP.UTF_8);
                httpPost.setEntity(entity);
            }
           
            httpResponse=client.execute(httpPost);          
         
            //若状态码为200，ok
            int statusCode=httpResponse.getStatusLine().getStatusCode();
            // As in postBody, the body is buffered before the connection manager is shut down.
            if(statusCode==HttpStatus.SC_OK){
                //取出回应字串
                inputStream =new ByteArrayInputStream(EntityUtils.toByteArray(httpResponse.getEntity()));
            }else{
                AdUtils.logError(String.valueOf(statusCode));
            }
        } catch (Exception e) {
            e.printStackTrace();          
            AdUtils.logError(String.valueOf(e.getMessage()));
        } finally {
            client.getConnectionManager().shutdown();
        }
     return inputStream;
    }
    
}
