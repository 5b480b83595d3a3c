/*
 * Stand-in for Umeng's game analytics (com.umeng.analytics.game.UMGameAgent), which no registry
 * here serves: the three calls the game makes, each only logged with tag UMGameAgent.
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public class UMGameAgent
{
	private static final String TAG = "UMGameAgent";

	public static void init( Context context )
	{
		Log.i( TAG, "init " + context );
	}

	public static void onResume( Context context )
	{
		Log.i( TAG, "onResume " + context );
	}

	public static void onPause( Context context )
	{
		Log.i( TAG, "onPause " + context );
	}
}
