/*
 * Backs a ListView of debug events, showing each event's name, time and parameter text, with the
 * eventId value in the parameter coloured red. Tapping a row logs its parameter and copies it to
 * the clipboard. Owners change the list through getEvents and then call notifyDataSetChanged
 * themselves. ListFilter snapshots events the first time it runs, and every later filter starts
 * from that snapshot. publishResults swaps in a new list, so references taken earlier from
 * getEvents stop being the displayed list.
 */
package com.xx.reader.monitor.ubt;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.qq.reader.common.monitor.debug.EventModel;
import com.qq.reader.common.utils.ClipboardUtil;
import com.qq.reader.statistics.EventTrackAgent;
import com.ixlefen.dreamer.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuriedPointAdapter extends BaseAdapter implements Filterable {

  /**
   * publishResults replaces this whole list, not just its contents.
   */
  private LinkedList<EventModel> events = new LinkedList<>();
  private Context context;
  private ListFilter listFilter;
  /**
   * Created lazily on the first filter and never refreshed afterwards.
   */
  private ArrayList<EventModel> snapshotEvents;
  /**
   * Guards the copies made from events and the snapshot inside performFiltering.
   */
  private final Object lock = new Object();

  public class ViewHolder {
    TextView nameTv;
    TextView paramTv;
    TextView timeTv;
  }

  public BuriedPointAdapter(Context context) {
    this.context = context;
  }

  public LinkedList<EventModel> getEvents() {
    return events;
  }

  @Override
  public int getCount() {
    return events.size();
  }

  /**
   * The lazy group stops at the first comma after "eventId=". For example, "a=1, eventId=42,b=2"
   * gives "42". Without a comma after the value it returns null.
   */
  private String extractEventId(String param) {
    Pattern pattern = Pattern.compile("eventId=(.*?),");
    Matcher matcher = pattern.matcher(param);
    if (matcher.find()) {
      return matcher.group(1);
    }
    return null;
  }

  @Override
  public Filter getFilter() {
    if (listFilter == null) {
      listFilter = new ListFilter();
    }
    return listFilter;
  }

  public Object getItem(int position) {
    return events.get(position);
  }

  public long getItemId(int position) {
    // Every row reports id 0.
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (null == convertView) {
      // Inflating with a null parent means the root's layout parameters from XML are not applied.
      convertView = LayoutInflater.from(context).inflate(R.layout.item_buriedpoint, null);
      holder = new ViewHolder();
      holder.nameTv = convertView.findViewById(com.xx.pay.R.id.name_tv);
      holder.paramTv = convertView.findViewById(R.id.param_tv);
      holder.timeTv = convertView.findViewById(R.id.time_tv);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    // When a position is past the current list, the recycled view is returned unchanged.
    if (events.size() < position + 1) {
      return convertView;
    }

    holder.nameTv.setText(events.get(position).getEventName());
    holder.timeTv.setText(events.get(position).getTime());
    String param = events.get(position).getParameter();
    if (null != param) {
      holder.paramTv.setVisibility(View.VISIBLE);
      String keyWord = extractEventId(param);
      SpannableStringBuilder spannable = new SpannableStringBuilder(param);
      if (!TextUtils.isEmpty(keyWord)) {
        // Colours the first occurrence of the value anywhere in param.
        int index = param.indexOf(keyWord);
        spannable.setSpan(new ForegroundColorSpan(Color.RED), index, index + keyWord.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      holder.paramTv.setText(spannable);
      // The listener is reattached on every bind so it captures this row's text, not that of the
      // row the view held earlier.
      convertView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Log.i("BuriedPointAdapter", "#EVENT_OUTPUT#" + spannable.toString());
          ClipboardUtil.instance.copyText(context, spannable.toString());
          EventTrackAgent.trackView(view);
        }
      });
    } else {
      // Clearing the text and listener stops a recycled view from showing or copying a previous
      // row's parameter.
      holder.paramTv.setText(null);
      holder.paramTv.setVisibility(View.GONE);
      convertView.setOnClickListener(null);
    }

    return convertView;
  }

  public class ListFilter extends Filter {

    @Override
    protected FilterResults performFiltering(CharSequence prefix) {
      FilterResults results = new FilterResults();
      if (snapshotEvents == null) {
        synchronized (lock) {
          snapshotEvents = new ArrayList<EventModel>(events);
        }
      }
      // A null or empty prefix returns a fresh copy of the whole snapshot.
      if (prefix == null || prefix.length() == 0) {
        LinkedList<EventModel> list;
        synchronized (lock) {
          list = new LinkedList<EventModel>(snapshotEvents);
        }
        results.values = list;
        results.count = list.size();
      } else {
        String prefixString = prefix.toString().toLowerCase();
        LinkedList<EventModel> listModel;
        synchronized (lock) {
          listModel = new LinkedList<EventModel>(snapshotEvents);
        }
        final int count = listModel.size();
        final LinkedList<EventModel> newValues = new LinkedList<>();
        for (int i = 0; i < count; i++) {
          final EventModel value = listModel.get(i);
          final String valueText = value.getEventName().toLowerCase();
          // First match against the whole, non-splitted value
          if (valueText.startsWith(prefixString) || valueText.indexOf(prefixString) != -1) {
            newValues.add(value);
          } else {
            final String[] words = valueText.split(" ");
            final int wordCount = words.length;
            for (int k = 0; k < wordCount; k++) {
              if (words[k].startsWith(prefixString)) {
                newValues.add(value);
                break;
              }
            }
          }
        }
        results.values = newValues;
        results.count = newValues.size();
      }
      return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
      // Runs on the UI thread. A result of zero items invalidates the view instead of only
      // notifying a change.
      events = (LinkedList<EventModel>) results.values;
      if (results.count > 0) {
        notifyDataSetChanged();
      } else {
        notifyDataSetInvalidated();
      }
    }
  }

}
