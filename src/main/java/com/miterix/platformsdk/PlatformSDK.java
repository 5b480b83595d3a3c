/*
 * Default platform integration: a base class whose hooks a platform-specific subclass, named in
 * manifest meta-data, can override. Instance builds that subclass once by reflection through
 * PhoenixUtils and caches it in m_PlatformSDK. The constructor resets the shared static user and
 * token strings and calls the native onSdkInit. The default login reports success at once through
 * the native callbacks, pause and resume feed UMGameAgent with m_Activity, and GetMacAddress
 * assembles a device identifier from the Wi-Fi MAC address, IMEI, Android ID and SIM serial.
 */
package com.miterix.platformsdk;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.miterix.android.PhoenixUtils;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Map;

public class PlatformSDK 
{
	public static final String PLATFORM_CLASS_KEY = "PLATFORMCLASS";
	
	public static PlatformSDK Instance( )
	{
		if( PlatformSDK.m_PlatformSDK != null )
		{
			return PlatformSDK.m_PlatformSDK;
		}
		
		// A null result is not cached, so a failed reflection is retried on the next call.
		PlatformSDK.m_PlatformSDK = PhoenixUtils.getPlatformSDK( );
		return PlatformSDK.m_PlatformSDK;
	}
	
	/**
	 * The fields are static, so each construction clears login state for all code reading them;
	 * filterString turns a missing model or release string into an empty one.
	 */
	public PlatformSDK( )
	{
		m_Platform = "";
		m_Token = "";
		m_TokenSecret = "";
		m_Appid = "";
		m_PlatformUserID = "";
		m_UserName = "";
		m_UserPortrait = "";
		m_UserInfo = "";
		m_FriendList = "";
		m_DeviceVersion = filterString( Build.MODEL );
		m_SystemVersion = filterString( Build.VERSION.RELEASE );
		onSdkInit( );
	}
	
	 // 游戏创建函数
	public void onGameCreate()
	{
	}

	// 游戏返回函数
    public void onBackPressed()
    {
    }

    // 游戏暂停函数
    public void onGamePause()
    {
    	// 友盟统计函数
    	UMGameAgent.onPause( m_Activity );
    	
    }
    
    // 游戏恢复函数
    public void onGameResume()
    {
    	// 友盟统计函数
    	UMGameAgent.onResume( m_Activity );
    }
    
    // 游戏销毁函数
    public void onGameDestroy()
    {
    	
    }
    
    /* 以下是平台接口函数
     * @功能:
     * 		Login Relogin Exit RequestUserInfo LoadFriendList
     * 		RequestPaypage AddShare RequestInvite onConfigurationChanged
     * 
     * @说明:
     *      PlatformSDK.Login( ) 登陆到某一个平台
     *      PlatformSDK.Relogin( ) 重新登陆
     *      PlatformSDK.Exit( ) 退出游戏 ( 结束进程 )
     *      PlatformSDK.RequestUserInfo( ) 请求用户信息
     *      PlatformSDK.LoadFriendList( ) 请求用户好友信息
     *      PlatformSDK.RequestPaypage( 调用的参数 ) 游戏支付
     *      PlatformSDK.AddShare( 调用的参数 ) 晒图
     *      PlatformSDK.RequestInvite( 调用的参数 ) 参考AddShare
     *      PlatformSDK.onConfigurationChanged( ) 屏幕方向改变时调用
     */
    public void Login( )
    {
		// The default performs no platform login and reports success to native code immediately.
		onLoginSuccess( );
    }
    
    public void Relogin( )
	{
    	
	}
    
    // 判断平台的 SDK 是否直接退出游戏， 默认直接退出
    public boolean isSdkExit( )
    {
    	return false;
    }
    
    // 退出游戏
    public void Exit( )
    {
    	// Terminates the process with status 0, so no further activity callbacks run.
    	System.exit( 0 );
    }
    
    /* 平台回调函数
     * @功能:
     * 		onLoginSuccess onLoginFailture onPlatformLogout onPayReturnGame
     * 
     * @说明:
     *      onLoginSuccess( ) 登陆游戏成功后的回调函数
     *      onLoginFailture( ) 登陆游戏失败后的回调函数
     *      onPlatformLogout( ) 平台退出功能的回调函数
     *      onPayReturnGame( ) 平台充值回调函数
     */
    public void RequestUserInfo( )
    {
		
	}
    
