/*
 * Provides an edit field that caps input length and shows a clear icon at its right edge while it
 * has focus and holds text. mContent mirrors the accepted text: typing updates it in
 * onTextChanged, setContent appends to it, and a tap on the icon empties it. Input that would pass
 * mLimitLength shows a toast and is reverted to mContent with a shake. checkSpecialCharactersOK
 * lets callers reject empty or all-space text.
 */
package com.valtavik.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.norvolio.games.texas.R;

import org.cocos2dx.lua.AppActivity;

/** A text input with a clear icon. */
public class ClearEditText extends EditText
		implements View.OnFocusChangeListener, TextWatcher 
{
	// === Start : public ===
	public ClearEditText(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		// The one- and two-argument constructors chain here, so each instance runs init when
		// built.
		init();
	}
	
	public void setContent(String content)
	{
		// Appends rather than replaces: with mContent "ab" and content "cd", the length 4 is
		// checked, then "abcd" is shown with the cursor at its end; over the limit nothing changes
		// but a toast appears.
		if (!isOutOfLength(mContent.length() + content.length()))
		{
			mContent = mContent + content;
			Log.d(TAG, "setContent :: " + mContent);
			setText(mContent);
			if (mContent.length() > 0) 
			{
				setSelection(mContent.length());
			}
		}
	}
	
	public String getContent()
	{
		return mContent;
	}
	
	public void setPlaceHolder(String placeholder)
	{
		mPlaceHolder = placeholder;
		setHint(mPlaceHolder);
	}
	
	public void setLimitLength(int limitLength)
	{
		mLimitLength = limitLength;
	}
	// === End : public ===
	
	// === Start : private ===
	/** Is the content length out of the limit length? */
	boolean isOutOfLength(int len)
	{
		boolean bRet = false;
		// Only lengths strictly above the limit fail; with the default 255, 255 characters pass
		// and 256 do not.
		if (len > mLimitLength)
		{
			Toast.makeText(AppActivity.getContext(), "Input is limited in " + mLimitLength + " letters",
					Toast.LENGTH_SHORT).show();
			bRet = true;
		}
		return bRet;
	}
	
	
	/** Does the text consist only of the given character? */
	boolean isAllSpecialCharacters(char ch, String text)
	{
		// Starts true, so an empty string counts as all one character; checkSpecialCharactersOK
		// tests for emptiness first.
		boolean bRet = true;
		for (int i = 0; i < text.length(); ++i)
		{
			if (text.charAt(i) != ch)
			{
				bRet = false;
				break;
			}
		}

		return bRet;
	}
	
	/** Input name is legal? */
	public boolean checkSpecialCharactersOK(String text) 
	{
	    boolean bRet = true;
		String info = "";
	    if (text.length() <= 0)
	    {
	    	bRet = false;
	    	info = "Input can't be empty";
	    }
	    else if (isAllSpecialCharacters(' ', text))
	    {
	    	bRet = false;
	    	info = "Input can't be all spaces";
	    }

	    if (bRet == false && info.length() > 0)
		{
			Toast.makeText(AppActivity.getContext(), info,
					Toast.LENGTH_SHORT).show();
		}
	    return bRet;
	}
	// === End : private ===
	
	// === Start : Override ===
	public ClearEditText(Context context) 
	{
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) 
	{
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public void init() 
	{
		// Load the clear button from the right compound drawable
		mClearDrawable = getCompoundDrawables()[2];
		// Falls back to delete_selector when no right drawable was supplied.
		if (mClearDrawable == null) 
		{
			mClearDrawable = getResources().getDrawable(
					R.drawable.delete_selector);
		}
		// setCompoundDrawables draws nothing for a drawable without bounds, so they are set once
		// here to its intrinsic size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		// Default is invisible
		setClearIconVisible(false);
		// Set the focus change listener
		setOnFocusChangeListener(this);
		// Listen for text changes
		this.addTextChangedListener(this);
		// Keeps the soft keyboard from opening a full-screen editor.
		setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		
		InputMethodManager imm = (InputMethodManager) AppActivity.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	    
		setFocusable(true);
		requestFocus();
		setCursorVisible(true);
	}
	
	public void destroy()
	{
		InputMethodManager imm = (InputMethodManager) AppActivity.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		Log.d(TAG, "onTouchEvent");
		if (event.getAction() == MotionEvent.ACTION_UP) 
		{
			if (getCompoundDrawables()[2] != null) 
			{
				// The icon's strip runs from width minus total right padding to width minus plain
				// right padding; with width 300, total 60 and plain 10, an up event at x between
				// 240 and 290 clears the text.
				boolean touchable = event.getX() > (getWidth()
						- getTotalPaddingRight())
						&& (event.getX() < ((getWidth() - getPaddingRight())));
				if (touchable) 
				{
					setText("");
					mContent = "";
				}
			}
		}

		return super.onTouchEvent(event);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
		mHasFocus = hasFocus;
		if (hasFocus) 
		{
			setClearIconVisible(getText().length() > 0);
		} 
		else 
		{
			setClearIconVisible(false);
		}
	}
	
	protected void setClearIconVisible(boolean visible) 
	{
		Drawable right = visible ? mClearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) 
	{
		// Only focused edits are checked, so text set while the view is unfocused leaves mContent
		// as it was.
		if (mHasFocus) 
		{
			setClearIconVisible(s.length() > 0);
			Log.d(TAG, "onTextChanged : " + s.toString());
			String text = getText().toString();
			if (!isOutOfLength(text.length()))
			{
				mContent = getText().toString();
			}
			else
			{
				// Restoring the old text re-enters this method; while mContent is within the
				// limit, that pass stores the same text and stops.
				setText(mContent);
				if (mContent.length() > 0) 
				{
					setSelection(mContent.length());
				}
				setShakeAnimation();
			}
		}
	}
	
	public void setShakeAnimation()
	{
		this.setAnimation(shakeAnimation(5));
	}
	
	public static Animation shakeAnimation(int counts)
	{
		// Swings the view up to 10 pixels to either side, counts full cycles over 1000 ms;
		// setShakeAnimation uses 5.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) 
	{

	}
	
	@Override
	public void afterTextChanged(Editable s) 
	{

	}
	// === End : Override ===
	
	// == Start : private data ==
	private Drawable mClearDrawable;
	private boolean mHasFocus;

	String mContent = "";
	String mPlaceHolder = "";
	int mLimitLength = 255;
	String TAG = "cocos2d-x";
	// == End : private data ==
}
