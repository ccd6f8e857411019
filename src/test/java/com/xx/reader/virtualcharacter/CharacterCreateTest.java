/*
 * Runs the virtual-character create, edit, image, search and tag pages against the test backend.
 * Before each test the user is signed in with a fixed phone number. Helpers chain the steps.
 * openCreatePage gets the create page through the router's character service, and fillForm fills
 * every item, answering the image page's request with a backend image URL. create walks the
 * confirm and prologue dialogs until the page finishes, and mine fetches the signed-in user's
 * characters so results are checked on the server side. Dialogs and sheets are found by polling
 * with waitFor, since they appear after the clicks return. Each found fragment is assigned into a
 * one-element array so the polling lambda can set it.
 */
package com.xx.reader.virtualcharacter;

import static com.ixlefen.dreamer.ChatWithCharacterTest.call;
import static com.ixlefen.dreamer.ChatWithCharacterTest.screen;
import static com.ixlefen.dreamer.ChatWithCharacterTest.signIn;
import static com.ixlefen.dreamer.ChatWithCharacterTest.waitFor;
import static com.ixlefen.dreamer.mineimpl.MineJobsTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.time.Duration;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.ixlefen.component.router.YWRouter;
import com.ixlefen.dreamer.backend.DreamerBackend;
import com.qq.reader.common.imagepicker.ImagePickerTest;
import com.qq.reader.common.qurl.URLCenter;
import com.xx.reader.virtualcharacter.api.IVirtualCharacterApi;
import com.xx.reader.virtualcharacter.ui.create.activity.CharacterCreateActivity;
import com.xx.reader.virtualcharacter.ui.create.activity.CharacterEditActivity;
import com.xx.reader.virtualcharacter.ui.create.activity.SetCharacterImageActivity;
import com.xx.reader.virtualcharacter.ui.create.fragment.CreateArbitraryTagDialogFragment;
import com.xx.reader.virtualcharacter.ui.search.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Create, edit and image from the entries the app calls: the create form with the image the
 * image page hands back, next step, confirm and prologue dialogs, then the owner edits it from its qurl; the image
 * page uploads a picked photo, generates from it and hands the chosen image back; a form missing items is refused;
 * a tag picked in the tag sheet shows on the form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CharacterCreateTest {

    /**
     * Each test starts signed in, so the create calls and mine() act for this user; a test may
     * sign in again as another user.
     */
    @Before
    public void signInAndInitApp() throws Exception {
        signIn("13900003333");
    }

    /**
     * Creates a character, takes its id from the user's list, then opens its edit page through the
     * characterEdit qurl. It changes the identity and confirms, and the backend list must come to
     * hold the new identity.
     */
    @Test
    public void aFilledFormCreatesTheCharacterAndItsOwnerEditsIt() throws Exception {
        CharacterCreateActivity page = fillForm("林雾", "灯塔看守人");
        // With every item filled, the confirm button shows the next-step label before it is
        // tapped.
        assertEquals("下一步", ((TextView) page.findViewById(R.id.tv_create_confirm)).getText().toString());
        screen(page, "character_create_form");
        create(page);
        // The id is read from the first entry of the list, so this relies on the newest character
        // coming first.
        String id = mine().getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject()
                .get("characterId").getAsString();

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        URLCenter.excuteURL(host, "ywdreamer://nativepage/virtualCharacter/characterEdit?characterId=" + id);
        // The qurl only starts an activity from the host; the test builds the edit page from that
        // started intent.
        CharacterEditActivity edit = Robolectric.buildActivity(CharacterEditActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        EditText identity = edit.findViewById(R.id.et_identity);
        // Waits until the page shows the saved identity before replacing it, so the loaded value
        // cannot land over the new text.
        waitFor(() -> identity.getText().toString().equals("灯塔看守人"));
        identity.setText("退休的灯塔看守人");
        edit.findViewById(R.id.tv_create_confirm).performClick();
        // The confirm dialog's button is both the view waited on for text and the one tapped.
        clickInDialog(edit, "CreateConfirmDialogFragment", R.id.confirm_tv, R.id.confirm_tv);
        // Polls the backend until the edited identity is stored.
        waitFor(() -> mine().toString().contains("退休的灯塔看守人"));
    }

    /** The prologue dialog of a page restored from parcelled state (the process ended meanwhile) still names the character. */
    @Test
    public void thePrologueDialogRestoredFromParcelledStateKeepsTheName() throws Exception {
        // Stops once the prologue dialog is open, the state the page is saved in below.
        CharacterCreateActivity page = fillForm("林雾", "灯塔看守人");
        page.findViewById(R.id.tv_create_confirm).performClick();
        clickInDialog(page, "CreateConfirmDialogFragment", R.id.confirm_tv, R.id.confirm_tv);
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("PrologueDialogFragment") != null);
        Bundle saved = new Bundle();
        // Saves the page's state as the system does before it ends the process.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(page, saved);
        Parcel parcel = Parcel.obtain();
        // Writing the bundle through a Parcel and reading it back from position 0 keeps only what
        // survives parcelling, as after a real process end.
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // A new activity from the same intent, created with the unparcelled bundle.
        CharacterCreateActivity restored = Robolectric.buildActivity(CharacterCreateActivity.class, page.getIntent())
                .setup(Bundle.CREATOR.createFromParcel(parcel)).get();
        DialogFragment[] dialog = new DialogFragment[1];
        // The fragment manager recreates the dialog from the saved state, and its Dialog exists
        // only once it has been shown.
        waitFor(() -> (dialog[0] = (DialogFragment) restored.getSupportFragmentManager()
                .findFragmentByTag("PrologueDialogFragment")) != null && dialog[0].getDialog() != null);
        assertEquals("林雾", ((TextView) dialog[0].getDialog().findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void twoCreatedCharactersAreFoundBySearchAndOneIsChosenForAnImageProp() throws Exception {
        // A fresh user, so the list holds only the two characters created here.
        signIn("13900003334"); // a user of their own: the two are all the user's characters
        create(fillForm("沈砚", "潮汐观测员"));
        create(fillForm("白汀", "潮汐观测员助手"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The keyword is URL-encoded because the qurl carries it as a query parameter.
        assertTrue(URLCenter.excuteURL(host, "ywdreamer://nativepage/virtualCharacter/search?keyword="
                + URLEncoder.encode("潮汐观测员", "UTF-8")));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        View results = search.getWindow().getDecorView();
        // Both created names must appear among the search results.
        waitFor(() -> findText(results, "沈砚") != null && findText(results, "白汀") != null);
        screen(search, "search_created_characters");

        // The prop-chooser qurl is run from the search page, whose fragment manager then holds the
        // sheet.
        assertTrue(URLCenter.excuteURL(search, "ywdreamer://nativepage/virtualCharacter/chooseCharacterUseProp?picSpec=2"));
        DialogFragment[] sheet = new DialogFragment[1];
        waitFor(() -> (sheet[0] = (DialogFragment) search.getSupportFragmentManager()
                .findFragmentByTag("ChooseCharacterUsePropDialog")) != null && sheet[0].getView() != null
                && findText(sheet[0].getView(), "白汀") != null);
        // findText gives the name's text view; climbing parents up to the RecyclerView's direct
        // child gives the item view that takes the click.
        View row = (View) findText(sheet[0].getView(), "白汀").getParent();
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        screen(sheet[0].getDialog().getWindow().getDecorView(), "choose_character_use_prop");
        sheet[0].getView().findViewById(R.id.confirm_tv).performClick();
        // Confirming starts the edit page for the chosen character.
        Intent edit = shadowOf(search).getNextStartedActivity();
        assertEquals(CharacterEditActivity.class.getName(), edit.getComponent().getClassName());
        String chosen = edit.getStringExtra("extra_character_id");
        // Matching both id and name ties the chosen id to the row tapped, not just to either of
        // the two characters.
        assertTrue(chosen, mine().getAsJsonObject("data").getAsJsonArray("list").asList().stream().anyMatch(c ->
                chosen.equals(c.getAsJsonObject().get("characterId").getAsString())
                        && "白汀".equals(c.getAsJsonObject().get("name").getAsString())));
    }

    @Test
    public void aPickedPhotoBecomesTheGeneratedImageTheFormGetsBack() throws Exception {
        // Grants storage permissions up front, so the photo picker can list the inserted photo
        // without asking.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        CharacterCreateActivity form = openCreatePage();
        ((RadioGroup) form.findViewById(R.id.rg_gender)).check(R.id.rb_female);
        form.findViewById(R.id.iv_set_image).performClick();
        // The image page is started for result; building it from that intent lets the test read
        // what it hands back.
        SetCharacterImageActivity page = Robolectric.buildActivity(SetCharacterImageActivity.class,
                shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
        // Inserts a photo into the media store, opens the picker from the reference image slot,
        // then picks and crops the first photo.
        ImagePickerTest.insertPhoto(page);
        page.findViewById(R.id.iv_reference_image).performClick();
        ImagePickerTest.pickFirstAndCrop(page);
        screen(page, "set_character_image");
        page.findViewById(R.id.tv_confirm).performClick(); // uploads the photo, then generates from its URL

        DialogFragment[] dialog = new DialogFragment[1];
        // Polls on isShown rather than mere presence, since the image view exists before the
        // generated images arrive.
        waitFor(() -> (dialog[0] = (DialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag("ChooseAIImageDialogFragment")) != null && dialog[0].getDialog() != null
                && dialog[0].getDialog().findViewById(R.id.iv_image) != null
                && dialog[0].getDialog().findViewById(R.id.iv_image).isShown()); // the generated images, not the placeholders
        screen(dialog[0].getDialog().getWindow().getDecorView(), "choose_ai_image");
        // Selects the generated image, then confirms it.
        dialog[0].getDialog().findViewById(R.id.iv_selected_circle).performClick();
        dialog[0].getDialog().findViewById(R.id.tv_confirm).performClick();

        // Confirming finishes the page with its result intent.
        waitFor(page::isFinishing);
        String url = shadowOf(page).getResultIntent().getStringExtra("extra_ai_pic_url");
        // The URL handed back lies under the backend's cos/ path, not a local file of the picked
        // photo.
        assertTrue(url, url.startsWith(DreamerBackend.start().baseUrl() + "cos/"));
    }

    /**
     * Only the nickname is filled, so the refusal toast lists each other required item and no
     * dialog is opened.
     */
    @Test
    public void anIncompleteFormIsRefusedNamingWhatIsMissing() throws Exception {
        CharacterCreateActivity page = openCreatePage();
        ((EditText) page.findViewById(R.id.et_nickname)).setText("林雾");
        page.findViewById(R.id.tv_create_confirm).performClick();
        assertEquals("请填写设定形象、性别、身份、更多设定、可见范围", toastText());
        // An empty fragment list shows that the confirm dialog was never added.
        assertTrue(page.getSupportFragmentManager().getFragments().isEmpty());
    }

    /**
     * Tags on the create form: one picked in the tag sheet, and one of the user's own from the sheet it opens (its count
     * follows the text, the server checks it); both show on the form after confirming.
     */
    @Test
    public void tagsPickedAndOfTheUsersOwnShowOnTheForm() throws Exception {
        CharacterCreateActivity page = openCreatePage();
        View tags = page.findViewById(R.id.tag_container);
        DialogFragment[] sheet = {openTagSheet(page, tags)};
        // Picks a tag the server supplied.
        findText(sheet[0].getView(), "悬疑").performClick();
        screen(sheet[0].getDialog().getWindow().getDecorView(), "character_tag_sheet");
        // Opens the own-tag dialog; it is found by type among the sheet's parent manager's
        // fragments.
        sheet[0].getView().findViewById(R.id.vc_dialog_character_tag_title_custom_tag).performClick();
        DialogFragment[] own = new DialogFragment[1];
        waitFor(() -> (own[0] = (DialogFragment) sheet[0].getParentFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CreateArbitraryTagDialogFragment).findFirst().orElse(null)) != null
                && own[0].getDialog() != null);
        ((EditText) own[0].getDialog().findViewById(R.id.vc_dialog_character_tag_arbitrary_tag_edit)).setText("守夜人");
        // The three typed characters show as the count before the slash.
        assertEquals("3/6", ((TextView) own[0].getDialog().findViewById(
                R.id.vc_dialog_character_tag_arbitrary_tag_edit_count)).getText().toString());
        own[0].getDialog().findViewById(R.id.vc_dialog_character_tag_arbitrary_submit).performClick();
        waitFor(() -> findText(sheet[0].getView(), "守夜人") != null);
        // The sheet's confirm carries both picks onto the form's tag container.
        sheet[0].getView().findViewById(R.id.vc_dialog_character_tag_title_custom).performClick();
        waitFor(() -> findText(tags, "悬疑") != null && findText(tags, "守夜人") != null);
    }

    /** Of two own tags, one within the other's name, the one removed with its cancel icon alone leaves the form. */
    @Test
    public void anOwnTagRemovedInTheTagSheetLeavesTheOneWhoseNameHoldsIt() throws Exception {
        CharacterCreateActivity page = openCreatePage();
        View tags = page.findViewById(R.id.tag_container);
        DialogFragment[] sheet = {openTagSheet(page, tags)};
        // Adds the longer tag first and then the shorter one that its name contains; the second
        // goes through a different add button.
        addOwnTag(sheet[0], R.id.vc_dialog_character_tag_title_custom_tag, "猫娘");
        addOwnTag(sheet[0], R.id.vc_dialog_character_tag_title_add_arbitrary_tag_right, "猫");
        TextView chip = findText(sheet[0].getView(), "猫");
        // Waits for layout so the chip has a size to aim the tap by.
        waitFor(() -> chip.getWidth() > 0);
        chip.requestRectangleOnScreen(new Rect(0, 0, chip.getWidth(), chip.getHeight()), true); // scrolled into sight
        // Idling lets the scroll land before the chip's window position is read.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        chip.getLocationInWindow(at);
        View window = sheet[0].getDialog().getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // The tap lands 2 px inside the chip's right edge at half its height. Down and up share
        // one time, so the pair is a click, not a drag.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) { // a tap on its cancel icon
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + chip.getWidth() - 2,
                    at[1] + chip.getHeight() / 2f, 0));
        }
        // The shorter tag's chip is gone from the sheet.
        waitFor(() -> findText(sheet[0].getView(), "猫") == null);
        sheet[0].getView().findViewById(R.id.vc_dialog_character_tag_title_custom).performClick();
        // After confirming, the longer tag still reaches the form, so the removal matched the tag
        // itself and not a name containing it.
        waitFor(() -> findText(tags, "猫娘") != null);
    }

    /** Opens the tag sheet from the form's add button and waits for the server's tags in it. */
    private static DialogFragment openTagSheet(CharacterCreateActivity page, View tags) throws Exception {
        // The add chip is found by its text in the form's tag container.
        findText(tags, "+ 添加").performClick();
        DialogFragment[] sheet = new DialogFragment[1];
        // The sheet counts as ready only when its view exists and lists a server-supplied tag.
        waitFor(() -> (sheet[0] = (DialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag("CreateCharacterTagDialog")) != null && sheet[0].getView() != null
                && findText(sheet[0].getView(), "悬疑") != null);
        return sheet[0];
    }

    /** Types an own tag in the sheet the button opens and submits it; the tag sheet shows it once the server passed it. */
    private static void addOwnTag(DialogFragment sheet, int button, String tag) throws Exception {
        sheet.getView().findViewById(button).performClick();
        DialogFragment[] own = new DialogFragment[1];
        waitFor(() -> (own[0] = (DialogFragment) sheet.getParentFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CreateArbitraryTagDialogFragment).findFirst().orElse(null)) != null
                && own[0].getDialog() != null);
        ((EditText) own[0].getDialog().findViewById(R.id.vc_dialog_character_tag_arbitrary_tag_edit)).setText(tag);
        own[0].getDialog().findViewById(R.id.vc_dialog_character_tag_arbitrary_submit).performClick();
        // Done only when the tag shows in the sheet and the own-tag dialog has been removed, so
        // the next call finds a fresh dialog rather than this closing one.
        waitFor(() -> findText(sheet.getView(), tag) != null && !own[0].isAdded());
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the latest toast's text from the toast_msg view of its layout; returns null when
        // no toast was shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_msg)).getText().toString();
    }

    /** The create page with the form filled as a public female character whose image the image page handed back. */
    private static CharacterCreateActivity fillForm(String name, String identity) throws Exception {
        CharacterCreateActivity page = openCreatePage();
        ((EditText) page.findViewById(R.id.et_nickname)).setText(name);
        ((RadioGroup) page.findViewById(R.id.rg_gender)).check(R.id.rb_female);
        ((EditText) page.findViewById(R.id.et_identity)).setText(identity);
        ((EditText) page.findViewById(R.id.et_other_setting)).setText("话不多，记得每一艘经过的船。");
        ((RadioGroup) page.findViewById(R.id.rg_visible)).check(R.id.rb_public);
        // Instead of running the image page, the test answers its request with an image URL on the
        // test backend, as a successful pick would.
        page.findViewById(R.id.iv_set_image).performClick();
        Intent imagePage = shadowOf(page).getNextStartedActivityForResult().intent;
        // Checks that the image slot started the image page.
        assertEquals(SetCharacterImageActivity.class.getName(), imagePage.getComponent().getClassName());
        shadowOf(page).receiveResult(imagePage, Activity.RESULT_OK,
                new Intent().putExtra("extra_ai_pic_url", DreamerBackend.start().baseUrl() + "media/lighthouse.png"));
        return page;
    }

    /** Next step, the confirm and prologue dialogs: the character is created and the page closes into its chat. */
    private static void create(CharacterCreateActivity page) throws Exception {
        page.findViewById(R.id.tv_create_confirm).performClick();
        clickInDialog(page, "CreateConfirmDialogFragment", R.id.confirm_tv, R.id.confirm_tv);
        // The prologue dialog is confirmed only once its text field holds text.
        clickInDialog(page, "PrologueDialogFragment", R.id.tv_confirm, R.id.et_context);
        waitFor(() -> { // the dialog's opening animation runs on the main looper's clock before the chat opens
            // Each poll moves the main looper's clock 50 ms, so clock-driven steps run while
            // waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return page.isFinishing();
        });
    }

    /**
     * Asks the router's character service to open the create page with an empty second argument.
     * It polls for the intent the host starts, then builds the create page from it.
     */
    private static CharacterCreateActivity openCreatePage() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        YWRouter.getService(IVirtualCharacterApi.class).openCharacterCreate(host, "");
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(CharacterCreateActivity.class, started[0]).setup().get();
    }

    /** Waits for the dialog under the tag to show a text in the view filled, then taps the view clicked. */
    private static void clickInDialog(FragmentActivity page, String tag, int id, int filled) throws Exception {
        DialogFragment[] dialog = new DialogFragment[1];
        // The filled view must exist and hold at least one character before the tap.
        waitFor(() -> (dialog[0] = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && dialog[0].getDialog() != null && dialog[0].getDialog().findViewById(filled) != null
                && ((TextView) dialog[0].getDialog().findViewById(filled)).length() > 0);
        dialog[0].getDialog().findViewById(id).performClick();
    }

    /**
     * Calls the backend endpoint for the signed-in user's characters with no body; tests poll it
     * to see changes stored on the server.
     */
    private static JsonObject mine() {
        return call("xxsy/im/characterDiscovery/myCharacter", null);
    }
}