    // 游戏平台好友表
    public void LoadFriendList( )
    {
		
	}
    
    // 支付
    public	void RequestPaypage( String payStr )
    {
		
	}
    
    public	void AddShare( String title, String content )
	{
		
	}
    
    public	void RequestInvite( )
	{
		
	}
	
	public void onConfigurationChanged( )
	{
		
	}
	
	public void onUserLoginArgs( String loginArgs )
	{
		
	}
	
	/**
	 * Static natives through which Java reports SDK events back to the game code; they must be
	 * bound in a loaded library before any instance is built, since the constructor calls
	 * onSdkInit.
	 */
	public native static void onSdkInit( );
	public native static void onLoginSuccess( );
	public native static void onLoginFailture( );
	public native static void onPlatformLogout( );
	public native static void onPayReturnGame( );
	public native static void onUserInfoSuccess( );
	public native static void onUserInfoFailture( );
	public native static void onFriendListSuccess( );
	public native static void onFriendListFailture( );
	public native static void onShareSuccess( );
	public native static void onShareFailture( );
	
    /* 变量函数
     * @功能:
     * 		m_Activity 游戏活动
     * 		m_Token 游戏令牌
     * 		m_Appid 应用标识符 
     * 		m_PlatformUserID 用户ID
     * 		m_UserName 用户名
     * 		m_UserPortrait 用户头像
     * 		m_UserInfo 用户信息
     * 		m_FriendList 用户好友信息
     */
    public static Activity m_Activity = null;
    public static String m_Platform;
    public static String m_Token;
    public static String m_TokenSecret;
    public static String m_Appid;
    public static String m_DeviceVersion;
    public static String m_SystemVersion;
    public static String m_PlatformUserID;
    public static String m_UserName;
    public static String m_UserPortrait;
    public static String m_UserInfo;
    public static String m_FriendList;

    /**
     * Cached by Instance and shared for the life of the process.
     */
    public static PlatformSDK m_PlatformSDK = null;
    
    // 拼接 MAC_IMEI_AndroidId_SIM序列号 作为设备标识
    public static String GetMacAddress()
    {
    	String szMac = null;
    	
		WifiManager wifi = (WifiManager)
		m_Activity.getSystemService( Context.WIFI_SERVICE );
		WifiInfo info = null;
		// With no Wi-Fi service the MAC part stays null and becomes empty below.
		if ( null == wifi )
		{
			info = null;
		}
		else
		{
			info = wifi.getConnectionInfo();
		}
		
		if ( null != info )
		{
			szMac = info.getMacAddress();
		}

    	// Each part passes through filterString, so a missing part leaves an empty slot: MAC null,
    	// IMEI " 123 ", Android ID "abc" and SIM serial null give "_123_abc_".
    	szMac = filterString( szMac );
    	szMac += "_";
    	szMac += filterString( getIMEI() );
    	szMac += "_";
    	szMac += filterString( getAndroidId() );
    	szMac += "_";
    	szMac += filterString( getSimSerialNumber() );
    	return szMac;
    }
    
    public static String getIMEI()
    {
  		// Like the other identifier readers, this needs m_Activity to be set first.
  		TelephonyManager telephonyManager = (TelephonyManager)
  			m_Activity.getSystemService(Context.TELEPHONY_SERVICE );
  		
  		return telephonyManager.getDeviceId();
    }
    
    public static String getAndroidId()
    {
    	return Settings.Secure.getString(
    			m_Activity.getContentResolver(),
                Settings.Secure.ANDROID_ID );
    }
    
    public static String getSimSerialNumber()
    {
    	TelephonyManager telephonyManager = (TelephonyManager)
  			m_Activity.getSystemService(Context.TELEPHONY_SERVICE );

    	return telephonyManager.getSimSerialNumber();
    }
    
    public static String filterString( String str )
    {
    	// Example: "  4.4 " becomes "4.4" and null becomes "", which lets callers concatenate
    	// without null checks.
    	if( str == null )
    	{
    		return "";
    	}
    	
    	return str.trim();
    }
    
    public static void SendEvent( String event_id )
	{
	}
	
    public static void SendEvent( String event_id, int num )
	{
	}
	
    public static void SendEvent( String event_id, String label )
	{
	}
	
    public static void SendEvent( String event_id, String label, int num )
	{
	}
	
    public static void SendEvent( String event_id, Map<String, String> map )
	{
	}
}
