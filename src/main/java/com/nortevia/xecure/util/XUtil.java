/*
 * Prepares the resources a native core needs and offers stateless device and input checks.
 * initializeXecureCoreConfig compares version keys in the bundled preference.cfg asset with those
 * in files/resources/preference.cfg. If that copy is missing or older, it extracts resources.zip
 * from the assets into files/resources, then passes both directory paths to CoreWrapper.load. The
 * other public methods stand alone: they read the cn value from a comma-separated name, check
 * password length and character mix, join device identifiers chosen by bit flags into a
 * key=value&... string, and look for an su file on PATH.
 */
package com.nortevia.xecure.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.nortevia.xecure.core.CoreWrapper;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class XUtil
{
	/**
	 * The length check runs first, so a short all-digit password reports the length error, not the
	 * syntax one.
	 */
	public static final int PASSWORD_FORMAT_OK = 0x00000000;
	
	public static final int PASSWORD_FORMAT_LENGTH_ERROR = 0x00000001;

	public static final int PASSWORD_FORMAT_SYNTAX_ERROR = 0x00000002;
	
	/**
	 * Directory name under the app's files directory, used as the unzip target and as the path
	 * passed to CoreWrapper.load.
	 */
	public static final String CONFIG_FILE_PATH = "resources";
	
	private static final String defaultZipFileName = "resources.zip";

	/**
     * assets 안의 preference 파일에서 version 정보를 읽어온다.
     * 그후 /data/data/appname/files/resources 디렉터리아래에 설치되어 있는   preference 에서
     * version 정보를 읽어온후 version 비교해서 자원을 복사할지 여부를 결정한다. 
     * assets 의 version 이 더높다면 다시 재설치한다.
     * @param context
     * @return
     */
	private static boolean checkResourcesUpdate(Context context)
	{
		String aInstallPrefCsmVersion = "";
		String aInstallPrefCtrlVersion = "";
		
		String aUserPrefCsmVersion = "";
		String aUserPrefCtrlVersion = "";
		
		try
		{
			AssetManager aAssetManager = context.getAssets();

			BufferedReader aReader = null;			
			aReader = new BufferedReader(new InputStreamReader(aAssetManager.open("preference.cfg")));			
			String aLine;
			while((aLine = aReader.readLine()) != null)
			{
				// Keys match by prefix after trimming, and the value is the trimmed text after the
				// first '='; a later matching line overrides an earlier one.
				if(aLine.trim().startsWith("csm_version"))
					aInstallPrefCsmVersion = aLine.substring(aLine.indexOf('=')+1).trim();					
				else if(aLine.trim().startsWith("ctrl_version"))
					aInstallPrefCtrlVersion = aLine.substring(aLine.indexOf('=')+1).trim();					
			}
			aReader.close();
			
			File aPrefFile = new File(context.getFileStreamPath(CONFIG_FILE_PATH), "preference.cfg");			
			if(!aPrefFile.exists())
				return true;
			
			aReader = new BufferedReader(new FileReader(aPrefFile));
			while((aLine = aReader.readLine()) != null)
			{
				if (aLine.trim().startsWith("csm_version"))
					aUserPrefCsmVersion = aLine.substring(aLine.indexOf('=') + 1).trim();
				else if (aLine.trim().startsWith("ctrl_version"))
					aUserPrefCtrlVersion = aLine.substring(aLine.indexOf('=') + 1).trim();
			}
			aReader.close();			
		}
		catch(IOException e)
		{
			// Versions read before a failure are still compared below; if the asset file itself
			// fails, all four stay empty, compare equal, and the method returns false.
			Log.d("XUtil::initializeXecureConfig", e.getMessage());
		}
		 
		// Ctrl is compared whenever csm is not older, even when the installed csm is newer:
		// installed csm 2.0 and ctrl 1.0 against asset csm 1.0 and ctrl 1.1 returns true.
		if(compareVersion(aUserPrefCsmVersion, aInstallPrefCsmVersion) < 0)
		{
			return true;
		}
		else
		{
			if(compareVersion(aUserPrefCtrlVersion, aInstallPrefCtrlVersion) < 0)
				return true;
		 
			else
				return false;
		}

	}

	/**
	 * Compares dotted versions number by number, so 1.10.0 is above 1.9.0; a missing number counts as 0.
	 * @return below 0 when aVersion1 is older, 0 when equal, above 0 when newer
	 */
	private static int compareVersion(String aVersion1, String aVersion2)
	{
		String[] aParts1 = aVersion1.split("\\.");
		String[] aParts2 = aVersion2.split("\\.");
		// Missing parts become empty strings, and all-zero parts strip to empty too, so "1.0"
		// equals "1".
		for(int i = 0; i < Math.max(aParts1.length, aParts2.length); i++)
		{
			// without leading zeros, the number with more digits is the larger
			String aPart1 = i < aParts1.length ? aParts1[i].replaceFirst("^0+", "") : "";
			String aPart2 = i < aParts2.length ? aParts2[i].replaceFirst("^0+", "") : "";
			// For "1.10" against "1.9" the second parts have lengths 2 and 1, giving 1, so the
			// first is newer; equal-length digit strings compare lexically, which matches their
			// numeric order.
			int aResult = aPart1.length() != aPart2.length() ? aPart1.length() - aPart2.length() : aPart1.compareTo(aPart2);
			if(aResult != 0)
				return aResult;
		}
		return 0;
	}

	/**
	 * zip 파일의 압축을 풀어준다.
	 * @param zin
	 * @param fileRoot
	 */
	private static void unzip(ZipInputStream zin, File fileRoot)
	{
		try
		{
			byte[] data;
			BufferedOutputStream dest;

			ZipEntry entry;
			// Each entry is written at fileRoot plus its stored name, replacing any existing file;
			// parents are created because an archive may list a file without its directory entry.
			while((entry = zin.getNextEntry()) != null)
			{
				data = new byte[2048];

				File file = new File(fileRoot, entry.getName());
				File parent = file.getParentFile();

				if(entry.isDirectory())
				{
					file.mkdirs();
				}
				else
				{
					if(parent != null)
						parent.mkdirs();
	
					FileOutputStream fos = new FileOutputStream(file);
					dest = new BufferedOutputStream(fos, 2048);
					int count;
					// read returns -1 at the end of the current entry, so this loop copies exactly
					// one file.
					while((count = zin.read(data, 0, 2048)) != -1)
					{
						dest.write(data, 0, count);
					}
					dest.flush();
					dest.close();
				}
			}
		}
		catch(IOException e)
		{
			// An IOException stops extraction, leaving later entries unwritten.
			Log.d("XUtil::unzip", e.getMessage());
		}
	}
	
	/**
	 * Unless the archive puts a preference.cfg in files/resources, every later call finds none and
	 * extracts again.
	 */
	private static void initializeXecureConfig(String configZipFileName, Context context)
	{
		AssetManager aAssetManager = context.getAssets();

		try
		{
			File fileRoot = context.getFileStreamPath(CONFIG_FILE_PATH);

			// assets 안의 preference 파일에서 version 정보를 읽어온다.
            // 그후 /data/data/appname/files/resources 디렉터리아래에 설치되어 있는   preference 에서
            // version 정보를 읽어온후 version 비교해서 자원을 복사할지 여부를 결정한다.
            // assets 의 version 이 더 높다면 다시 재설치한다.
			if(!checkResourcesUpdate(context))
			{
				Log.d("XUtil::initializeXecureConfig", "Resources have been found.");
			}
			else
			{
				Log.d("XUtil::initializeXecureConfig", "Copy Files");
				
				ZipInputStream zin = new ZipInputStream(aAssetManager.open(configZipFileName));
				unzip(zin, fileRoot);
				zin.close();
			}
		}
		catch(IOException e)
		{
			Log.d("XUtil::initializeXecureConfig", e.getMessage());
		}

	}
	
	public static void initializeXecureCoreConfig(Context context)
	{
		XUtil.initializeXecureConfig(defaultZipFileName, context);
		// Extraction comes first so the resources directory is filled before the core is given its
		// path.
		CoreWrapper.load(context.getFileStreamPath("").getPath(), context.getFileStreamPath(XUtil.CONFIG_FILE_PATH).getPath());
	}
	
	public static void destroyXecureCore()
	{
		CoreWrapper.destroy();
	}
	
	/**
	 * CN 값을 얻어 온다.
	 * @param aRDN
	 * @return
	 */
	public static String getCNFromRDN(String aRDN)
	{
		// Splits on bare commas with no trimming and matches lowercase cn= only:
		// "ou=dev,cn=user01" gives "user01", but "ou=dev, cn=user01" or "CN=user01" gives an empty
		// string; the first match wins.
		String[] aElementArray = aRDN.split(",");
		for(String aElement : aElementArray)
		{
			if(aElement.startsWith("cn="))
				return aElement.substring(3);
		}

		return "";
	}
	
	/**
	 * 패스워드 형식을 확인한다.
	 * (숫자와 숫자 외 문자 조합, 8~56 자리)
	 * 
	 * @param aPassword
	 * @return PASSWORD_FORMAT_OK : 형식 맞음, PASSWORD_FORMAT_LENGTH_ERROR : 자리수 미맞음, PASSWORD_FORMAT_SYNTAX_ERROR : 조합 미맞음
	 */
	public static int checkPasswordFormat(String aPassword)
	{
		boolean isContainsChar = false;
		boolean isContainsNum = false;
		
		int aLength = aPassword.length();
		if((aLength < 8) || (aLength > 56))
			return PASSWORD_FORMAT_LENGTH_ERROR;

		// Bounds are inclusive, and any non-digit, spaces included, counts as the other class, so
		// "abcdefg1" returns OK at its eighth character while "12345678" ends in the syntax error.
		for(int i=0;i<aLength;i++)
		{
			// 글자조합조건.
			if(Character.isDigit(aPassword.charAt(i)))
				isContainsNum = true;
			else
				isContainsChar = true;
			
			if(isContainsChar && isContainsNum)
				return PASSWORD_FORMAT_OK;
		}
		
		return PASSWORD_FORMAT_SYNTAX_ERROR;
	}

	/**
	 * 기기 고유의 정보를 얻어 온다.
	 * 
	 * @param aContext
	 * @param aOption
	 * @return
	 */
	public static String getHWInfo(Context aContext, int aOption) 
	{		
		boolean aIsAppended = false;
		
		StringBuilder aBuilder = new StringBuilder();

		TelephonyManager aTelephonyManager = (TelephonyManager)aContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Bits 0x02 MAC, 0x04 IP, 0x08 SystemID, 0x20 SubscriberID and 0x10 PhoneNumber each add
		// one field, and 0x100 adds all of them, always in this order and joined by &; 0x06 gives
		// MAC=...&IP=.... A null value prints as null through string concatenation.
		if(((aOption & 0x02) != 0) || (aOption & 0x100) != 0)
		{
			aBuilder.append("MAC=" + getMacAddress(aContext));
			aIsAppended = true;
		}

		if(((aOption & 0x04) != 0) || (aOption & 0x100) != 0)
		{
			if(aIsAppended)
				aBuilder.append("&");
			
			aBuilder.append("IP=" + getLocalIpAddress(aContext));
			aIsAppended = true;
		}

		if(((aOption & 0x08) != 0) || (aOption & 0x100) != 0)
		{
			if(aIsAppended)
				aBuilder.append("&");
			
			aBuilder.append("SystemID=" + aTelephonyManager.getDeviceId());
			aIsAppended = true;
		}

		if(((aOption & 0x20) != 0) || (aOption & 0x100) != 0)
		{
			if(aIsAppended)
				aBuilder.append("&");
			
			aBuilder.append("SubscriberID=" + aTelephonyManager.getSubscriberId());
			aIsAppended = true;
		}

		if(((aOption & 0x10) != 0) || (aOption & 0x100) != 0)
		{
			if(aIsAppended)
				aBuilder.append("&");
			
			aBuilder.append("PhoneNumber=" + aTelephonyManager.getLine1Number());
		}
		
		return aBuilder.toString();
	}
	
	private static String getLocalIpAddress(Context aContext)
	{
	    try {
	        // Returns the first non-loopback address found, IPv4 or IPv6; with none, or after a
	        // SocketException, it returns null, which getHWInfo prints as IP=null.
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                if (!inetAddress.isLoopbackAddress()) {
	                    return inetAddress.getHostAddress();
	                }
	            }
	        }
	    } catch (SocketException ex) {
	        ex.printStackTrace();
	    }
	    return null;
	}
	
	private static String getMacAddress(Context aContext)
	{
		String aMacAddress = "";

		WifiManager aWifiManager = (WifiManager)aContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo aWifiInfo = aWifiManager.getConnectionInfo();
		aMacAddress = aWifiInfo.getMacAddress();
		// A null MAC becomes empty, so getHWInfo writes MAC= with no value.
		if(aMacAddress == null)
			aMacAddress = "";
		
		return aMacAddress;
	} 
	
	/**
	 * 디바이스가 루팅되어있는지 확인한다.
	 * @return
	 */
	public static boolean isRootedDevice()
	{		
		// True as soon as any PATH directory holds a file named su.
		String[] aPathArray = System.getenv("PATH").split(":");
		for (String aPath : aPathArray)
		{
		  File f = new File(aPath + "/su");
		  if (f.exists())
		  {
			  Log.e("Checking Rooted", "This device has been rooted!");			  
			  return true;
		  }
		}

		return false;
	}
	
}
