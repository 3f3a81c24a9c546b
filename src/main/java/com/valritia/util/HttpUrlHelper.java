/*
 * HTTP helpers on the Apache client: form-encoded POST, query-string GET and multipart upload,
 * each building a fresh DefaultHttpClient and shutting its connection manager down in finally.
 * POST and GET set 10-second connect and read timeouts; upload sets none. Map-based entry points
 * join a base and relative URL with joinUrl, turn map entries into name-value pairs, and pass them
 * to postUrlData or the GET code. The response body comes back on status 200; other statuses and
 * exceptions are logged through Logger and yield "" for POST and GET, null for upload.
 */
package com.valritia.util;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpUrlHelper
{
    /**
     * Default base used by postParams, taken from ServerUrls.
     */
    public static final String baseUrl = ServerUrls.apiUrl;
    
    /**
     * Leaves exactly one slash at the seam: "a" + "/b" and "a/" + "b" both give "a/b"; an empty
     * base or relative throws StringIndexOutOfBoundsException from charAt.
     */
    private static String joinUrl(String base, String relative)
    {
        String result = base;
        if (result.charAt(result.length() - 1) != '/')
        {
            result += "/";
        }
        
        if (relative.charAt(0) == '/')
        {
            result += relative.substring(1);
        }
        else
        {
            result += relative;
        }
        return result;
    }
    
    public static String uploadPicToPath(String base, String relative, Map map, File file, String filedName)
    {
        String url = joinUrl(base, relative);
        return HttpUrlHelper.uploadPic(url, map, file, filedName);
    }
    
    public static String postUrlData(String urlString, List<NameValuePair> param){
        String retStr= "";
        HttpClient client= new DefaultHttpClient();
        try{
            
            HttpPost post = new HttpPost(urlString);
            // These string keys are the HttpClient parameter names for connect and socket read
            // timeouts, both 10000 ms.
            client.getParams().setParameter("http.connection.timeout", 10000);
            client.getParams().setParameter("http.socket.timeout", 10000);
            // A null param list sends a POST with no body.
            if (param!=null){
                UrlEncodedFormEntity entity= new UrlEncodedFormEntity(param,"UTF-8");
                post.setEntity(entity);
            }
            
            HttpResponse response= client.execute(post);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                // Without a charset argument EntityUtils uses the response's declared charset,
                // falling back to ISO-8859-1.
                retStr=EntityUtils.toString(response.getEntity());
            }
            else{
                Logger.logMessage("HttpUrlHelper.postUrlData", "status code=" + response.getStatusLine().getStatusCode() + " url=" + urlString, LogLevel.INFO);
            }
        }
        catch (Exception ex){
            Logger.logThrowable("HttpUrlHelper.postUrlData", ex, LogLevel.WARN);
        }
        finally{
            // The client is created per call, so shutting down its connection manager releases all
            // of its connections.
            client.getConnectionManager().shutdown();
        }
        return retStr;
    }
    
    /** 使用apache服务的组件上传图片 */
    public static String uploadPic(String urlString, Map map, File file,String fileHeader) {
        String  resp = null;
        //创建post请求
        HttpPost httpPost = new HttpPost(urlString);
        //创建httpclient对象
        HttpClient httpClient = new DefaultHttpClient();
        //创建多组件数据
        MultipartEntity requestEntity =
                new MultipartEntity();
               // The iterator is taken before the try, so a null map throws to the caller instead
               // of returning null.
               Iterator iter = map.entrySet().iterator();
        // A null or absent file is left out, and the request still goes out with only the text
        // parts.
        if(file!=null&&file.exists()){
        
            FileBody typeBin = new FileBody(file);
            requestEntity.addPart(fileHeader, typeBin);
        }
        try {
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Object key = entry.getKey();
                Object value = entry.getValue();
                // Values are sent as UTF-8 text parts; a null value throws here, is caught below
                // and makes the call return null, since nulls are not skipped as in postMapToUrl.
                StringBody strbin = new StringBody(value.toString(), Charset.forName("UTF-8"));
                requestEntity.addPart(key.toString(), strbin);
            }
            //设置post请求实体
            httpPost.setEntity(requestEntity);
            //执行post请求
            HttpResponse resp_setting = httpClient.execute(httpPost);
            if (resp_setting.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // The body is decoded as UTF-8 regardless of the response's declared charset.
                resp = EntityUtils.toString(resp_setting.getEntity(),"utf-8");
            } else {
               Logger.logMessage("HttpUrlHelper.upLoadPic", "status code=" + resp_setting.getStatusLine().getStatusCode(), LogLevel.INFO);
            }
        } catch (Exception ex) {
            Logger.logThrowable("HttpUrlHelper.upLoadPic", ex, LogLevel.WARN);
            // Returning from the catch still runs the finally block, so the client is shut down.
            return null;
        } finally {
            if (requestEntity != null) {
                try {
                    // Cleanup errors are logged only, so they don't replace the value being
                    // returned.
                    requestEntity.consumeContent();
                } catch (Exception ex) {
                    Logger.logThrowable("HttpUrlHelper.upLoadPic", ex, LogLevel.WARN);
                }
            }
            httpClient.getConnectionManager().shutdown();
        }
        return resp;
    }

    public static String postParams(Map params, String relativeUrl)
    {
        // Posts to the default baseUrl.
        return HttpUrlHelper.postMapToUrl(params,relativeUrl,baseUrl);
    }

    public static String postMapToUrl(Map params, String relativeUrl, String baseUrl)
    {
        String url = joinUrl(baseUrl, relativeUrl);
        
        List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
        Iterator<Map.Entry> iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            // Entries with a null key or value are dropped rather than sent as empty fields.
            if (key != null && val != null) {
                NameValuePair nvp = new BasicNameValuePair(key.toString(),
                        val.toString());
                nvpList.add(nvp);
            }
        }
        String retStr = HttpUrlHelper.postUrlData(url, nvpList);
        return retStr;
    }

    /**
     * GET counterpart of postMapToUrl: the params go into the query string (UTF-8), entries with a
     * null key or value are skipped, and "" comes back on a non-200 status or any exception.
     */
    public static String getMapFromUrl(Map params, String relativeUrl, String baseUrl)
    {
        List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
        Iterator<Map.Entry> iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = iter.next();
            if (entry.getKey() != null && entry.getValue() != null) {
                nvpList.add(new BasicNameValuePair(entry.getKey().toString(), entry.getValue().toString()));
            }
        }
        // Values are form-encoded, e.g. a space becomes "+"; an empty list still appends "?",
        // leaving a bare question mark at the end.
        String url = joinUrl(baseUrl, relativeUrl) + "?" + URLEncodedUtils.format(nvpList, "UTF-8");
        String retStr = "";
        HttpClient client = new DefaultHttpClient();
        try {
            client.getParams().setParameter("http.connection.timeout", 10000);
            client.getParams().setParameter("http.socket.timeout", 10000);
            HttpResponse response = client.execute(new HttpGet(url));
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                retStr = EntityUtils.toString(response.getEntity());
            } else {
                Logger.logMessage("HttpUrlHelper.getMapFromUrl", "status code=" + response.getStatusLine().getStatusCode() + " url=" + url, LogLevel.INFO);
            }
        } catch (Exception ex) {
            Logger.logThrowable("HttpUrlHelper.getMapFromUrl", ex, LogLevel.WARN);
        } finally {
            client.getConnectionManager().shutdown();
        }
        return retStr;
    }
}
