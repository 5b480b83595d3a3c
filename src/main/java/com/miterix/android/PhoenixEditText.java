package com.miterix.android;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * Takes the player's text and hands each change to the engine on the GL thread: inserted text,
 * one delete backward per removed character, and stop input on the keyboard's done action.
 */
public class PhoenixEditText extends EditText
{
	PhoenixGLSurfaceView mGLView;

	public PhoenixEditText( Context context )
	{
		super( context );
		setSingleLine( );
		setImeOptions( EditorInfo.IME_ACTION_DONE );
		addTextChangedListener( new TextWatcher( )
		{
			public void beforeTextChanged( CharSequence s, int start, int count, int after )
			{
			}

			public void onTextChanged( CharSequence s, int start, int before, int count )
			{
				for ( int i = 0; i < before; i++ )
				{
					mGLView.queueEvent( ( ) -> mGLView.mRenderer.handleDeleteBackward( ) );
				}
				if ( count > 0 )
				{
					final String text = s.subSequence( start, start + count ).toString( );
					mGLView.queueEvent( ( ) -> mGLView.mRenderer.handleInsertText( text ) );
				}
			}

			public void afterTextChanged( Editable s )
			{
			}
		} );
		setOnEditorActionListener( ( view, actionId, event ) ->
		{
			if ( actionId == EditorInfo.IME_ACTION_DONE )
			{
				mGLView.queueEvent( ( ) -> mGLView.mRenderer.handleStopInput( ) );
			}
			return false;
		} );
	}
}
