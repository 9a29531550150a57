/*
 * Wraps a native library loaded once when the class is first used. Callers build an instance with
 * a Context, call InitAPIKey once to set up the native engine, then call Parse for each page URL;
 * Parse fills the given VideoResult and returns the native status code unchanged.
 */
package cn.tordarel.siteparser;

import android.content.Context;
import android.util.Log;

public class TordarelSiteParser {

    /**
     * Kept only so InitAPIKey can hand it to the native Init call.
     */
    private Context         m_applicationContext;
    static private final String    TAG                 = "Tordarel/SiteParser";
/**
 * The Native Code
 */
    private native int Init(String dbpath,String tmppath,Context c);
    private native int DLVideoParse(String URL,String UA,VideoResult m_EndResut);
    
    static {
        try {
        	// Load failures are only logged, so any later call to a native method of this class
        	// then throws UnsatisfiedLinkError.
        	System.loadLibrary("TordarelSiteParser");
        } catch (UnsatisfiedLinkError ule) {
            Log.e(TAG, "Can't load dolitparser library: " + ule);
        } catch (SecurityException se) {
            Log.e(TAG, "Encountered a security issue when loading dolitparser library: " + se);
        }
    }
/**
	 * Create TordarelSiteParser Object
	 * @param applicationContext
	 */
    public TordarelSiteParser(Context applicationContext) {
        m_applicationContext = applicationContext;
    }
/**
 * parse the video site URL
 * @param URL The Page URL
 * @param UA   the WebView UA 
 * @param m_EndResut Video Site Result 
 */
    public int Parse(String URL,String UA,VideoResult m_EndResut)
    {
    	return DLVideoParse(URL,UA,m_EndResut);   	
    }
/**
 * initialise the library Engine
 * @param apiKey first key
 * @param licenseKey second key
 */
    public int InitAPIKey(String apiKey,String licenseKey)
    {
    	return Init(apiKey,licenseKey,m_applicationContext);
    }
}
