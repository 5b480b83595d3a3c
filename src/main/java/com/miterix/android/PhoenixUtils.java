/*
 * Reads application meta-data from the package manifest through PlatformSDK.m_Activity and uses
 * the PLATFORMCLASS entry to build the platform SDK object by reflection; m_Activity must be set
 * before any of these methods runs.
 */
package com.miterix.android;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.miterix.platformsdk.PlatformSDK;

import java.lang.reflect.Constructor;

public class PhoenixUtils
{
	public static Object ReadMetaData( String keyName )
	{
		Object key_value = null;
		try
		{
			ApplicationInfo info = PlatformSDK.m_Activity.getPackageManager().getApplicationInfo(
							PlatformSDK.m_Activity.getPackageName(),
							PackageManager.GET_META_DATA );
			
			Bundle data = info.metaData;					
			// A key absent from the bundle yields null, as does an unknown package name, which is
			// caught below.
			key_value = data.get( keyName );
		}
		catch( PackageManager.NameNotFoundException e )
		{
		}
		return key_value;
	}
	
	public static int ReadIntMetaData( String keyName )
	{
		return (Integer)ReadMetaData( keyName );
	}
	
	public static String ReadStringMetaData( String keyName )
	{
		return (String)ReadMetaData( keyName );
	}

    // 按 meta-data 中配置的类名反射创建平台 SDK 实例
    public static PlatformSDK getPlatformSDK( )
	{
    	// The meta-data value is a bare class name inside com.miterix.platformsdk.
    	String classFullName = "com.miterix.platformsdk." + ReadStringMetaData( PlatformSDK.PLATFORM_CLASS_KEY );
		
    	PlatformSDK sdk = null; 

		Class<?> classType = null;
        
		try 
		{
			// The stored value is a bare class name, so "Foo" becomes com.miterix.platformsdk.Foo;
			// the class needs a public no-argument constructor, and any reflection failure is
			// printed and returns null.
			classType = Class.forName( classFullName );
			
			Constructor<?> cons = classType.getConstructor();				
			sdk = (PlatformSDK) cons.newInstance();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		
		return sdk;
	}
	
}
