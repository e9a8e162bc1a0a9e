/*
 * Persists app settings in SharedPreferences through the private helpers setString and getString,
 * which nearly every public accessor uses. Most values live in the "Config" file. The account,
 * bank code, holiday list, lock password and menu JSON go through Crypto.encrypt before storing
 * and Crypto.decrypt after reading. The menu type, screen-lock state and my-menu slots are stored
 * as plain marker strings, and the skin choice uses its own "MySkin" file. isUnmodified bypasses
 * the helpers and keeps a modification marker in a separate "PREF_MODIFIER" file.
 */
package com.brilalin.wooribank.biz.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.brilalin.wooribank.common.util.Crypto;

public class BizPref {
	/**
	 * Number of my-menu slots; slot i is stored under key "MyMenu" + i, so the valid ids are 0 to
	 * 5.
	 */
	public static final int MYMENU_COUNT	= 6;
	private static final String pkeyConfig		= "Config";
	
	private static final String keyBankCode		= "BankCode";
	private static final String keyHoliDate		= "HoliDate";
	private static final String keyOutAcct		= "OutAcct";
	private static final String KeyLockPasswd	= "LockPasswd";
	private static final String keyMenuType		= "MenuType";
	private static final String keyMyMenu 		= "MyMenu";
	private static final String keyScreenLock	= "ScreenLock";
	private static final String keyMenuInfo		= "MenuInfo";

	private static final String keyMySkin		= "MySkin";
	public  static class MySkin {
		public static String SKIN_BLUE		= "a";
		public static String SKIN_PURPLE	= "b";
		public static String SKIN_GREEN		= "c";
		public static String SKIN_GOLD		= "d";
	}
	/**
	 * An unset lock state reads back as "", which equals LockFirst, so isScreenLockFirst is true
	 * until one of the lock putters runs.
	 */
	private static class ScreenLock {
		public static final String LockOn = "LockOn";
		public static final String LockOff = "LockOff";
		public static final String LockFirst = "";
	}
	
	private static class MenuType {
		public static final String Slide	 = "Slide";
		public static final String Icon	 = "Icon";
		public static final String MyMenu 	 = "MyMenu";
	}
	
	public static void putOutAcct(Activity atvt, String acct) throws Exception
	{
		BizPref.setString(atvt, pkeyConfig, keyOutAcct, Crypto.encrypt(acct));
	}
	
	/**
	 * An unset value is read as "" and is still passed to Crypto.decrypt.
	 */
	public static String getOutAcct(Activity atvt) throws Exception
	{
		return Crypto.decrypt(BizPref.getString(atvt, pkeyConfig, keyOutAcct, ""));
	}
	
	public static void putBankCode(Activity atvt, String code) throws Exception
	{
		BizPref.setString(atvt, pkeyConfig, keyBankCode, Crypto.encrypt(code));
	}

	public static String getBankCode(Activity atvt) throws Exception
	{
		return Crypto.decrypt(BizPref.getString(atvt, pkeyConfig, keyBankCode, ""));
	}

	public static void putHoliDateList(Activity atvt, String data) throws Exception
	{
		BizPref.setString(atvt, pkeyConfig, keyHoliDate, Crypto.encrypt(data));
	}
	
	public static String getHoliDateList(Activity atvt) throws Exception
	{
		return Crypto.decrypt(BizPref.getString(atvt, pkeyConfig, keyHoliDate,  ""));
	}
	
	public static void putLockPasswd(Activity atvt, String passwd) throws Exception
	{
		BizPref.setString(atvt, pkeyConfig, KeyLockPasswd, Crypto.encrypt(passwd));
	}
	
	public static String getLockPasswd(Activity atvt) throws Exception
	{
		return Crypto.decrypt(BizPref.getString(atvt, pkeyConfig, KeyLockPasswd, ""));
	}
	
	public static void putMenuSlide(Activity atvt)
	{
		BizPref.setString(atvt, pkeyConfig, keyMenuType, MenuType.Slide);
	}
	
	public static void putMenuIcon(Activity atvt)
	{
		BizPref.setString(atvt, pkeyConfig, keyMenuType, MenuType.Icon);
	}
	public static void putMyMenuImage(Activity atvt, int id, String key) {
		BizPref.setString(atvt, pkeyConfig, keyMyMenu, "");
	}
	
	public static String getMyMenuImage(Activity atvt, int id) {
		return BizPref.getString(atvt, pkeyConfig, keyMyMenu + id, "");
	}
	
	/**
	 * Ids of MYMENU_COUNT or more are ignored without any error.
	 */
	public static void putMyMenu(Activity atvt, int id, String key) {
		if( id < MYMENU_COUNT) {
			BizPref.setString(atvt, pkeyConfig, keyMyMenu + id, key);
		}
	}
	
	public static String getMyMenu(Activity atvt, int id) {
		if( id >= MYMENU_COUNT)
			return "";
		
		return BizPref.getString(atvt, pkeyConfig, keyMyMenu + id, "");
	}
	
