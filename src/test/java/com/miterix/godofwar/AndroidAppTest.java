/*
 * Drives the AndroidApp activity under Robolectric and checks, through the log lines that engine
 * and SDK calls write, that platform events reach the engine: launch and package name, the GLES
 * check, surface setup and frame pacing, pause and resume with wake lock and analytics, rotation,
 * touches, and keys with text. Each test starts from launch(), which reports a GLES 2 device,
 * builds the activity through setup and picks out the text field, GL view and renderer. Work
 * queued onto the GL thread is asserted only after drain(), which waits for it in queue order.
 * Static state, such as PlatformSDK fields and the frame limit, is reset by hand around tests.
 */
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
		// The shadow ActivityManager hands this info back from getDeviceConfigurationInfo, which
		// is where the activity reads the GLES version before deciding whether to start.
		Shadows.shadowOf( (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE ) )
				.setDeviceConfigurationInfo( info );
	}

	/** Waits until the GL thread has run every event queued before this call. */
	public static void drain( PhoenixGLSurfaceView view ) throws InterruptedException
	{
		CountDownLatch done = new CountDownLatch( 1 );
		// queueEvent runs events in the order queued, so when this latch counts down every earlier
		// event has run.
		view.queueEvent( done::countDown );
		// Fails the test rather than hanging if the GL thread never reaches the latch within ten
		// seconds.
		assertTrue( done.await( 10, TimeUnit.SECONDS ) );
	}

	/** The engine stand-in's log lines that start with one of the names given as pattern. */
	public static List<String> engine( String pattern )
	{
		// matches() must cover the whole message, so the trailing ".*" makes this a prefix test,
		// and the group lets a caller pass alternatives such as "a|b".
		return ShadowLog.getLogsForTag( "Engine" ).stream( ).map( item -> item.msg )
				.filter( msg -> msg.matches( "(" + pattern + ").*" ) ).collect( Collectors.toList( ) );
	}

	private ActivityController<AndroidApp> controller;
	private AndroidApp app;
	private PhoenixEditText text;
	private PhoenixGLSurfaceView view;
	private PhoenixRenderer renderer;

	@Before
	public void launch( )
	{
		// As in a new process, the platform SDK is made by this launch.
		PlatformSDK.m_PlatformSDK = null;
		reportGlEs( 0x20000 );
		controller = Robolectric.buildActivity( AndroidApp.class ).setup( );
		app = controller.get( );
		// The test relies on the layout: the content view's first child is a FrameLayout holding
		// the text field at index 0 and the GL view at index 1.
		FrameLayout frame = (FrameLayout) ( (ViewGroup) app.findViewById( android.R.id.content ) ).getChildAt( 0 );
		text = (PhoenixEditText) frame.getChildAt( 0 );
		view = (PhoenixGLSurfaceView) frame.getChildAt( 1 );
		// Read by reflection because the field is package-private in com.miterix.android.
		renderer = ReflectionHelpers.getField( view, "mRenderer" );
	}

	@Test
	public void launchesOnGles2Device( ) throws Exception
	{
		assertNotNull( renderer );
		assertSame( app, PlatformSDK.m_Activity );
		assertEquals( PlatformSDK.class, PlatformSDK.Instance( ).getClass( ) );
		assertTrue( view.hasFocus( ) );
		assertEquals( List.of( "nativeSetPackageName com.taltatia.war.dd.uc" ), engine( "nativeSetPackageName" ) );
		assertEquals( List.of( "onSdkInit" ), engine( "onSdkInit" ) );
		// Exactly one analytics init, so setup must not start the agent twice.
		assertEquals( 1, ShadowLog.getLogsForTag( "UMGameAgent" ).stream( ).filter( i -> i.msg.startsWith( "init" ) ).count( ) );
	}

	@Test
	public void withoutGles2FinishesAndDestroysCleanly( )
	{
		// As in a new process: no activity or platform SDK yet.
		PlatformSDK.m_Activity = null;
		PlatformSDK.m_PlatformSDK = null;
		reportGlEs( 0x10000 );
		// Only create() is run: the activity is expected to call finish() there, and destroy()
		// must then pass even though the game was never set up.
		ActivityController<AndroidApp> old = Robolectric.buildActivity( AndroidApp.class ).create( );
		assertTrue( old.get( ).isFinishing( ) );
		old.destroy( );
	}

	@Test
	public void rendersWithStoredSizeAndLimitsFrameRate( ) throws Exception
	{
		renderer.onSurfaceCreated( null, null );
		renderer.onSurfaceChanged( null, 800, 480 );
		// A second surface creation after the size change must reuse the stored 800x480, while the
		// first, made before any size was known, gets 0x0.
		renderer.onSurfaceCreated( null, null );
		renderer.onDrawFrame( null );
		assertEquals( List.of( "nativeInit 0 0", "nativeInit 800 480" ), engine( "nativeInit" ) );
		assertEquals( List.of( "nativeSurfaceChange 800 480" ), engine( "nativeSurfaceChange" ) );
		assertEquals( 1, engine( "nativeRender" ).size( ) );

		// With a limit of 0.2 s per frame, two frames must take at least 200 ms in total.
		PhoenixRenderer.setLimitsFPS( 0.2 );
		try
		{
			long start = System.nanoTime( );
			renderer.onDrawFrame( null );
			renderer.onDrawFrame( null );
			assertTrue( System.nanoTime( ) - start >= 200000000L );
		}
		finally
		{
			// The limit is static, so it is put back to 1/60 s in finally; otherwise later tests
			// in the process would draw slowly.
			PhoenixRenderer.setLimitsFPS( 1 / 60.0 );
		}
	}

	@Test
	public void pauseResumeAndDestroyReachRendererAnalyticsAndWakeLock( ) throws Exception
	{
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock( );
		assertTrue( lock.isHeld( ) );
		// Flags are read from the wake lock's field because the lock offers no getter for them.
		assertEquals( PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
				(int) ReflectionHelpers.getField( lock, "mFlags" ) );

		controller.pause( );
		// onPause queues handleOnPause on the GL thread, so drain before checking that a frame
		// draws nothing while paused.
		drain( view );
		assertFalse( lock.isHeld( ) );
		renderer.onDrawFrame( null );
		assertTrue( engine( "nativeRender" ).isEmpty( ) );

		controller.resume( );
		drain( view );
		renderer.onDrawFrame( null );
		assertEquals( 1, engine( "nativeRender" ).size( ) );
		// The activity's own resume during setup gives the first onResume, so the sequence is
		// resume, pause, resume.
		assertEquals( List.of( "onResume " + app, "onPause " + app, "onResume " + app ),
				ShadowLog.getLogsForTag( "UMGameAgent" ).stream( ).map( i -> i.msg )
						.filter( m -> !m.startsWith( "init" ) ).collect( Collectors.toList( ) ) );

		// Fetched again because resume may acquire a new lock; destroy must release the latest
		// one.
		lock = ShadowPowerManager.getLatestWakeLock( );
		controller.destroy( );
		assertFalse( lock.isHeld( ) );
	}

	@Test
	public void rotationReachesActivityWithoutRecreating( )
	{
		Configuration config = new Configuration( app.getResources( ).getConfiguration( ) );
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Robolectric recreates the activity on a configuration change unless the manifest
		// declares it handles that change, so the same instance proves the activity takes rotation
		// itself.
		controller.configurationChange( config );
		assertSame( app, controller.get( ) );
		assertTrue( ShadowLog.getLogsForTag( "UCGameSDK" ).stream( ).anyMatch( i -> i.msg.equals( "onConfigurationChanged" ) ) );
	}

	private void touch( int action, float... xy )
	{
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for ( int i = 0; i < count; i++ )
		{
			properties[i] = new MotionEvent.PointerProperties( );
			// Pointer ids equal their index, so id and position in the expected log lines line up.
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords( );
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis( );
		view.dispatchTouchEvent( MotionEvent.obtain( now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0 ) );
	}

	@Test
	public void touchesReachEngineWithIdsAndPositions( ) throws Exception
	{
		// Puts pointer index 1 into the action bits, so the view's getActionIndex picks the second
		// pointer for POINTER_DOWN and POINTER_UP.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch( MotionEvent.ACTION_DOWN, 10, 20 );
		touch( MotionEvent.ACTION_POINTER_DOWN | second, 10, 20, 30, 40 );
		touch( MotionEvent.ACTION_MOVE, 11, 21, 31, 41 );
		touch( MotionEvent.ACTION_POINTER_UP | second, 11, 21, 31, 41 );
		touch( MotionEvent.ACTION_UP, 11, 21 );
		touch( MotionEvent.ACTION_CANCEL, 5, 6 );
		drain( view );
		// Down and up events carry only the pointer at the action index, while move and cancel
		// carry every pointer in the event.
		assertEquals( List.of( "nativeTouchesBegan 0 10.0 20.0", "nativeTouchesBegan 1 30.0 40.0",
				"nativeTouchesMoved 0 11.0 21.0 1 31.0 41.0", "nativeTouchesEnded 1 31.0 41.0",
				"nativeTouchesEnded 0 11.0 21.0", "nativeTouchesCancelled 0 5.0 6.0" ), engine( "nativeTouches" ) );
	}

	private void press( int keyCode )
	{
		// Only key down reaches onKeyDown, so each press logs one nativeKeyDown; the codes 29, 30
		// and 67 are KEYCODE_A, KEYCODE_B and KEYCODE_DEL.
		app.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, keyCode ) );
		app.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_UP, keyCode ) );
	}

	@Test
	public void keysAndTextReachEngineAndBackFinishes( ) throws Exception
	{
		String before = renderer.getContentText( );
		press( KeyEvent.KEYCODE_A );
		press( KeyEvent.KEYCODE_B );
		press( KeyEvent.KEYCODE_DEL );
		text.onEditorAction( EditorInfo.IME_ACTION_DONE );
		drain( view );
		assertEquals( List.of( "nativeKeyDown 29", "nativeKeyDown 30", "nativeKeyDown 67" ), engine( "nativeKeyDown" ) );
		// The text field types the letters and its watcher turns each change into an insert, the
		// delete into one delete backward, and the done action into stop input.
		assertEquals( List.of( "nativeInsertText a", "nativeInsertText b", "nativeDeleteBackward", "nativeStopInput" ),
				engine( "nativeInsertText|nativeDeleteBackward|nativeStopInput" ) );
		assertEquals( before + "a", renderer.getContentText( ) );

		press( KeyEvent.KEYCODE_BACK );
		// Back is not taken by the text field, so it goes on to the activity, which finishes.
		assertTrue( app.isFinishing( ) );
	}
}
