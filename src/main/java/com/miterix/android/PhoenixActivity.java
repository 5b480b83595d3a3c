package com.miterix.android;

import android.app.Activity;

/**
 * Base activity of the game: holds the GL view and tells the engine the application's package.
 */
public class PhoenixActivity extends Activity
{
	protected PhoenixGLSurfaceView mGLView;
	protected String mPackageName;

	public void setPackageName( String packageName )
	{
		mPackageName = packageName;
		nativeSetPackageName( packageName );
	}

	private static native void nativeSetPackageName( String packageName );
}