	/**
	 * Counts the slots holding a non-empty value; with only slots 0 and 3 set, the result is 2.
	 */
	public static int getMyMenuCount(Activity atvt)
	{
		int count = 0;
		for( int i = 0 ; i < MYMENU_COUNT ; i++ ) {
			if( !BizPref.getMyMenu(atvt, i).equals("")) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * When no menu type is stored, the default Icon is used, so isMenuIcon is true and isMenuSlide
	 * is false until putMenuSlide runs.
	 */
	public static boolean isMenuSlide(Activity atvt)
	{
		return BizPref.getString(atvt, pkeyConfig, keyMenuType,  MenuType.Icon).equals(MenuType.Slide);
	}
	
	public static boolean isMenuIcon(Activity atvt)
	{
		return BizPref.getString(atvt, pkeyConfig, keyMenuType,  MenuType.Icon).equals(MenuType.Icon);
	}
	
	public static boolean isMyMenuImage(Activity atvt) {
		return BizPref.getString(atvt, pkeyConfig, keyMenuType, MenuType.Icon).equals(MenuType.MyMenu);
	}
	
	public static void putScreenLockOn(Activity atvt)
	{
		BizPref.setString(atvt, pkeyConfig, keyScreenLock, ScreenLock.LockOn);
	}
	
	public static void putScreenLockOff(Activity atvt)
	{
		BizPref.setString(atvt, pkeyConfig, keyScreenLock, ScreenLock.LockOff);
	}
	
	public static boolean isScreenLockOn(Activity atvt)
	{
		return BizPref.getString(atvt, pkeyConfig, keyScreenLock, "").equals(ScreenLock.LockOn);
	}
	
	public static boolean isScreenLockOff(Activity atvt)
	{
		return BizPref.getString(atvt, pkeyConfig, keyScreenLock, "").equals(ScreenLock.LockOff);
	}
	
	public static boolean isScreenLockFirst(Activity atvt)
	{
		return BizPref.getString(atvt, pkeyConfig, keyScreenLock, "").equals(ScreenLock.LockFirst);
	}
	
	public static void putMenuInfo(Activity atvt, String json) throws Exception
	{
		BizPref.setString(atvt, pkeyConfig, keyMenuInfo, Crypto.encrypt(json));
	}
	
	/**
	 * An unset value returns "" without calling Crypto.decrypt; a stored value is read a second
	 * time and decrypted.
	 */
	public static String getMenuInfo(Activity atvt) throws Exception
	{
		String res = BizPref.getString(atvt, pkeyConfig, keyMenuInfo, "");
		
		if (res.equals("") || res.length() == 0)
			res = "";
		else
			res = Crypto.decrypt(BizPref.getString(atvt, pkeyConfig, keyMenuInfo, ""));
		
		return res;
	}
	
	/**
	 * commit writes synchronously; the returned flag is false only when an exception is thrown,
	 * and the callers shown ignore it.
	 */
	private static boolean setString(Activity atvt, final String pkey, final String key, final String val)
	{
		boolean bRtn = true;
		
		try
		{
			SharedPreferences Pref = atvt.getSharedPreferences(pkey, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = Pref.edit();

			editor.putString(key, val);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			bRtn = false;
		}
		
		return bRtn;
	}
	
	/**
	 * On an exception the result is "" rather than def.
	 */
	private static String getString(Activity atvt, final String pkey, final String key, final String def)
	{
		String fRtn = "";
		
		try
		{
			SharedPreferences pref = atvt.getSharedPreferences(pkey, Context.MODE_PRIVATE);

			fRtn = pref.getString(key, def);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return fRtn;
	}

	/**
	 * Compares the response's last-modification value with the stored one. A match returns true; a
	 * change stores the new value and returns false, so the next call with the same data returns
	 * true. Any failure also returns false, without storing anything.
	 */
	public static boolean isUnmodified(Activity atvt, Object data)
	{
		boolean unmodified = true;
		
		try
		{
			String last_mod_info = BizTx.MG0001.Res.Pri.getLastMod(data);

			SharedPreferences Pref = atvt.getSharedPreferences("PREF_MODIFIER", Context.MODE_PRIVATE);
			String mod_info = Pref.getString("last_modifier", "20100510182008");
			
			if (last_mod_info.equals(mod_info) )
			{
				unmodified = true;
			}
			else {
				SharedPreferences.Editor editor = Pref.edit();
				editor.putString("last_modifier", last_mod_info);
				editor.commit();
				
				unmodified = false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			unmodified = false;
		}
		
		return unmodified;
	}
	
	/**
	 * The skin goes under "keySkinValue" in a file named by keyMySkin, apart from Config;
	 * getMySkin defaults to SKIN_BLUE when nothing is stored.
	 */
	public static void putMySkin(Activity atvt, String menu) 
	{
		BizPref.setString(atvt, keyMySkin, "keySkinValue",  menu);
	}
	
	public static String getMySkin(Activity atvt)
	{
		return BizPref.getString(atvt, keyMySkin, "keySkinValue", MySkin.SKIN_BLUE);
	}
}
