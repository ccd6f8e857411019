package com.ixlefen.dreamer;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.dreamer.backend.DreamerBackend;
import com.qq.reader.pageframe.adapter.base.BaseQuickAdapter;
import com.xx.reader.virtualcharacter.ui.items.CharacterItemView;
import com.xx.reader.virtualcharacter.ui.items.SnapBarViewGroup;
import com.xx.reader.virtualcharacter.ui.square.CharacterSquareFragment;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * HOME tab (issue 9, job 1): under the app, the character square lists the server's characters with the filter bar;
 * a tag's list pages on after the whole list has reached its end (issue 28).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp")
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the paging test's characters go first in the list: it runs last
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

    @Test
    public void theSquareShowsTheTagsCharactersPastTheFirstPageAfterTheWholeListEnded() throws Exception {
        for (int i = 0; i < 23; i++) { // with the seeded 顾一鸣, 24 characters of the tag: a page of 20 and one of 4
            if (i % 12 == 0) {
                ChatWithCharacterTest.signInToServer("1390000770" + i / 12); // a user creates 20 at most
            }
            ChatWithCharacterTest.call("xxsy/im/characterHome/create", RequestBody.create("{\"nickName\":\"笑匠" + i
                    + "\",\"identity\":\"说书人\",\"avatar\":\"a.png\",\"tagList\":[{\"tagName\":\"搞笑\"}]}",
                    MediaType.get("application/json")));
        }
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CharacterSquareFragment()).commitNow();
        View root = home.getWindow().getDecorView();
        ChatWithCharacterTest.waitFor(() -> first(root, RecyclerView.class) != null);
        RecyclerView list = first(root, RecyclerView.class);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // the whole list pages to its end (29 characters)
        ChatWithCharacterTest.waitFor(() -> toEnd(list) && StartPathTest.find(root, "没有更多了", false) != null);
        StartPathTest.find(first(root, SnapBarViewGroup.class), "搞笑", true).performClick();
        ChatWithCharacterTest.waitFor(() -> toEnd(list) && adapter.getData().stream().filter(CharacterItemView.class::isInstance).count() == 24);
    }

    private static boolean toEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        return true;
    }

    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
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
