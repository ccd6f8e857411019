/*
 * Drives a full round trip with plain OkHttp and Retrofit against the in-process backend. It signs
 * in with a phone code, takes the first character from the discovery square, creates a story for
 * it through StoryInterface, posts two comments on the story through UGCInterface, and lists them
 * back. An interceptor adds the guid and key from the login reply to every Retrofit call, so the
 * sign-in must happen before the Retrofit instance is built. The suspend interface methods are
 * called from Java through await, which blocks until each result arrives.
 */
package com.ixlefen.dreamer.ugc;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlefen.dreamer.backend.DreamerBackend;
import com.ixlefen.dreamer.common.net.NetResult;
import com.ixlefen.dreamer.ugc.api.UGCInterface;
import com.ixlefen.dreamer.ugc.api.data.CommentListRequestParams;
import com.ixlefen.dreamer.ugc.api.data.UGCComment;
import com.ixlefen.dreamer.ugc.api.data.UGCCommentList;
import com.ixlefen.dreamer.ugc.api.data.UgcPostData;
import com.ixlefen.dreamer.ugc.impl.story.CreateStoryReq;
import com.ixlefen.dreamer.ugc.impl.story.StoryInterface;
import com.xx.reader.appconfig.FlavorConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Test;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's story and comment Retrofit interfaces against the server replacement, which the app's server
 * URL setting points at: a story is created and the comments posted on it come back, newest first.
 */
public class StoryCommentsRoundTripTest {

    @Test
    public void postedCommentsComeBackNewestFirst() throws Exception {
        DreamerBackend server = DreamerBackend.start();
        // Every later URL is built from FlavorConfig.serverUrl, so a mismatch with the started
        // server fails here rather than as a connection error.
        assertEquals(server.baseUrl(), FlavorConfig.serverUrl);
        OkHttpClient plain = new OkHttpClient();
        String base = FlavorConfig.serverUrl;
        // Sign in with a phone code, as the login code does; the code is the one the server issued.
        String phone = "13900001111";
        // The sessionKey from this reply must be sent back with the code as phonekey, and
        // lastPhoneCode returns the code this server issued to that phone number.
        JsonObject sent = post(plain, base + "account/sendPhoneCode", new FormBody.Builder().add("phone", phone).build());
        JsonObject login = post(plain, base + "account/phoneLogin", new FormBody.Builder()
                .add("phonekey", sent.get("sessionKey").getAsString()).add("phone", phone)
                .add("phonecode", server.lastPhoneCode(phone)).build());
        // Only this derived client carries ywGuid and ywKey, so the story and comment calls act as
        // the signed-in user while the plain client stays unsigned.
        OkHttpClient client = plain.newBuilder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .header("ywGuid", login.get("ywGuid").getAsString())
                .header("ywKey", login.get("ywKey").getAsString()).build())).build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(base).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build();
        // The story is created for the character in the first entry of data.character.list, so the
        // square must list at least one character.
        String characterId = JsonParser.parseString(plain.newCall(new Request.Builder()
                        .url(base + "xxsy/im/characterDiscovery/square").build()).execute().body().string())
                .getAsJsonObject().getAsJsonObject("data").getAsJsonObject("character").getAsJsonArray("list")
                .get(0).getAsJsonObject().get("characterId").getAsString();

        StoryInterface stories = retrofit.create(StoryInterface.class);
        CreateStoryReq req = new CreateStoryReq(null, characterId, "雨夜", "一起寻找丢失的信", null, "你来了", 1);
        // The lambda ignores the scope and hands Retrofit's continuation straight to the suspend
        // method; the data comes back untyped, so storyId is read from it as a map entry.
        NetResult<Object> created = await((scope, c) -> stories.createOrEditStory(req, c));
        String storyId = (String) ((Map<?, ?>) created.getData()).get("storyId");

        UGCInterface ugc = retrofit.create(UGCInterface.class);
        // Each comment is posted and checked for code 0 before the next one starts, so the second
        // comment is created after the first, which the newest-first assertion relies on.
        for (String text : new String[]{"第一条评论", "第二条评论"}) {
            UgcPostData post = new UgcPostData();
            post.setUgcType(214);
            post.setReplyLevel(1);
            post.setResourceId(storyId);
            UgcPostData.ContextUnit unit = new UgcPostData.ContextUnit();
            unit.setType(1);
            unit.setContext(text);
            post.setContextUnitList(List.of(unit));
            NetResult<Object> posted = await((scope, c) -> ugc.createComment(post, c));
            assertEquals(0, posted.getCode());
        }
        CommentListRequestParams params = new CommentListRequestParams();
        params.setResourceId(storyId);
        params.setSortType(1);
        params.setPageParam(new CommentListRequestParams.PageParam(1, 20));
        NetResult<UGCCommentList> listed = await((scope, c) -> ugc.listComments(params, c));
        UGCCommentList list = listed.getData();

        List<String> texts = new ArrayList<>();
        for (UGCComment comment : list.getCommentList()) {
            texts.add(comment.getContent());
        }
        // The comment posted second must be listed first, and total must count exactly the two
        // comments posted on this new story.
        assertEquals(List.of("第二条评论", "第一条评论"), texts);
        assertEquals(2, list.getTotal());
    }

    /**
     * Sends a form POST and parses the reply body as a JSON object; a reply that is not an object
     * makes getAsJsonObject throw, which fails the test.
     */
    private static JsonObject post(OkHttpClient client, String url, FormBody body) throws Exception {
        return JsonParser.parseString(client.newCall(new Request.Builder().url(url).post(body).build())
                .execute().body().string()).getAsJsonObject();
    }

    /**
     * runBlocking with an empty context runs the suspend call to completion on the calling thread,
     * then returns its result or rethrows its failure.
     */
    private static <T> T await(Function2<CoroutineScope, Continuation<? super T>, Object> call) throws Exception {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, call);
    }
}
