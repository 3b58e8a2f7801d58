/*
 * Runs as a Robolectric test. start waits until the rate list has laid out rows, prints the title
 * and the visible text of each row, then draws the window into a bitmap and writes it out as a
 * PNG; texts collects the strings that get printed.
 */
package privevik.info;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import privevik.info.ui.ActivityMain_;
import privevik.info.ui.FragmentCurrencies;

/**
 * The start command (README): the host's part only. AppTest starts the API server stand-in and
 * points the host setting at it; this launches the launcher activity, lets the start chain run,
 * prints what the main screen shows and saves a PNG of it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("API server stand-in at " + server.url());
        ActivityMain_ main = startApp();
        View screen = top(main, FragmentCurrencies.class).getView();
        RecyclerView list = screen.findViewById(R.id.listRates);
        // getChildCount counts the rows laid out on screen, not the adapter's items, so only those
        // rows are printed below.
        waitUntil("the rate rows", () -> list.getChildCount() > 0);

        System.out.println("Title: " + ((TextView) screen.findViewById(R.id.title)).getText());
        for (int i = 0; i < list.getChildCount(); i++)
            System.out.println("  " + String.join(" | ", texts(list.getChildAt(i), new ArrayList<>())));

        View root = main.getWindow().getDecorView();
        // The qualifiers fix the display at 411 by 891 dp at xxhdpi, three pixels per dp, so a
        // full-width decor view is 1233 pixels wide. NATIVE graphics mode is what makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth-first in child order. A view that is not VISIBLE stops the walk
     * for its whole subtree, and an empty TextView adds nothing.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) return into;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), into);
        return into;
    }
}
