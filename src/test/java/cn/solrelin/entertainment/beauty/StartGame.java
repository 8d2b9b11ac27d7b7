/*
 * Takes WelcomeActivity through its full setup and copies the decor view's pixels into an ARGB
 * bitmap of the same size. It saves that bitmap as PNG and then walks the view tree printing each
 * TextView's text. NATIVE graphics mode makes the draw produce real pixels.
 */
package cn.solrelin.entertainment.beauty;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.solrelin.entertainment.beauty.activity.WelcomeActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: opens the title screen as the launcher does, draws it to target/welcome.png and prints
 * its words. Run with -Dtest=StartGame (see README); the plain test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {
	@Test
	public void start() throws Exception {
		WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist
		// or opening the stream fails.
		try (FileOutputStream out = new FileOutputStream("target/welcome.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen " + root.getWidth() + "x" + root.getHeight() + " written to target/welcome.png");
		printWords(root);
	}

	/**
	 * Walks depth-first in child order; Buttons extend TextView, so their labels print too, while
	 * other leaf views print nothing.
	 */
	private static void printWords(View view) {
		if (view instanceof TextView) {
			System.out.println("  [" + ((TextView) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printWords(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
