package com.galrorix.citates;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its manifest's launcher intent and prints what its screen shows.
 * Run: mvn -q test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStarter extends Harness {

	@Test
	public void start() {
		MainActivity main = startApp();
		RecyclerView list = (RecyclerView) main.findViewById(R.id.section_list);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		System.out.println("== " + main.getClass().getSimpleName() + " (launcher activity) ==");
		for (String text : texts(main.getWindow().getDecorView())) System.out.println(text);
		Dialog dialog = latestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog on top ==");
			for (String text : texts(dialog.getWindow().getDecorView())) System.out.println(text);
		}
	}
}
