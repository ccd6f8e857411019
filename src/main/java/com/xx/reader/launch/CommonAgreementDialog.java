/*
 * Shows a modal agreement prompt with a title, an optional rich-text body and agree/disagree
 * buttons, all configured through Builder. Builder.build creates the dialog and attaches itself.
 * onCreate inflates the layout and then initViews copies the builder's values into the views, so
 * builder changes only show if made before the dialog is first shown. The back key and outside
 * touches do not dismiss it, so the caller's button listeners must close it. collect adds the
 * builder's pdid to statistics data.
 */
package com.xx.reader.launch;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.reader.common.stat.spider.AppStaticButtonStat;
import com.qq.reader.statistics.StatisticsBinder;
import com.qq.reader.statistics.data.DataSet;
import com.qq.reader.statistics.hook.view.HookDialog;
import com.ixlefen.baseutil.YWCommonUtil;
import com.ixlefen.dreamer.R;
import com.ixlefen.dreamer.common.ui.widget.BubbleDrawable;

public class CommonAgreementDialog extends HookDialog {

  private TextView richTextView;

  private TextView agreeButton;

  private TextView disagreeButton;

  private Builder builder;

  private TextView richTextTitle;

  private ViewGroup contentLayout;

  public CommonAgreementDialog(Context context) {
    super(context);
  }



  /**
   * Without a builder, views are only looked up and styled, and texts and listeners keep their
   * layout defaults.
   */
  private void initViews() {
    contentLayout =  findViewById(R.id.content_lyt);
    richTextView = findViewById(R.id.rich_text_view);
    richTextTitle = findViewById(R.id.rich_text_title);
    // The size is given in raw pixels, so the dimension's pixel value is applied without further
    // scaling.
    richTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getContext().getResources().getDimensionPixelOffset(com.xx.pay.R.dimen.text_size_class_3));
    richTextView.setLineSpacing(YWCommonUtil.dp2px(6F), 1F);
    agreeButton = findViewById(R.id.agree);
    disagreeButton = findViewById(R.id.dont_agree);
    // LinkMovementMethod makes link spans in the rich text clickable, and the transparent
    // highlight hides the press flash on them.
    richTextView.setMovementMethod(LinkMovementMethod.getInstance());
    richTextView.setHighlightColor(Color.TRANSPARENT);

    if(builder!=null){
      richTextTitle.setText(builder.title);
      if(TextUtils.isEmpty(builder.content)){
        richTextView.setVisibility(View.GONE);
      }else{
        richTextView.setVisibility(View.VISIBLE);
        richTextView.setText(AgreementUtil.INSTANCE.toRichText(getContext(), builder.content));
      }

      agreeButton.setText(builder.agreeText);
      // An empty or null disagree text hides that button, leaving a single-button dialog.
      if(TextUtils.isEmpty(builder.disagreeText)){
        disagreeButton.setVisibility(View.GONE);
      }else {
        disagreeButton.setText(builder.disagreeText);
        disagreeButton.setVisibility(View.VISIBLE);
      }

      agreeButton.setOnClickListener(builder.agreeListener);
      disagreeButton.setOnClickListener(builder.disagreeListener);
      // A view is bound to statistics only when its stat name is non-null.
      if (builder.agreeStatName != null) {
        StatisticsBinder.bind(agreeButton, new AppStaticButtonStat(builder.agreeStatName));
      }
      if (builder.disagreeStatName != null) {
        StatisticsBinder.bind(disagreeButton, new AppStaticButtonStat(builder.disagreeStatName));
      }
      // Replaces the layout's background only when a colour was given, passing 16dp converted to
      // pixels to BubbleDrawable.
      if(builder.backgroundColor!=null){
        contentLayout.setBackground(new BubbleDrawable(builder.backgroundColor, YWCommonUtil.dp2px(16f)));
      }

    }
  }

  /**
   * Returns true only for the back key's down event, which the key listener then consumes, so the
   * dialog's default back handling does not receive it.
   */
  private static boolean isBackKeyEvent(DialogInterface dialog, int keyCode, KeyEvent event) {
    return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
  }

  @Override
  public void collect(DataSet dataSet) {
    // Adds nothing when no builder is set. Otherwise adds pdid, which may be null, and a fixed x2
    // of "1".
    if (builder != null) {
      dataSet.put2("pdid", builder.pdid);
      dataSet.put2("x2", "1");
    }
  }

  public void setBuilder(Builder builder) {
    this.builder = builder;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A transparent window background means only the inflated layout's own background is visible.
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setContentView(R.layout.user_notice_dialog);
    initViews();
    setCanceledOnTouchOutside(false);
    setOnKeyListener((dialog, keyCode, event) -> isBackKeyEvent(dialog, keyCode, event));
  }

  /**
   * Fields are package-private and read directly by initViews. Setters return this for chaining.
   */
  public static class Builder {

    String title;

    String content;

    String pdid;

    String agreeText;

    String disagreeText;

    Integer backgroundColor;

    View.OnClickListener disagreeListener;

    View.OnClickListener agreeListener;

    String agreeStatName;

    String disagreeStatName;

    Context context;

    public Builder(Context context) {
      this.context = context;
    }

    /**
     * Each call creates a new dialog that shares this builder instance rather than a copy.
     */
    public CommonAgreementDialog build() {
      CommonAgreementDialog dialog = new CommonAgreementDialog(context);
      dialog.setBuilder(this);
      return dialog;
    }

    public Builder setContent(String content) {
      this.content = content;
      return this;
    }

    public Builder setDisagree(String disagreeText, View.OnClickListener listener) {
      this.disagreeText = disagreeText;
      this.disagreeListener = listener;
      return this;
    }

    public Builder setAgree(String agree, View.OnClickListener listener) {
      agreeText = agree;
      agreeListener = listener;
      return this;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

  }

}
