/*
 * Checks the platform SDK helpers against a launched AndroidApp: the singleton made from manifest
 * meta-data and its login report, the device id string built from Wi-Fi, telephony and settings
 * values, and meta-data reads. launch() reports GLES 2 first so the activity starts fully.
 */
package com.miterix.platformsdk;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.miterix.android.PhoenixUtils;
import com.miterix.godofwar.AndroidApp;
import com.miterix.godofwar.AndroidAppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlatformSDKTest
{
	private AndroidApp app;

	@Before
	public void launch( )
	{
		AndroidAppTest.reportGlEs( 0x20000 );
		app = Robolectric.buildActivity( AndroidApp.class ).setup( ).get( );
	}

	@Test
	public void instanceCreatesMetaDataClassOnceAndLoginReportsSuccess( )
	{
		// Launch has already made one instance, so the count is taken first and only the one new
		// creation is checked.
		int created = AndroidAppTest.engine( "onSdkInit" ).size( );
		PlatformSDK.m_PlatformSDK = null;
		PlatformSDK sdk = PlatformSDK.Instance( );
		assertEquals( PlatformSDK.class, sdk.getClass( ) );
		// Instance() caches the object; a second call makes no new SDK.
		assertSame( sdk, PlatformSDK.Instance( ) );
		sdk.Login( );
		assertEquals( created + 1, AndroidAppTest.engine( "onSdkInit" ).size( ) );
		assertEquals( List.of( "onLoginSuccess" ), AndroidAppTest.engine( "onLoginSuccess" ) );
	}

	@Test
	public void macAddressJoinsTrimmedDevicePartsWithEmptyForMissing( )
	{
		WifiInfo info = ShadowWifiInfo.newInstance( );
		Shadows.shadowOf( info ).setMacAddress( " 02:00:00:00:00:01 " );
		Shadows.shadowOf( (WifiManager) app.getSystemService( Context.WIFI_SERVICE ) ).setConnectionInfo( info );
		Shadows.shadowOf( (TelephonyManager) app.getSystemService( Context.TELEPHONY_SERVICE ) ).setDeviceId( "356938035643809 " );
		Settings.Secure.putString( app.getContentResolver( ), Settings.Secure.ANDROID_ID, "9774d56d682e549c" );
		// Each device value is trimmed before joining with underscores, and the fourth part, left
		// unset here, comes out empty, leaving a trailing underscore.
		assertEquals( "02:00:00:00:00:01_356938035643809_9774d56d682e549c_", PlatformSDK.GetMacAddress( ) );
	}

	@Test
	public void readsManifestMetaData( )
	{
		assertEquals( "PlatformSDK", PhoenixUtils.ReadStringMetaData( PlatformSDK.PLATFORM_CLASS_KEY ) );
		// A key absent from the manifest gives null rather than throwing.
		assertNull( PhoenixUtils.ReadMetaData( "MISSING" ) );
	}
}
