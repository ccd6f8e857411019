/*
 * Tests character search against a local backend. One test calls the search view model directly,
 * first for a keyword and then for recommended words. The other seeds characters through the
 * server's create call and drives the search page until its result list loads a second page.
 * Asynchronous results are read by polling while the main looper is drained, through await here or
 * waitFor in the chat test helper.
 */
package com.xx.reader.virtualcharacter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.LiveData;
import androidx.test.core.app.ApplicationProvider;

import com.ixlefen.component.kvstorage.KVStorage;
import com.ixlefen.dreamer.ChatWithCharacterTest;
import com.ixlefen.dreamer.backend.DreamerBackend;
import com.ixlefen.dreamer.common.net.NetResult;
import com.xx.reader.virtualcharacter.ui.data.SearchCharacter;
import com.xx.reader.virtualcharacter.ui.data.SearchPopularItem;
import com.xx.reader.virtualcharacter.ui.data.SearchResult;
import com.xx.reader.virtualcharacter.ui.search.KeywordWrapper;
import com.xx.reader.virtualcharacter.ui.search.SearchActivity;
import com.xx.reader.virtualcharacter.ui.search.SearchViewModel;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Search: the search page's view model finds characters by a word of their identity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CharacterSearchTest {

    /**
     * Runs once for the whole class, before any test, so every test here talks to the same running
     * server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        DreamerBackend.start();
    }

    @Test
    public void aTypedWordFindsTheCharacterAndBecomesAHotWord() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        KVStorage.init(app); // as the application's start does
        // The view model is built straight on the application, with no activity, so the searches
        // run without any page on screen.
        SearchViewModel model = new SearchViewModel(app);
        // Page index 0 asks for the first page of matches, and await blocks until the returned
        // LiveData carries a value.
        NetResult<SearchResult> result = await(model.searchByKeyword(new KeywordWrapper("刑警", null), 0));
        // A code of 0 is what this test takes as an answered search.
        assertEquals(0, result.getCode());
        List<SearchCharacter> found = result.getData().getList();
        assertEquals(1, found.size());
        assertEquals("陆沉", found.get(0).getName());

        // Hot words are asked for only after the search, because the assertion expects the keyword
        // just searched to appear among them.
        List<SearchPopularItem> hot = await(model.recommendWord());
        assertTrue(hot.stream().anyMatch(item -> "刑警".equals(item.getName())));
    }

    @Test
    public void aResultListScrolledToItsEndLoadsTheNextPage() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        KVStorage.init(app);
        for (int i = 0; i < 22; i++) { // 22 characters of the identity: a page of 20 and one of 2
            // The index is 0 or 11 only on the first and twelfth passes, so two accounts each
            // create eleven characters: 0/11=0 signs in the number ending in 0, and 11/11=1 the
            // number ending in 1.
            if (i % 11 == 0) {
                ChatWithCharacterTest.signInToServer("1390000773" + i / 11);
            }
            ChatWithCharacterTest.call("xxsy/im/characterHome/create", RequestBody.create("{\"nickName\":\"弹词" + i
                    + "\",\"identity\":\"评弹艺人\",\"avatar\":\"a.png\"}", MediaType.get("application/json")));
        }
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                SearchActivity.Companion.createIntent(app, "评弹艺人", null, 0, null)).setup().get();
        // A one-element array lets the lambda store the view it finds, since a local variable used
        // inside a lambda cannot be reassigned.
        RecyclerView[] list = new RecyclerView[1];
        ChatWithCharacterTest.waitFor(() -> (list[0] = search.findViewById(R.id.vc_search_result_list)) != null
                && list[0].getVisibility() == View.VISIBLE && list[0].getAdapter().getItemCount() == 22); // title, 20, footer
        // Each poll scrolls to the last row so the list reaches its end and fetches the next page.
        // Then 20 rows plus the 2 new ones, the title and the footer make 24.
        ChatWithCharacterTest.waitFor(() -> {
            list[0].scrollToPosition(list[0].getAdapter().getItemCount() - 1);
            return list[0].getAdapter().getItemCount() == 24;
        });
    }

    /**
     * Polls for up to 10 seconds, draining the main looper so posted values can arrive. It returns
     * whatever the LiveData then holds, which is null if nothing came before the deadline.
     */
    static <T> T await(LiveData<T> data) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (data.getValue() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return data.getValue();
    }
}
