/*
 * Checks the three icon buttons on a quote row of the main list: star, copy and share. The star
 * toggles the quote's favourite entry in the inner database, and the row's icon follows it. Copy
 * and share both send the text as the content, a line break and then the author.
 */
package com.galrorix.citates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuoteListTest extends Harness {

	@Test
	public void rowStarCopyAndShare() {
		MainActivity main = startApp();
		View row = quoteList(main).getChildAt(0);
		InnerDbOpenHelper inner = new InnerDbOpenHelper(app);

		click(row.findViewById(R.id.imageButton2));
		// The first row is the quote with ID 1; a second tap clears its favourite entry and turns
		// the icon back to the border star.
		assertTrue(inner.isFavorite(1));
		assertEquals(R.drawable.ic_star, drawableRes(row.findViewById(R.id.imageButton2)));
		click(row.findViewById(R.id.imageButton2));
		assertFalse(inner.isFavorite(1));
		assertEquals(R.drawable.ic_star_border, drawableRes(row.findViewById(R.id.imageButton2)));

		click(row.findViewById(R.id.imageButton3));
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Краткость — сестра таланта.\nАнтон Чехов", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Цитата скопирована в буфер обмена", ShadowToast.getTextOfLatestToast());

		click(row.findViewById(R.id.imageButton4));
		// Share wraps an ACTION_SEND intent inside a chooser, so the text is read from the
		// chooser's EXTRA_INTENT.
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Краткость — сестра таланта.\nАнтон Чехов", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
