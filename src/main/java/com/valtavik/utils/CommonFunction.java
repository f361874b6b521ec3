/*
 * Offers static helpers that read device, app and network facts, start or stop vibration, open the
 * store page, and keep install-source values in one private SharedPreferences file. Most calls
 * reach the system through AppActivity.getContext(), while the install getters use
 * AppActivity.mContext and the setters take a Context from the caller. Several lookups return an
 * empty string or false on failure rather than throwing.
 */
package com.valtavik.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

import com.tapjoy.Tapjoy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

import org.cocos2dx.lua.AppActivity;

// This class applies helper function providing to Cocos2dx
public class CommonFunction 
{
    static final String TapjoySdkKey = "YOUR_TAPJOY_SDK_KEY";

    public static final String getUDID() 
    {
        // Returns the ANDROID_ID secure setting, a per-device id string.
        return Settings.Secure.getString(AppActivity.getContext()
                .getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static final void connectTapJoy() 
    {
        // Starts the Tapjoy SDK session with this class's SDK key.
        Tapjoy.connect(AppActivity.getContext(), TapjoySdkKey);
    }

    // Get app version
    public static final String getAppVersion() 
    {
        String ret = "";
        try 
        {
            Context ctx = AppActivity.getContext();
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            ret = pi.versionName;
            // A null or empty versionName falls through to the same empty result as an exception.
            if (ret != null && ret.length() > 0) 
            {
                return ret;
            }
        } 
        catch (Exception e) 
        {
            Log.e("getAppVersion", "Exception", e);
        }

        return "";
    }

    // Get app name
    public static final String getAppName() 
    {
        String ret = "";
        try 
        {
            Context ctx = AppActivity.getContext();
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(), 0);
            ret = pm.getApplicationLabel(ai).toString();
            if (ret != null && ret.length() > 0) 
            {
                return ret;
            }
        } 
        catch (Exception e) 
        {
            Log.e("getAppName", "Exception", e);
        }

        return "";
    }
    
    // Get android sdk version
    public static final String getSdkVersion() 
    {
        // The user-visible release string, not the numeric API level.
        return Build.VERSION.RELEASE;
    }
    
    // Get android device model
    public static final String getDeviceMode() 
    {
        return Build.MODEL;
    }
    
    // Get android device vendor
    public static final String getDeviceVendor() 
    {
        return Build.MANUFACTURER;
    }
    
    // Open google play on this app's page
    public static final void openMarket() 
    {
        // The market scheme asks a store app to open this package's details page; if no app
        // handles it, startActivity throws.
        String mAddress = "market://details?id="
                + AppActivity.getContext().getPackageName();
        
        Intent marketIntent = new Intent();
        marketIntent.setAction(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse(mAddress));
        // NEW_TASK lets the activity start from a Context that is not an Activity.
        marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppActivity.getContext().startActivity(marketIntent);
    }
    
    public static final String getDownloadDir()
    {
    	String dir = Environment.getExternalStorageDirectory()
    			+ "/CasinoLog";
    	// Stays true when the folder already exists, so only a failed mkdirs yields the empty
    	// string.
    	boolean success = true;
    	
    	File folder = new File(dir);
    	if (!folder.exists())
    	{
    		Log.d("CasinoDebug", "folder is not exists, create dir!");
	        success = folder.mkdirs();
	    }
    	if (!success) 
	    {
	        dir = "";
	    }
    	return dir;
    }
    
    public static final String getExpansionFileDir()
    {
    	// Builds the path only and does not check that the folder exists; unlike getDownloadDir,
    	// it ends with a slash.
    	String dir = Environment.getExternalStorageDirectory() + "/Android/data/" + AppActivity.getContext().getPackageName() + "/";
    
    	Log.d("CasinoDebug", "ExpansionFile folder is:" + dir);
    	return dir;
    }

    public static final boolean IsASmallRamMemoryDevice() 
    {
	
		final String MEMINFO_FILE_PATH = "/proc/meminfo";
		
			long initial_memory; 

			try 
			{  
				FileReader fileReader = new FileReader(MEMINFO_FILE_PATH);  
				BufferedReader bufferedReader = new BufferedReader(  
				        fileReader, 8192);  
	            
				// Read first line (total memory in kB)
				String firstLine = bufferedReader.readLine();  
				
				// The first line of /proc/meminfo looks like MemTotal: 3917428 kB, so after
				// splitting on whitespace parts[1] holds the kB count.
				String parts[] = firstLine.split("\\s+");  
	            
				for (String part : parts) {
                    
	                // Logs each field, using the whole line as the tag.
	                Log.i(firstLine, part + "\t");  
				}

				// Integer division turns kB into MB: 3917428 / 1024 gives 3825.
				initial_memory = Integer.parseInt(parts[1]) / 1024;

				bufferedReader.close();
			}   
			catch (IOException e) 
			{  
				// A read failure counts as not small.
				return false;   
			}   
	        
			Log.e("CasinoDebug", "\u93ae\u3127\u6b91\u93b5\u5b2b\u6e80\u9350\u546d\u74e8\u6d93\ufffd   " + initial_memory + "M");
	        
			// The threshold of 1500 MB is inclusive: 1500 counts as small and 1501 does not.
			if(initial_memory <= 1500L )
				return true;
			else
				return false;
    }
    
    public static final boolean isWifi()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) AppActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// False when no network is active, since getActiveNetworkInfo returns null then.
		return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}
    
    public static final void vibrate(long time)
    {
        Vibrator v = (Vibrator) AppActivity.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(time);
    }
    
    public static final void vibrateWithPattern(long[] pattern, int repeat)
    {
        Vibrator v = (Vibrator) AppActivity.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // repeat is the index into pattern to loop from, or -1 to play once.
        v.vibrate(pattern, repeat);
    }
    
    public static final void cancelVibrate()
    {
        Vibrator v = (Vibrator) AppActivity.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        v.cancel();
    }
    
    public static final String getCountry()
    {
    	// May be empty when the default locale has no country.
    	return Locale.getDefault().getCountry();
    }
    
    /**
     * Name of the private SharedPreferences file that holds the three install keys below.
     */
    final static String PreferenceKey = "com.norvolio.games.casino.PREFERENCE_FILE_KEY";
    final static String SourceKey = "InstallSourceKey";
    final static String CampainKey = "InstallCampainKey";
    final static String ReferrerKey = "InstallReferrerKey";
    
    public static final String getInstallSource()
    {
    	// Reads go through AppActivity.mContext; if that is null, the catch in
    	// getFromSharedPreferences turns the failure into an empty string.
    	return getFromSharedPreferences(AppActivity.mContext, SourceKey);
    }
    public static final String getInstallCampain()
    {
    	return getFromSharedPreferences(AppActivity.mContext, CampainKey);
    }
    public static final String getInstallReferrer()
    {
    	return getFromSharedPreferences(AppActivity.mContext, ReferrerKey);
    }
    
    public static final void setInstallSource(Context context, String str)
    {
    	saveToSharedPreferences(context, SourceKey, str);
    }
    public static final void setInstallCampain(Context context, String str)
    {
    	saveToSharedPreferences(context, CampainKey, str);
    }
    public static final void setInstallReferrer(Context context, String str)
    {
    	saveToSharedPreferences(context, ReferrerKey, str);
    }
    
    public static final void saveToSharedPreferences(Context context, String key,String data)
    {
    	SharedPreferences sharedPref = context.getSharedPreferences( PreferenceKey, Context.MODE_PRIVATE );
    	SharedPreferences.Editor editor = sharedPref.edit();
    	editor.putString(key, data);
    	// commit writes synchronously, so the value is stored when this returns.
    	editor.commit();
    }
    
    public static final String getFromSharedPreferences(Context context, String key)
    {
    	String result = "";
    	try
    	{
        	SharedPreferences sharedPref = context.getSharedPreferences( PreferenceKey, Context.MODE_PRIVATE );
        	// A missing key and any exception both give the empty string, so callers can't tell
        	// them apart.
        	result = sharedPref.getString(key, "");
    	}
    	catch(Exception e) { }
        return result;
    }
    
    
};
