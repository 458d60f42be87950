/*
 * Wraps a remote song-catalogue web service. Each public query method sets the shared methodName
 * field, pairs parameter names with the caller's values in two parallel arrays, and passes them to
 * doGet or doPost. Those helpers build the request and return the response body decoded as UTF-8,
 * or an empty string on any failure. Two download methods read a whole resource into a byte array
 * in 512-byte chunks, reporting progress, and return null when the download cannot complete.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class SongApiClient {

    
	
        /**
         * The endpoint comes from the vnkara.server system property when it is set, otherwise from
         * a fixed default. Both request helpers send to it, and downloadBytesWithProgress refuses
         * to run when it is empty.
         */
        private String baseUrl = System.getProperty("vnkara.server") != null ? System.getProperty("vnkara.server") : "http://203.0.113.10:8500/webservice.aspx";
	/**
	 * Each public query method writes this just before calling doGet or doPost, which read it as
	 * the method parameter, so every call on the instance shares it.
	 */
	private String methodName;
	/**
	 * Every query method uses doGet when this is true and doPost otherwise.
	 */
	private boolean useGet = true;
	
    
	/**
	 * keys and vals must be parallel arrays of equal length. Each value is URL-encoded with
	 * StringUtil and appended as key=value after the method parameter, giving for example
	 * method=SearchSong&app_key=...&keyword=....
	 */
	private String doGet(String keys[], String vals[]) {
		HttpConnection httpConnection = null;
		InputStream httpInputStream = null;
		OutputStream httpOutputStream = null;
		int rc;
		
		String requestUrl = baseUrl+"?method="+methodName;
		for(int i = 0; i< keys.length; i++)
                {
                    requestUrl += "&"+keys[i]+"="+StringUtil.urlEncode(vals[i]);
		}
                // Any spaces still left anywhere in the URL, including in baseUrl or the keys,
                // become %20 before Connector.open sees the URL.
                requestUrl = StringUtil.replace(requestUrl, " ", "%20");
                
		try
		{
			httpConnection = (HttpConnection) Connector.open(requestUrl);
			
			// Set the request method and headers
			httpConnection.setRequestMethod(HttpConnection.GET);
			httpConnection.setRequestProperty("User-Agent","Profile/MIDP-2.0 Confirguration/CLDC-1.0");
			
			rc = httpConnection.getResponseCode();
			// A status other than 200 returns the same empty string as a network error, so callers
			// cannot tell the two apart.
			if (rc != HttpConnection.HTTP_OK)
			{
				return "";
			}
						
			String responseMsg = "";
			StringBuffer strBuff = new StringBuffer();
			
			// Read the response data
			httpInputStream = httpConnection.openDataInputStream();
			int ch;
			// Each byte is kept as a char with a value from 0 to 255, so no decoding happens while
			// reading.
			while( (ch = httpInputStream.read()) != -1)
			{
				strBuff.append((char) ch);
			}
			
			// Encoding to ISO-8859-1 maps each char back to its original byte, and those raw bytes
			// are then decoded as UTF-8. For example, the bytes 0xC3 0xA9 become the single
			// character é.
			responseMsg = new String(strBuff.toString().getBytes("ISO-8859-1"), "UTF-8");
			
			return responseMsg;
		} catch (Exception ex) {
			return "";
		} finally {
			// This runs even after an early return. If closing throws, its empty string replaces
			// whatever result was about to be returned.
			try {
				if (httpInputStream != null)
					httpInputStream.close();
				if (httpOutputStream != null)
					httpOutputStream.close();
				if (httpConnection != null)
					httpConnection.close();
			} catch (Exception ex) {
				return "";
			}
		}
	}

	/**
	 * Sends the same key=value pairs as doGet, but as a form-encoded POST body to baseUrl with
	 * method first. It returns the decoded body, or an empty string on failure, and does not check
	 * the status code.
	 */
	private String doPost(String keys[], String vals[]) {
	    // Declare the connection, and input/output streams
		HttpConnection httpConnection = null;
		InputStream httpInputStream = null;
		OutputStream httpOutputStream = null;

	    try {
	        // Open an HTTP Connection object
	        httpConnection = (HttpConnection) Connector.open(baseUrl);

	        // Setup HTTP Request to POST
	        httpConnection.setRequestMethod(HttpConnection.POST);
	        httpConnection.setRequestProperty("User-Agent",
	               "Profile/MIDP-2.0 Confirguration/CLDC-1.0");
	        httpConnection.setRequestProperty("Accept_Language", "en-US");

	        //Content-Type is must to pass parameters in POST Request
	        httpConnection.setRequestProperty("Content-Type",
	                "application/x-www-form-urlencoded");
	        httpOutputStream = httpConnection.openOutputStream();
	        
	        // add parameters in request
	        int numofparam=keys.length;
	        String params="method="+methodName;
	        for(int i=0;i<numofparam;i++)
	        {
		          params+="&"+keys[i]+"="+StringUtil.urlEncode(vals[i]);
	        }

	        // String.getBytes() uses the platform default encoding. The values are already
	        // URL-encoded, but the keys and method name are not.
	        httpOutputStream.write(params.getBytes());
	        String responseMsg = "";
			StringBuffer strBuff = new StringBuffer();
			
			
			// Read the response data
			httpInputStream = httpConnection.openDataInputStream();
			int ch;
			while( (ch = httpInputStream.read()) != -1)
			{
				strBuff.append((char) ch);
			}
			
			responseMsg = new String(strBuff.toString().getBytes("ISO-8859-1"), "UTF-8");
			
			return responseMsg;
	    	
	    } catch (Exception ex) {
	    	return "";
	    }finally {
			try {
				if (httpInputStream != null)
					httpInputStream.close();
				if (httpOutputStream != null)
					httpOutputStream.close();
				if (httpConnection != null)
					httpConnection.close();
			} catch (Exception ex) {
				return "";
			}
		}
	}
    
	/**
	 * Every query method follows this pattern: set methodName, list the parameter names in the
	 * order of the arguments, then return the raw response text or an empty string.
	 */
	public final String login(String app_key, String phone, String key)
	{
		methodName="Login";
		String keys[]={"app_key","phone","key"};
		String vals[]={app_key,phone,key};
		if(useGet)
		{
			return doGet(keys, vals);
		}
		else
		{
			return doPost(keys, vals);
		}
	}
	
	public final String getSongListByArtists(String app_key, String artirtid, String pagesize,String pageindex)
	{
		methodName="GetSongListByArtirts";
		String keys[]={"app_key","artirtid","pagesize","pageindex"};
		String vals[]={app_key,artirtid,pagesize,pageindex};
		if(useGet)
		{
			return doGet(keys, vals);
		}
		else
		{
			return doPost(keys, vals);
		}
	}
	
	public final String checkAppVersion(String app_key, String app_version)
	{
		methodName="CheckAppVersion";
		String keys[]={"app_key","app_version"};
		String vals[]={app_key,app_version};
		if(useGet)
		{
			return doGet(keys, vals);
		}
		else
		{
			return doPost(keys, vals);
		}
	}
	
	public final String getSongListBySubjects(String app_key, String subjectid, String pagesize, String pageindex)
	{
		methodName="GetSongListBySubjects";
		String keys[]={"app_key","subjectid","pagesize","pageindex"};
		String vals[]={app_key,subjectid,pagesize,pageindex};
		if(useGet)
		{
			return doGet(keys, vals);
		}
		else
		{
			return doPost(keys, vals);
		}
	}

	public final String getSongLyric(String app_key,String songid, String format)
	{
		methodName = "GetSongLyric";
		String keys[] = { "app_key","songid","format"};
		String vals[] = { app_key, songid, format };
		if(useGet)
		{
			return doGet(keys, vals);
		}
		else
		{
			return doPost(keys, vals);
		}
	}
	
	public final String getArtists(String app_name, String pagesize,String pageindex)
	{
		// The app_name argument is sent under the app_key parameter name.
		methodName="GetArtirts";
		String keys[]={"app_key","pagesize","pageindex"};
		String vals[]={app_name,pagesize,pageindex};
		if(useGet)
		{
			return doGet(keys, vals);
		}
		else
		{
			return doPost(keys, vals);
		}
	}
	
	public final String getSubjects(String app_key, String pid,String pagesize, String pageindex)
	{
		methodName="GetSubjects";
		// The pid argument is sent under the subjectid parameter name.
		String keys[]={"app_key","subjectid","pagesize","pageindex"};
		String vals[]={app_key,pid,pagesize,pageindex};
		if(useGet)
		{
			return doGet(keys, vals);
		}
		else
		{
			return doPost(keys, vals);
		}
	}
		
	public final String getSongListEdited(String app_key,String phone, String pagesize, String pageindex)
	{
		methodName = "GetSongListEdited";
		String keys[] = { "app_key", "phone", "pagesize",  "pageindex"};
		String vals[] = { app_key, phone, pagesize,pageindex };
		if(useGet)
		{
			return doGet(keys, vals);
		}
		else
		{
			return doPost(keys, vals);
		}
	}
	
	public final String getHotSongList(String app_key, String pagesize, String pageindex)
	{
		methodName = "GetHotSongList";
		String keys[] = { "app_key", "pagesize", "pageindex" };
		String vals[] = { app_key, pagesize, pageindex };
		if(useGet)
		{
			return doGet(keys, vals);
		}
	  else
	  {
				return doPost(keys, vals);
	  }
  }
	
	public final String searchSong(String app_key,String keyword,String pagesize, String pageindex)
	{
		methodName="SearchSong";
		String keys[]={"app_key","keyword","pagesize","pageindex"};
		String vals[]={app_key,keyword,pagesize,pageindex};
		if(useGet)
		{
			return doGet(keys, vals);
		}
		else
		{
			return doPost(keys, vals);
		}
	}
	
	/**
	 * Returns null when the status is not 200, when the response has no positive length, or when
	 * any step throws. progressListener must be non-null once a positive length is known.
	 */
	public static byte[] downloadBytes(String url, PlaybackView progressListener) {
        HttpConnection conn = null;
        DataInputStream in = null;

        try {
		    conn = (HttpConnection) Connector.open(url);
		    conn.setRequestMethod(HttpConnection.GET);
		    conn.setRequestProperty("User-Agent", "Profile/MIDP-1.1 Configuration/CLDC-1.0");

		    if (conn.getResponseCode() == HttpConnection.HTTP_OK) {
		    	in = conn.openDataInputStream();

		    	int length = (int) conn.getLength();
		    	if (length > 0) {
					// Display progress bar
					progressListener.setTotal(length);
					
					byte[] data = new byte[length];
					
					int chunk = 512;
					// For a length of 1300, chunkCount is 3 and the loop reads 512, 512, then 1300
					// - 1024 = 276 bytes. A length of 1024 also gives 3 chunks, and the last one
					// reads 0 bytes.
					int chunkCount = 1 + length / chunk;
					int totalBytesRead = 0;
					for(int i = 0; i < chunkCount; i++) {
						int bytesToRead = chunk;
						if(i == chunkCount - 1) {
							bytesToRead = length - i * chunk;
						}
						
						// Sleeps 5 ms before each chunk, adding chunkCount times 5 ms to the
						// download.
						Thread.sleep(5);
						byte[] result = new byte[bytesToRead];
						// readFully blocks until the whole chunk arrives and throws at end of
						// stream; the catch turns that into a null result.
						in.readFully(result, 0, result.length);
						totalBytesRead += bytesToRead;
						
						// Displaying progress bar
						progressListener.setProgress(totalBytesRead);
						
						// Copies the chunk into data starting at i * 512. The bound is clamped to
						// length so the shorter last chunk does not run past the array.
						for(int j = i * chunk; j < (i * chunk + chunk > length ? length : i * chunk + chunk); j++) {
							data[j] = result[j - i * chunk];
						}
					}

					return data;
		    	}
		    }
		} catch (Exception e) {
		} finally {
			try {
				if (in != null)
					in.close();
				if (conn != null)
					conn.close();
			} catch (Exception ex) {
				return null;
			}
		}

		return null;
    }
	
	/**
	 * Performs the same chunked download as downloadBytes, but shows progress as percentage text
	 * on a StatusLabel. It returns null at once when baseUrl is empty, even though it fetches the
	 * given url.
	 */
	public final byte[] downloadBytesWithProgress(String url, StatusLabel progressListener) {
		HttpConnection conn = null;
		DataInputStream in = null;
		
		if(baseUrl.equals("")) {
			return null;			
		}

		try {
		    conn = (HttpConnection) Connector.open(url);
		    conn.setRequestMethod(HttpConnection.GET);
		    conn.setRequestProperty("User-Agent", "Profile/MIDP-1.1 Configuration/CLDC-1.0");

		    if (conn.getResponseCode() == HttpConnection.HTTP_OK) {
		    	in = conn.openDataInputStream();

		    	int length = (int) conn.getLength();
		    	if (length > 0) {
					byte[] data = new byte[length];
					
					int chunk = 512;
					int chunkCount = 1 + length / chunk;
					int totalBytesRead = 0;
					
					progressListener.setText("0%");
					for(int i = 0; i < chunkCount; i++) {
						int bytesToRead = chunk;
						if(i == chunkCount - 1) {
							bytesToRead = length - i * chunk;
						}
						
						Thread.sleep(5);
						byte[] result = new byte[bytesToRead];
						in.readFully(result, 0, result.length);
						totalBytesRead += bytesToRead;
						// Uses integer division, so with a length of 1300 the label reads 0%, then
						// 39%, 78% and 100%.
						progressListener.setText(totalBytesRead*100/length+"%");
						
						for(int j = i * chunk; j < (i * chunk + chunk > length ? length : i * chunk + chunk); j++) {
							data[j] = result[j - i * chunk];
						}
					}

					return data;
		    	}
		    }
		} catch (Exception e) {
		} finally {
			try {
				if (in != null)
					in.close();
				if (conn != null)
					conn.close();
			} catch (Exception ex) {
				return null;
			}
		}

		return null;
	}
}
