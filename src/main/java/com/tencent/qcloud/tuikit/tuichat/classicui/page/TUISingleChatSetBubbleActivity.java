/*
 * Screen where the user picks chat bubble styles for a chat room's character and for themselves,
 * each with a live sample bubble. launch passes the room bean by intent; onCreate reads it back,
 * fills the left (character) and right (user) headers, and wires two tabs to a two-page ViewPager2
 * holding a character BubbleSettingFragment at page 0 and a "mine" one at page 1.
 * setCharacterPreview and setUserPreview turn a chosen BubbleItemModel into the look of the left
 * or right sample. When the room has several characters, a popup menu switches the current
 * character and reloads page 0.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.qq.reader.common.imageloader.YWImageOptionUtil;
import com.qq.reader.common.stat.spider.AppStaticButtonStat;
import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.StatisticsBinder;
import com.qq.reader.statistics.data.DataSet;
import com.qq.reader.statistics.data.IStatistical;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.adapter.ChatSetBubbleFragmentAdapter;
import com.tencent.qcloud.tuikit.tuichat.bean.BubbleItemModel;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.CharacterSelectMenu;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.CharacterSelectView;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.SettingBubbleTabView;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.xx.reader.api.bean.bubble.PreView;
import com.xx.reader.virtualcharacter.bean.XxChatCharacterBean;
import com.xx.reader.virtualcharacter.bean.XxChatRoomBean;
import com.ixlefen.baseutil.YWResUtil;
import com.ixlefen.component.imageloader.YWImageLoader;
import com.ixlefen.dreamer.common.darkmode.DarkModeManager;

import java.util.ArrayList;
import java.util.List;

public class TUISingleChatSetBubbleActivity extends BaseLightActivity {

  private static final String TAG = "TUISingleChatSetBubbleActivity";
  private View rootView;
  private ImageView leftBubbleSettingIv;
  private ImageView rightBubbleSettingIv;
  private TitleBarLayout titleBarLayout;
  private TextView leftUserNameTv;
  private ImageView leftUserIconView;
  private SettingBubbleTabView chatBubbleCharacterTabView;
  private SettingBubbleTabView chatBubbleMineTabView;
  private ViewPager2 chatVpBubble;
  private TextView rightUserNameTv;
  private ImageView rightUserIconView;
  private ChatSetBubbleFragmentAdapter chatSetBubbleFragmentAdapter;
  /**
   * Page 0 fragment, built in initAdapter; its character id is changed later by changeCharacter.
   */
  private BubbleSettingFragment characterFragment;
  /**
   * Page 1 fragment; keeps the character id it was given in initAdapter.
   */
  private BubbleSettingFragment mineFragment;
  private XxChatRoomBean xxChatRoomBean;
  /**
   * Character whose bubbles page 0 shows; null when the room has no characters.
   */
  private XxChatCharacterBean characterBean;
  private TextView rightBubbleSettingTv;
  private TextView leftBubbleSettingTv;

  /**
   * The bean is sent as a Serializable extra under the same key onCreate reads, so the key must
   * match in both places.
   */
  public static void launch(Activity activity, XxChatRoomBean xxChatRoomBean) {
    Intent intent = new Intent(activity, TUISingleChatSetBubbleActivity.class);
    intent.putExtra("xx_chat_room_bean", xxChatRoomBean);
    activity.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.chat_activity_single_chat_set_bubble);
    if (getIntent() != null) {
      xxChatRoomBean =
          (XxChatRoomBean) getIntent().getSerializableExtra("xx_chat_room_bean");
    }
    // Nothing below can work without the room bean, so the screen closes before any view is bound;
    // the fragments then stay null, which onResume checks for.
    if (xxChatRoomBean == null) {
      finish();
      return;
    }
    rootView = findViewById(R.id.chat_root);
    leftBubbleSettingIv = findViewById(R.id.left_bubble_setting_iv);
    rightBubbleSettingIv = findViewById(R.id.right_bubble_setting_iv);
    titleBarLayout = findViewById(R.id.chat_title_bar);
    // Light mode asks for dark status-bar icons; titleBar makes ImmersionBar pad the title bar
    // below the status bar.
    boolean isLightMode = !DarkModeManager.isDarkMode();
    ImmersionBar.with(this).statusBarDarkFont(isLightMode).keyboardEnable(true).titleBar(titleBarLayout).init();
    titleBarLayout.setOnLeftClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finish();
            EventTrackAgent.trackView(v);
          }
        });
    titleBarLayout.setTitle(
        getResources().getString(R.string.chat_set_message_bubble), ITitleBarLayout.Position.MIDDLE);
    titleBarLayout.getMiddleTitle().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    titleBarLayout.setRightIcon(R.drawable.dream_shop_icon);
    titleBarLayout.setOnRightClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ARouter.getInstance().build("/shop/DreamShopActivity").navigation();
            EventTrackAgent.trackView(v);
          }
        });
    leftUserNameTv = findViewById(R.id.left_user_name_tv);
    leftUserIconView = findViewById(R.id.left_user_icon_view);
    chatBubbleCharacterTabView = findViewById(R.id.chat_bubble_character_tab_view);
    chatBubbleMineTabView = findViewById(R.id.chat_bubble_mine_tab_view);
    // Page 0 is shown first, so the "mine" tab starts unselected and page 1 is only reached by
    // tapping or swiping.
    chatBubbleMineTabView.setTabName("我的气泡");
    chatBubbleMineTabView.setTabNavVisibility(View.GONE);
    chatBubbleMineTabView.setTabNameSelected(false);
    // chatVpBubble is assigned further down, which works because a click can only arrive after
    // onCreate has returned.
    chatBubbleMineTabView.setOnClickListener(
        view -> {
          chatVpBubble.setCurrentItem(1);
          EventTrackAgent.trackView(view);
        });
    // With a null or empty list, characterBean stays null, the character tab keeps its layout
    // defaults and neither fragment gets a character id.
    if (xxChatRoomBean.getCharacterList() != null && xxChatRoomBean.getCharacterList().size() > 0) {
      // With one character there is nothing to choose, so the tab only switches to page 0 and
      // never opens the menu.
      if (xxChatRoomBean.getCharacterList().size() == 1) {
        characterBean = xxChatRoomBean.getCharacterList().get(0);
        leftUserNameTv.setText(characterBean.getCharacterName());
        YWImageLoader.loadImage(
            leftUserIconView,
            characterBean.getCharacterAvatar(),
            YWImageOptionUtil.getInstance().getUserIconConfig());
        chatBubbleCharacterTabView.setTabNameSelected(true);
        chatBubbleCharacterTabView.setTabName(characterBean.getCharacterName() + "的气泡");
        chatBubbleCharacterTabView.setOnClickListener(
            view -> {
              chatVpBubble.setCurrentItem(0);
              EventTrackAgent.trackView(view);
            });
        chatBubbleCharacterTabView.setTabNavVisibility(View.GONE);
      } else {
        // The first character is the default; marking it selected makes the menu show it as the
        // current one.
        characterBean = xxChatRoomBean.getCharacterList().get(0);
        leftUserNameTv.setText(characterBean.getCharacterName());
        YWImageLoader.loadImage(
            leftUserIconView,
            characterBean.getCharacterAvatar(),
            YWImageOptionUtil.getInstance().getUserIconConfig());
        chatBubbleCharacterTabView.setTabNameSelected(true);
        characterBean.setSelected(true);
        chatBubbleCharacterTabView.setTabName(characterBean.getCharacterName() + "的气泡");
        chatBubbleCharacterTabView.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                // A tap on the tab that is already showing opens the character menu; a tap from
                // page 1 just goes back to page 0.
                if (chatVpBubble.getCurrentItem() == 0) {
                  showSelectMenu(xxChatRoomBean.getCharacterList());
                  // Dims the whole window to 70% while the menu is open; both the menu's dismiss
                  // listener and an item click put it back to 1.
                  setBackgroundAlpha(0.7f);
                } else {
                  chatVpBubble.setCurrentItem(0);
                }
                EventTrackAgent.trackView(view);
              }
            });
        chatBubbleCharacterTabView.setVisibility(View.VISIBLE);
      }
    }
    rightUserNameTv = findViewById(R.id.right_user_name_tv);
    rightUserIconView = findViewById(R.id.right_user_icon_view);
    if (xxChatRoomBean.getUser() != null) {
      rightUserNameTv.setText(xxChatRoomBean.getUser().getUserName());
      YWImageLoader.loadImage(
          rightUserIconView,
          xxChatRoomBean.getUser().getUserAvatar(),
          YWImageOptionUtil.getInstance().getUserIconConfig());
    }
    chatVpBubble = findViewById(R.id.chat_vp_bubble);
    // With only two pages, a limit of 1 keeps both fragments alive whatever page is shown.
    chatVpBubble.setOffscreenPageLimit(1);
    chatSetBubbleFragmentAdapter = new ChatSetBubbleFragmentAdapter(this);
    // initAdapter needs chatVpBubble and the adapter assigned first, as it sets the adapter on the
    // pager.
    initAdapter();
    // Keeps the tab highlight in step with the page, including swipes that bypass the tab click
    // listeners.
    chatVpBubble.registerOnPageChangeCallback(
        new ViewPager2.OnPageChangeCallback() {
          @Override
          public void onPageSelected(int position) {
            resetTabState(position);
          }
        });
    rightBubbleSettingTv = findViewById(R.id.right_bubble_setting_tv);
    leftBubbleSettingTv = findViewById(R.id.left_bubble_setting_tv);

    // Page-view statistics are bound to the root view, and click statistics to the shop icon in
    // the title bar.
    StatisticsBinder.bindPageView(rootView, new IStatistical() {
      @Override
      public void collect(DataSet ds) {
        ds.put2("pdid", "bubble");
        ds.put2("dt", "page");
        ds.put2("x2", "3");
      }
    });
    StatisticsBinder.bind(titleBarLayout.getRightIcon(), new AppStaticButtonStat("bubble_buy"));
  }

  /**
   * Both pages reload every time the screen returns, including on first start and on return from
   * the shop opened by the title bar's right icon.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (characterFragment != null) {
      characterFragment.loadData();
    }

    if (mineFragment != null) {
      mineFragment.loadData();
    }
  }

  /**
   * Builds the two pages in a fixed order; page indices 0 and 1 used by the tab listeners and
   * resetTabState depend on that order. Both fragments get the same first character id and the
   * room id.
   */
  private void initAdapter() {
    // 1: character bubbles, 2: the user's own bubbles
    characterFragment = BubbleSettingFragment.Companion.newInstance(1);
    if (characterBean != null) {
      characterFragment.setCharacterId(characterBean.getCharacterId());
    }
    characterFragment.setRoomId(xxChatRoomBean.getRoomId());
    mineFragment = BubbleSettingFragment.Companion.newInstance(2);
    if (characterBean != null) {
      mineFragment.setCharacterId(characterBean.getCharacterId());
    }
    mineFragment.setRoomId(xxChatRoomBean.getRoomId());
    List fragmentList = new ArrayList<>();
    fragmentList.add(characterFragment);
    fragmentList.add(mineFragment);
    chatSetBubbleFragmentAdapter.setData(fragmentList);
    chatVpBubble.setAdapter(chatSetBubbleFragmentAdapter);
  }

  /**
   * Returns 0 when Color.parseColor throws for a malformed or null string; 0 is a fully
   * transparent color, so text set with it does not show. For example "#FF0000" gives 0xFFFF0000.
   */
  private int getParseColor(String colorStr) {
    int colorInt = 0;
    try {
      colorInt = Color.parseColor(colorStr);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return colorInt;
  }

  /**
   * A null model or a model without a bubble both fall back to the plain default look on the
   * character side.
   */
  void setCharacterPreview(BubbleItemModel current) {
    if (current == null) {
      useCharacterBubble(null);
      return;
    }
    if (current.getBubble() != null) {
      useCharacterBubble(current.getBubble().getPreview());
    } else {
      useCharacterBubble(null);
    }
  }

  /**
   * Same as setCharacterPreview, but for the user's sample bubble on the right.
   */
  void setUserPreview(BubbleItemModel current) {
    if (current == null) {
      useMineBubble(null);
      return;
    }
    if (current.getBubble() != null) {
      useMineBubble(current.getBubble().getPreview());
    } else {
      useMineBubble(null);
    }
  }

  /**
   * A null preview hides the bubble image and puts back the neutral rounded background and text
   * color. Otherwise the text background is cleared so the bubble image shows behind it. In dark
   * mode the text takes the dark color when it is non-null and the image takes the dark URL when
   * it is non-empty; each falls back to its day value.
   */
  void useCharacterBubble(PreView preView) {
    if (preView == null) {
      leftBubbleSettingIv.setVisibility(View.GONE);
      leftBubbleSettingTv.setBackground(
          YWResUtil.getDrawable(this, R.drawable.shape_round_solid_r8_neutral_surface));
      leftBubbleSettingTv.setTextColor(YWResUtil.getColor(this, R.color.neutral_content));
    } else {
      leftBubbleSettingIv.setVisibility(View.VISIBLE);
      leftBubbleSettingTv.setBackground(null);
      // The text color checks the dark value for null only, while the image URL below checks for
      // empty as well.
      if (DarkModeManager.isDarkMode()) {
        if (preView.getDarkTextColor() == null) {
          leftBubbleSettingTv.setTextColor(getParseColor(preView.getDayTextColor()));
        } else {
          leftBubbleSettingTv.setTextColor(getParseColor(preView.getDarkTextColor()));
        }
      } else {
        leftBubbleSettingTv.setTextColor(getParseColor(preView.getDayTextColor()));
      }
      if (DarkModeManager.isDarkMode()) {
        if (TextUtils.isEmpty(preView.getDarkUrl())) {
          // Glide.with(this) ties the load to the activity's lifecycle, so it stops when the
          // activity is destroyed.
          Glide.with(this).load(preView.getDayUrl()).into(leftBubbleSettingIv);
        } else {
          Glide.with(this).load(preView.getDarkUrl()).into(leftBubbleSettingIv);
        }
      } else {
        Glide.with(this).load(preView.getDayUrl()).into(leftBubbleSettingIv);
      }
    }
  }

  /**
   * Mirror of useCharacterBubble for the right side; the default background here is the primary
   * surface shape instead of the neutral one.
   */
  void useMineBubble(PreView preView) {
    if (preView == null) {
      rightBubbleSettingTv.setTextColor(YWResUtil.getColor(this, R.color.neutral_content));
      rightBubbleSettingIv.setVisibility(View.GONE);
      rightBubbleSettingTv.setBackground(
          YWResUtil.getDrawable(this, R.drawable.shape_round_solid_r8_primary_surface));
    } else {
      rightBubbleSettingIv.setVisibility(View.VISIBLE);
      rightBubbleSettingTv.setBackground(null);
      if (DarkModeManager.isDarkMode()) {
        if (preView.getDarkTextColor() == null) {
          rightBubbleSettingTv.setTextColor(getParseColor(preView.getDayTextColor()));
        } else {
          rightBubbleSettingTv.setTextColor(getParseColor(preView.getDarkTextColor()));
        }
      } else {
        rightBubbleSettingTv.setTextColor(getParseColor(preView.getDayTextColor()));
      }
      if (DarkModeManager.isDarkMode()) {
        if (TextUtils.isEmpty(preView.getDarkUrl())) {
          Glide.with(this).load(preView.getDayUrl()).into(rightBubbleSettingIv);
        } else {
          Glide.with(this).load(preView.getDarkUrl()).into(rightBubbleSettingIv);
        }
      } else {
        Glide.with(this).load(preView.getDayUrl()).into(rightBubbleSettingIv);
      }
    }
  }

  /**
   * Position 0 highlights the character tab; any other position highlights the "mine" tab.
   */
  private void resetTabState(int position) {
    if (position == 0) {
      chatBubbleCharacterTabView.setTabNameSelected(true);
      chatBubbleMineTabView.setTabNameSelected(false);
    } else {
      chatBubbleCharacterTabView.setTabNameSelected(false);
      chatBubbleMineTabView.setTabNameSelected(true);
    }
  }

  /**
   * Changes the alpha of the whole activity window; any exception while doing so is printed and
   * ignored.
   */
  private void setBackgroundAlpha(float bgAlpha) {
    try {
      if (getWindow() != null) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Updates the left header and the tab label, then clears the selected flag on every non-null
   * character and sets it on the chosen one, so the next menu shows only that one selected. Only
   * the character page is pointed at the new id and reloaded; the "mine" page keeps its first id.
   */
  private void changeCharacter(
      List<XxChatCharacterBean> characterList, XxChatCharacterBean xxChatCharacterBean) {
    leftUserNameTv.setText(xxChatCharacterBean.getCharacterName());
    chatBubbleCharacterTabView.setTabName(xxChatCharacterBean.getCharacterName() + "的气泡");
    YWImageLoader.loadImage(
        leftUserIconView,
        xxChatCharacterBean.getCharacterAvatar(),
        YWImageOptionUtil.getInstance().getUserIconConfig());
    for (int i = 0; i < characterList.size(); i++) {
      XxChatCharacterBean xxCharacterBean = characterList.get(i);
      if (xxCharacterBean != null) {
        xxCharacterBean.setSelected(false);
      }
    }
    xxChatCharacterBean.setSelected(true);
    characterFragment.setCharacterId(xxChatCharacterBean.getCharacterId());
    characterFragment.loadData();
  }

  /**
   * A new menu is built on each tap, with one row per non-null character showing its name, avatar
   * and selected flag. The menu is anchored to the character tab.
   */
  private void showSelectMenu(List<XxChatCharacterBean> characterBeanList) {
    CharacterSelectMenu characterSelectMenu = new CharacterSelectMenu(this);
    characterSelectMenu.setOnDismissListener(
        () -> {
          setBackgroundAlpha(1f);
        });
    for (int i = 0; i < characterBeanList.size(); i++) {
      XxChatCharacterBean xxChatCharacterBean = characterBeanList.get(i);
      if (xxChatCharacterBean != null) {
        CharacterSelectView characterSelectView = new CharacterSelectView(this);
        characterSelectView.setCharacterName(
            xxChatCharacterBean.getCharacterName(), xxChatCharacterBean.getSelected());
        characterSelectView.setCharacterIcon(xxChatCharacterBean.getCharacterAvatar());
        characterSelectView.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                // Switches first, then closes the menu and restores full window alpha, since the
                // dim was set before the menu opened.
                changeCharacter(characterBeanList, xxChatCharacterBean);
                characterSelectMenu.dismiss();
                setBackgroundAlpha(1f);
                EventTrackAgent.trackView(view);
              }
            });
        characterSelectMenu.getRootView().addView(characterSelectView);
      }
    }
    characterSelectMenu.show(chatBubbleCharacterTabView);
  }

  /**
   * Reports each user interaction to the monitor before the normal Activity handling.
   */
  @Override
  public void onUserInteraction() {
    SilentCallMonitor.onUserInteraction();
    super.onUserInteraction();
  }
}
