/*
 * Game activity that loads the native libraries, builds a full-screen layout holding a text field
 * and the OpenGL view driven by PhoenixRenderer, and forwards most lifecycle events to the
 * platform SDK and the GL view. onCreate first records itself in PlatformSDK.m_Activity, because
 * PlatformSDK.Instance reads manifest meta-data through that activity to choose the SDK class. A
 * device reporting less than OpenGL ES 2.0 finishes the activity instead. onResume acquires a
 * screen wake lock, and onPause and onDestroy release it through KeepScreenOn.
 */
package com.miterix.godofwar;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.StrictMode;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miterix.android.PhoenixActivity;
import com.miterix.android.PhoenixEditText;
import com.miterix.android.PhoenixGLSurfaceView;
import com.miterix.android.PhoenixRenderer;
import com.miterix.platformsdk.PlatformSDK;
import com.umeng.analytics.game.UMGameAgent;

public class AndroidApp extends PhoenixActivity
{
	/**
	 * Runs once when the class is initialised, so both libraries are loaded before any activity
	 * method runs.
	 */
	static
    {
		System.loadLibrary("fmodex");
        System.loadLibrary("Game");
    }
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		Log.d( "UCGameSDK", "onCreate" );
		// 设置活动 PlatformSDK.m_Activity
		PlatformSDK.m_Activity = this;
		if ( detectOpenGLES20( ))
		{	
			String packageName = getApplication( ).getPackageName( );
			super.setPackageName( packageName );
			//初始化一个 FrameLayout
			ViewGroup.LayoutParams framelayout_params =
	                 new ViewGroup.LayoutParams(
	                		ViewGroup.LayoutParams.FILL_PARENT,
	                		ViewGroup.LayoutParams.FILL_PARENT );
			FrameLayout framelayout = new FrameLayout( this );
			framelayout.setLayoutParams(framelayout_params);
			
			//初始化一个 PhoenixEditText
			ViewGroup.LayoutParams edittext_layout_params =
		                new ViewGroup.LayoutParams(
		                		ViewGroup.LayoutParams.FILL_PARENT,
		                		ViewGroup.LayoutParams.WRAP_CONTENT );
			PhoenixEditText edittext = new PhoenixEditText( this );
			edittext.setLayoutParams( edittext_layout_params );	
			// FrameLayout draws later children on top, so the text field added first sits beneath
			// the GL view added next.
			framelayout.addView( edittext );
			
			//初始化一个 PhoenixGLSurfaceView
			mGLView = new PhoenixGLSurfaceView( this );
			framelayout.addView( mGLView );		
			mGLView.setPhoenixRenderer( new PhoenixRenderer() );
			mGLView.setTextField( edittext );
			
			//将上述 FrameLayout 放入 contentView
			setContentView( framelayout );
            UMGameAgent.init(this);
            PlatformSDK.Instance().onGameCreate();
            //放开主线程的 StrictMode 限制
            StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();                
            // permitAll lifts every StrictMode check for the main thread, so disk and network
            // calls made there are not flagged.
            StrictMode.setThreadPolicy( policy );
		}
		else
		{
			Log.d( "activity", "don't support gles2.0" );
			finish( );
		}
	}
	
	@Override
    public void onBackPressed()
    {
    	super.onBackPressed( );
    	Log.d( "UCGameSDK", "onBackPressed" );
    	PlatformSDK.Instance().onBackPressed( );
    }
	
	public void onStart()
	{
		Log.d( "UCGameSDK", "onStart" );
	    super.onStart( );
	}
	
	@Override
	public void onStop( )
	{
		Log.d( "UCGameSDK", "onStop" );
	    super.onStop( );
	}
	
	@Override
	protected void onDestroy()
	{
		Log.d( "UCGameSDK", "onDestroy" );
		PlatformSDK.Instance().onGameDestroy( );
		KeepScreenOn( false );
		super.onDestroy( );
	}
	
	@Override
    protected void onPause( )
	{   
		Log.d( "UCGameSDK", "onPause" );
        super.onPause( );
        PlatformSDK.Instance().onGamePause( );
        // The SDK is notified before the GL view pauses; onResume keeps the same order after
        // super.
        mGLView.onPause( );
        KeepScreenOn( false );
    }
    
	@Override
    protected void onResume( )
	{    
		Log.d( "UCGameSDK", "onResume" );
        super.onResume( );     
        PlatformSDK.Instance().onGameResume( );
        mGLView.onResume( );
        KeepScreenOn( true );
    }
    
    @Override
    public void onConfigurationChanged( Configuration newConfig)
    {
    	Log.d( "UCGameSDK", "onConfigurationChanged" );
        super.onConfigurationChanged( newConfig );
        PlatformSDK.Instance().onConfigurationChanged( );
    }
    
    public void KeepScreenOn( boolean on )
    {
        if ( on )
        {
        	PowerManager pm = (PowerManager) getSystemService( Context.POWER_SERVICE );
        	// Each call with true creates and acquires a new lock and stores it in mWakeLock;
        	// ON_AFTER_RELEASE keeps the screen lit briefly after release.
        	mWakeLock = pm.newWakeLock( 
        			PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
        			PowerManager.ON_AFTER_RELEASE,
        			"==KeepScreenOn==" );
        	mWakeLock.acquire( );

        } 
        else 
        {	
        	// The null check and reset make a release without a prior acquire, or a second
        	// release, do nothing.
        	if ( mWakeLock != null )
			{
				mWakeLock.release( );
				mWakeLock = null;
			}		
        }

    }
    
    private boolean detectOpenGLES20( )
    {
        ActivityManager am = (ActivityManager) 
            getSystemService( Context.ACTIVITY_SERVICE );
        ConfigurationInfo info = am.getDeviceConfigurationInfo( );
        // reqGlEsVersion holds the major version in its upper 16 bits and the minor in the lower
        // ones, so 0x20000 means 2.0 and a 3.0 device (0x30000) also passes.
        return ( info.reqGlEsVersion >= 0x20000 );
    }
    
    protected PowerManager.WakeLock mWakeLock;
}
