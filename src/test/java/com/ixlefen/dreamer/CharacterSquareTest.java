package com.ixlefen.dreamer;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixlefen.dreamer.backend.DreamerBackend;
import com.xx.reader.virtualcharacter.ui.square.CharacterSquareFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** HOME tab (issue 9, job 1): under the app, the character square lists the server's characters with the filter bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp")
public class CharacterSquareTest {

    @BeforeClass
    public static void startServer() {
        DreamerBackend.start();
    }

    @Test
    public void theSquareShowsTheCharacters() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CharacterSquareFragment()).commitNow();
        View root = home.getWindow().getDecorView();
        ChatWithCharacterTest.waitFor(() -> hasText(root, "林小满") && hasText(root, "陆沉"));
        ChatWithCharacterTest.screen(home, "home_square");
        assertTrue(hasText(root, "发现更多") && hasText(root, "悬疑"));
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
