package com.miterix.godofwar;

import static org.junit.Assert.*;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import com.miterix.android.PhoenixEditText;
import com.miterix.android.PhoenixGLSurfaceView;
import com.miterix.android.PhoenixRenderer;
import com.miterix.platformsdk.PlatformSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AndroidAppTest
{
	/** Sets the GLES version that the device reports, as a device's host would. */
	public static void reportGlEs( int version )
	{
		Context context = RuntimeEnvironment.getApplication( );
		ConfigurationInfo info = new ConfigurationInfo( );
		info.reqGlEsVersion = version;
		Shadows.shadowOf( (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE ) )
				.setDeviceConfigurationInfo( info );
	}

	/** Waits until the GL thread has run every event queued before this call. */
	public static void drain( PhoenixGLSurfaceView view ) throws InterruptedException
	{
		CountDownLatch done = new CountDownLatch( 1 );
		view.queueEvent( done::countDown );
		assertTrue( done.await( 10, TimeUnit.SECONDS ) );
	}

	public static List<String> engine( String prefix )
	{
		return ShadowLog.getLogsForTag( "Engine" ).stream( ).map( item -> item.msg )
				.filter( msg -> msg.startsWith( prefix ) ).collect( Collectors.toList( ) );
	}

	private ActivityController<AndroidApp> controller;
	private AndroidApp app;
	private PhoenixEditText text;
	private PhoenixGLSurfaceView view;

	@Before
	public void launch( )
	{
		reportGlEs( 0x20000 );
		controller = Robolectric.buildActivity( AndroidApp.class ).setup( );
		app = controller.get( );
		FrameLayout frame = (FrameLayout) ( (ViewGroup) app.findViewById( android.R.id.content ) ).getChildAt( 0 );
		text = (PhoenixEditText) frame.getChildAt( 0 );
		view = (PhoenixGLSurfaceView) frame.getChildAt( 1 );
	}

	@Test
	public void launchesOnGles2Device( ) throws Exception
	{
		PhoenixRenderer renderer = ReflectionHelpers.getField( view, "mRenderer" );
		assertNotNull( renderer );
		assertSame( app, PlatformSDK.m_Activity );
		assertEquals( PlatformSDK.class, PlatformSDK.Instance( ).getClass( ) );
		assertTrue( view.hasFocus( ) );
		assertEquals( List.of( "nativeSetPackageName com.taltatia.war.dd.uc" ), engine( "nativeSetPackageName" ) );
		assertFalse( engine( "onSdkInit" ).isEmpty( ) );
		assertEquals( 1, ShadowLog.getLogsForTag( "UMGameAgent" ).stream( ).filter( i -> i.msg.startsWith( "init" ) ).count( ) );
	}
}
