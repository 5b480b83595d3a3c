/*
 * Bridges a GLSurfaceView to native game code: surface callbacks, per-frame drawing, touch, key
 * and text-input events are each forwarded to a static native method. onSurfaceCreated initialises
 * the native side with the last stored screen size and starts the frame clock, and
 * onSurfaceChanged passes on the new size. onDrawFrame paces frames to animationInterval before
 * calling nativeRender. handleOnPause and handleOnResume set the isPause flag that onDrawFrame
 * reads, so a paused renderer keeps its frame timing but skips native rendering.
 */
package com.miterix.android;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PhoenixRenderer implements GLSurfaceView.Renderer
{
	private boolean isPause = false;
	
	private static final long NANOSECONDSPERSECOND = 1000000000L; // 1 秒 = 10^9 纳秒
	private static final long NANOSECONDSPERMILLISECOND = 1000000L; // 1毫秒 = 10^6纳秒
	/**
	 * Static, so setLimitsFPS changes the pacing of every renderer; 1e9/60 truncates to 16,666,666
	 * ns.
	 */
	private static long animationInterval = NANOSECONDSPERSECOND/60; // 默认设置为1/60 s
	private long last;

	/**
	 * Both default to 0, so nativeInit receives 0 x 0 unless setScreenWidthAndHeight ran before
	 * the surface was created.
	 */
	private int screenWidth;
	private int screenHeight;
	public void setScreenWidthAndHeight( int w, int h )
	{
		screenWidth = w;
		screenHeight = h;
	}
	
	public void onSurfaceCreated( GL10 gl, EGLConfig config )
	{
		nativeInit( screenWidth, screenHeight );
		last = System.nanoTime();
	}

	public void onSurfaceChanged( GL10 gl, int w, int h )
	{
		setScreenWidthAndHeight( w, h );
		nativeSurfaceChange( w, h );
		
	}
	
	public void onDrawFrame( GL10 gl )
	{
		// A frame sooner than animationInterval after the last one waits out the rest.
		long wait = last + animationInterval - System.nanoTime();
		if ( wait > 0 )
		{
			try
			{
				// Splits the remaining nanoseconds into the millisecond and sub-millisecond
				// arguments Thread.sleep takes; a wait of 5,300,000 ns sleeps 5 ms plus 300,000
				// ns, and the remainder stays below 1,000,000 as that argument requires.
				Thread.sleep( wait / NANOSECONDSPERMILLISECOND, (int)( wait % NANOSECONDSPERMILLISECOND ) );
			}
			catch ( InterruptedException e )
			{
			}
		}
		// Stamped after the sleep, so the next deadline is measured from when this frame actually
		// began.
		last = System.nanoTime();
		if ( !isPause )
		{
			//执行本地render函数
			nativeRender();
		}
	}
	
    public void handleActionDown( int id, float x, float y) {
       nativeTouchesBegan( id, x, y );
    }
    
    public void handleActionUp( int id, float x, float y) {
        nativeTouchesEnded( id, x, y );
    }
    
    public void handleActionCancel( int[] id, float[] x, float[] y ) {
        nativeTouchesCancelled( id, x,y );  
    }
    
    public void handleActionMove( int[] id, float[] x, float[] y ) {
        nativeTouchesMoved( id, x,y ); 
    }

    public void handleKeyDown( int keyCode ) {
        nativeKeyDown( keyCode );        
    }
    
    public void handleOnPause() {
        nativeOnPause();
        this.isPause = true; 
    }

    public void handleOnResume() {
        nativeOnResume();
        this.isPause = false;
    }

    // interval 单位为秒
    public static void setLimitsFPS( double interval ){
        // Example: an interval of 1.0/30 gives 33,333,333 ns after truncation; a zero or negative
        // interval makes every wait non-positive, so frames are never delayed.
        PhoenixRenderer.animationInterval = (long)( PhoenixRenderer.NANOSECONDSPERSECOND * interval );
    }

    private static native void nativeInit( int w, int h );
	private static native void nativeSurfaceChange( int w, int h );
    private static native void nativeRender();
    private static native void nativeTouchesBegan( int id, float x, float y);
    private static native void nativeTouchesEnded( int id, float x, float y);
    private static native void nativeTouchesCancelled( int[] id, float[] x, float[] y);
    private static native void nativeTouchesMoved( int[] id, float[] x, float[] y);
    private static native boolean nativeKeyDown( int keyCode );
    private static native void nativeOnPause();
    private static native void nativeOnResume();

    
    public void handleInsertText(String text){
        nativeInsertText(text);
    }
    
    public void handleDeleteBackward(){
        nativeDeleteBackward();
    }
    
    public void handleStopInput(){
        nativeStopInput();
    }
    
    public String getContentText(){
        return nativeGetContentText();
    }
    
    private static native void nativeInsertText(String text);
    
    private static native void nativeDeleteBackward();    
    
    public static native void nativeStopInput();
    
    private static native String nativeGetContentText();
}
