/*
 * Robolectric tests of ClearEditText, set as the content of an AppActivity and focused before each
 * test. They drive the view through its own setters, raw touch events and validation calls, then
 * read its text, compound drawables, hint and animation. Toasts and keyboard state are read back
 * through Robolectric's shadows.
 */
package com.valtavik.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClearEditTextTest {
    private AppActivity activity;
    private ClearEditText input;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(AppActivity.class);
        input = new ClearEditText(activity);
        activity.setContentView(input);
        // Focus is needed because the clear icon shows only with both focus and text.
        input.requestFocus();
    }

    @Test
    public void clearIconShowsWithFocusAndTextAndItsTapClears() {
        // Slot 2 is the right-hand drawable, and empty text shows no icon there.
        assertNull(input.getCompoundDrawables()[2]);
        input.setContent("ace");
        assertNotNull(input.getCompoundDrawables()[2]);

        input.layout(0, 0, 400, 80);
        // Aims the tap at the middle of the icon: right edge 400, minus right padding, minus half
        // the icon width.
        float x = 400 - input.getPaddingRight() - input.getCompoundDrawables()[2].getBounds().width() / 2f;
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP inside the icon area clears the text and hides the icon again.
        input.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 40, 0));
        assertEquals("", input.getText().toString());
        assertEquals("", input.getContent());
        assertNull(input.getCompoundDrawables()[2]);

        input.setPlaceHolder("Your name");
        assertEquals("Your name", input.getHint().toString());
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // destroy must leave the soft keyboard hidden.
        input.destroy();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void lengthLimitKeepsTheLastTextShakesAndToasts() {
        input.setLimitLength(5);
        input.setContent("ace");
        // Once a limit is set, this second setContent is refused: the content stays 'ace' and the
        // limit toast shows.
        input.setContent("king");
        assertEquals("ace", input.getContent());
        assertEquals("Input is limited in 5 letters", ShadowToast.getTextOfLatestToast());

        // 'ace' plus 'queen' is 8 letters, over the limit of 5, so the text stays 'ace' and a
        // shake animation is set.
        input.append("queen");
        assertEquals("ace", input.getText().toString());
        assertNotNull(input.getAnimation());
    }

    @Test
    public void specialCharacterCheckRefusesEmptyAndAllSpaces() {
        assertFalse(input.checkSpecialCharactersOK(""));
        assertEquals("Input can't be empty", ShadowToast.getTextOfLatestToast());
        assertFalse(input.checkSpecialCharactersOK("   "));
        assertEquals("Input can't be all spaces", ShadowToast.getTextOfLatestToast());
        // Spaces are allowed when at least one other character is present.
        assertTrue(input.checkSpecialCharactersOK(" a "));
    }
}
