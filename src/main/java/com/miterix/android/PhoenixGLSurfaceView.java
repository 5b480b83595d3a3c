package com.miterix.android;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The game view: a GLES 2 surface that hands touches, keys and the renderer's pause and resume to
 * the PhoenixRenderer on the GL thread.
 */
public class PhoenixGLSurfaceView extends GLSurfaceView
{
	PhoenixRenderer mRenderer;
	private PhoenixEditText mTextField;

	public PhoenixGLSurfaceView( Context context )
	{
		super( context );
		setEGLContextClientVersion( 2 );
		// The game view holds focus, so key presses reach it.
		setFocusableInTouchMode( true );
		requestFocus( );
	}

	public void setPhoenixRenderer( PhoenixRenderer renderer )
	{
		mRenderer = renderer;
		setRenderer( renderer );
	}

	public void setTextField( PhoenixEditText textField )
	{
		mTextField = textField;
		textField.mGLView = this;
	}

	@Override
	public void onPause( )
	{
		queueEvent( ( ) -> mRenderer.handleOnPause( ) );
		super.onPause( );
	}

	@Override
	public void onResume( )
	{
		super.onResume( );
		queueEvent( ( ) -> mRenderer.handleOnResume( ) );
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		final int count = event.getPointerCount( );
		final int[] ids = new int[count];
		final float[] xs = new float[count];
		final float[] ys = new float[count];
		for ( int i = 0; i < count; i++ )
		{
			ids[i] = event.getPointerId( i );
			xs[i] = event.getX( i );
			ys[i] = event.getY( i );
		}
		final int index = event.getActionIndex( );
		switch ( event.getActionMasked( ) )
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			queueEvent( ( ) -> mRenderer.handleActionDown( ids[index], xs[index], ys[index] ) );
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			queueEvent( ( ) -> mRenderer.handleActionUp( ids[index], xs[index], ys[index] ) );
			break;
		case MotionEvent.ACTION_MOVE:
			queueEvent( ( ) -> mRenderer.handleActionMove( ids, xs, ys ) );
			break;
		case MotionEvent.ACTION_CANCEL:
			queueEvent( ( ) -> mRenderer.handleActionCancel( ids, xs, ys ) );
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown( final int keyCode, KeyEvent event )
	{
		queueEvent( ( ) -> mRenderer.handleKeyDown( keyCode ) );
		// The text field types the key's text; a key it does not take, such as back, goes on to
		// the activity.
		return mTextField.onKeyDown( keyCode, event );
	}
}
