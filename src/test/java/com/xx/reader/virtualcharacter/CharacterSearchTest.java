package com.xx.reader.virtualcharacter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.test.core.app.ApplicationProvider;

import com.ixlefen.component.kvstorage.KVStorage;
import com.ixlefen.dreamer.backend.DreamerBackend;
import com.ixlefen.dreamer.common.net.NetResult;
import com.xx.reader.virtualcharacter.ui.data.SearchCharacter;
import com.xx.reader.virtualcharacter.ui.data.SearchPopularItem;
import com.xx.reader.virtualcharacter.ui.data.SearchResult;
import com.xx.reader.virtualcharacter.ui.search.KeywordWrapper;
import com.xx.reader.virtualcharacter.ui.search.SearchViewModel;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Search (issue 9, job 2): the search page's view model finds characters by a word of their identity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CharacterSearchTest {

    @BeforeClass
    public static void startServer() throws Exception {
        DreamerBackend.start();
    }

    @Test
    public void aTypedWordFindsTheCharacterAndBecomesAHotWord() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        KVStorage.init(app); // as the application's start does
        SearchViewModel model = new SearchViewModel(app);
        NetResult<SearchResult> result = await(model.searchByKeyword(new KeywordWrapper("刑警", null), 0));
        assertEquals(0, result.getCode());
        List<SearchCharacter> found = result.getData().getList();
        assertEquals(1, found.size());
        assertEquals("陆沉", found.get(0).getName());

        List<SearchPopularItem> hot = await(model.recommendWord());
        assertTrue(hot.stream().anyMatch(item -> "刑警".equals(item.getName())));
    }

    static <T> T await(LiveData<T> data) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (data.getValue() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return data.getValue();
    }
}
