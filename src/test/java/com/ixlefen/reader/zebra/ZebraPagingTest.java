/*
 * Runs Zebra loads against a local HttpServer that serves numbered JSON pages, and feeds the
 * results into a QuickRecyclerViewAdapter as the page frame would. The main test checks that
 * load-more keeps asking for the next page until an empty one ends the list. Other tests check the
 * footer's insert and remove notifications, an adapter whose holder is an inner class, and a body
 * that fails to parse. ZebraConfig is set up with a fetcher that opens each URL directly. Results
 * arrive on the main looper, so tests poll with await, which idles that looper between short
 * sleeps.
 */
package com.ixlefen.reader.zebra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.ixlefen.reader.zebra.loader.ObserverEntity;
import com.qq.reader.pageframe.BaseCommonViewBindItem;
import com.qq.reader.pageframe.CommonViewHolder;
import com.qq.reader.pageframe.QuickRecyclerViewAdapter;
import com.qq.reader.pageframe.adapter.base.BaseQuickAdapter;
import com.qq.reader.pageframe.adapter.base.BaseViewHolder;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A Zebra page is fetched, parsed and turned into list items; the adapter's load-more footer asks
 * for the next page until an empty page ends the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZebraPagingTest {

    /**
     * Zebra parses the response JSON into this class; the field name matches the "items" key the
     * server writes.
     */
    public static class Page {
        List<String> items;
    }

    /**
     * One list row per string, bound into the platform's simple_list_item_1, whose root view is
     * the TextView being cast.
     */
    static class Row extends BaseCommonViewBindItem<String> {
        Row(String text) {
            super(text);
        }

        @Override
        public int getLayoutRes() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public boolean bindViewHolder(@NonNull CommonViewHolder holder, @NonNull FragmentActivity activity) {
            ((TextView) holder.itemView).setText(data);
            return true;
        }
    }

    /**
     * Starts with no data; the test supplies it later with setNewData.
     */
    static class Names extends BaseQuickAdapter<String, Names.Holder> {
        Names() {
            super(null);
        }

        /**
         * A non-static inner class, so building one needs the enclosing Names instance as well as
         * the view.
         */
        class Holder extends BaseViewHolder {
            Holder(View view) {
                super(view);
            }
        }

        @Override
        protected void convert(Holder holder, String item) {
            ((TextView) holder.itemView).setText(item);
        }

        @Override
        protected Holder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            return createBaseViewHolder(parent, android.R.layout.simple_list_item_1);
        }
    }

    /**
     * Indexed by the p query value; p is never 0 here. Pages 1 and 2 hold items and page 3 is
     * empty, which ends paging: p=2 answers {"items":["b1"]}.
     */
    private static final String[] PAGES = {"", "[\"a1\",\"a2\"]", "[\"b1\"]", "[]"};

    private HttpServer server;
    private String base;
    /**
     * Synchronized because the server's handler thread adds to it while the test thread reads it.
     */
    private final List<String> requested = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/list", exchange -> {
            // Expects the query to be exactly p=N: "p=2" becomes "2"; any other query makes
            // parseInt throw.
            String page = exchange.getRequestURI().getQuery().replace("p=", "");
            requested.add(page);
            byte[] body = ("{\"items\":" + PAGES[Integer.parseInt(page)] + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/broken", exchange -> {
            byte[] body = "<html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Application app = ApplicationProvider.getApplicationContext();
        // The fetcher opens the request's URL directly and uses no other parameter.
        ZebraConfig.init(new ZebraConfig.Builder(app, params -> new URL(params.getUrl()).openStream()));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * loadType travels with the result: these tests use 0 for the first page and 2 for load-more,
     * and the observer checks for 0.
     */
    private ZebraLiveData load(String path, int loadType) {
        return Zebra.with(Page.class)
                .url(base + path)
                .builder(page -> {
                    List<BaseViewBindItem<?, ? extends RecyclerView.ViewHolder>> rows = new ArrayList<>();
                    for (String item : page.items) {
                        rows.add(new Row(item));
                    }
                    return rows;
                })
                .load(loadType);
    }

    private static void await(BooleanSupplier condition, int tries) throws InterruptedException {
        // Polls at most tries times, about 10 ms apart, idling the main looper so that posted
        // results are delivered; it does not fail on a timeout, so the assertions afterwards catch
        // that.
        for (int i = 0; i < tries && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after the loop delivers anything posted after the last check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagesLoadUntilAnEmptyPage() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        QuickRecyclerViewAdapter adapter = new QuickRecyclerViewAdapter(activity, null);
        // Kept in an array so the load-more lambda can increment it.
        int[] page = {1};
        // What the page frame does with each result: the first page replaces, later ones append.
        Observer<ObserverEntity> observer = entity -> {
            List<BaseViewBindItem<?, ? extends RecyclerView.ViewHolder>> items =
                    cast(entity.result.getDataList());
            if (entity.result.getLoadType() == 0) {
                adapter.setNewData(items);
                adapter.loadMoreComplete();
            } else if (items == null || items.isEmpty()) {
                adapter.loadMoreEnd();
            } else {
                adapter.addData(items);
                adapter.loadMoreComplete();
            }
        };
        // Each load-more asks for the following page: the first call requests p=2 and the next
        // requests p=3.
        adapter.setOnLoadMoreListener(() -> load("/list?p=" + (++page[0]), 2).observeForever(observer), list);
        list.setAdapter(adapter);

        load("/list?p=1", 0).observeForever(observer);
        // Waits for all three requests, then idles about 30 more rounds so the results are applied
        // and any extra request would show up.
        await(() -> requested.size() >= 3, 500);
        await(() -> false, 30);

        // The exact order shows that each page was requested once, one after another, and that
        // nothing was asked for after the empty page.
        assertEquals(List.of("1", "2", "3"), requested);
        List<String> shown = new ArrayList<>();
        for (BaseViewBindItem<?, ?> item : adapter.getData()) {
            shown.add((String) item.getData());
        }
        assertEquals(List.of("a1", "a2", "b1"), shown);
    }

    @Test
    public void theFootersRowIsReportedAsItComesAndGoesWithTheItems() {
        QuickRecyclerViewAdapter adapter = new QuickRecyclerViewAdapter(null, null);
        adapter.setOnLoadMoreListener(() -> { }, null);
        // The count starts from getItemCount, which may already include footer rows. The observer
        // then follows every insert and remove, so equality after each change means the
        // notifications matched the real count, footer rows included.
        int[] reported = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                reported[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                reported[0] -= itemCount;
            }
        });

        adapter.addData(List.of(new Row("a1")));
        assertEquals(adapter.getItemCount(), reported[0]);
        adapter.remove(0);
        assertEquals(adapter.getItemCount(), reported[0]);
    }

    @Test
    public void anAdaptersInnerHolderClassHoldsItsRows() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Names adapter = new Names();
        // Wrapped in an ArrayList so the adapter gets a modifiable list; List.of is unmodifiable.
        adapter.setNewData(new ArrayList<>(List.of("a1")));
        // Any FrameLayout works as the parent; view type 0 is passed through to
        // onCreateDefViewHolder.
        Names.Holder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(holder, 0);

        assertEquals("a1", ((TextView) holder.itemView).getText().toString());
    }

    @Test
    public void aBodyThatDoesNotParseFails() throws Exception {
        ObserverEntity[] result = new ObserverEntity[1];
        // "<html>" is not JSON for Page, so the load reports a failure.
        load("/broken", 2).observeForever(entity -> result[0] = entity);
        await(() -> result[0] != null, 500);

        assertFalse(result[0].isSuccess());
        // The failure still carries the load type the request was made with.
        assertEquals(2, result[0].result.getLoadType());
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) {
        // Unchecked: the wrong type is not caught here and only fails later, where the value is
        // used.
        return (T) o;
    }
}
