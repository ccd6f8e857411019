/*
 * Fetches heat-map data for one page with the inherited GET method and parses the JSON reply into
 * a PageHeatmap with the shared Gson. A reply whose status is not 1 fails the check or throws the
 * server's msg, so process only sees accepted replies.
 */
package com.qq.reader.statistics.task;

import android.text.TextUtils;

import com.qq.reader.statistics.heat.PageHeatmap;
import com.qq.reader.statistics.utils.GsonUtil;

import org.json.JSONObject;

public class HeatMapRequestTask extends BaseProtocolTask<PageHeatmap> {
  private String version;
  private String pagePath;
  private String appId;
  private String pdid;

  public HeatMapRequestTask(String version, String pagePath, String appId, String pdid) {
    this.version = version;
    this.pagePath = pagePath;
    this.appId = appId;
    this.pdid = pdid;
  }

  @Override
  protected boolean isResponseValid(String responseResult) throws Exception {
    JSONObject json = new JSONObject(responseResult);
    if (json.optInt("status", 0) == 1) {
      return true;
    } else {
      String msg = json.optString("msg", "");
      if (TextUtils.isEmpty(msg)) {
        return false;
      }
      throw new Exception(msg);
    }
  }

  @Override
  protected String getUrl() {
    // apiDomain is read at each call. For example, version 2, page home, app 7 and no pdid give
    // apiDomain + event/sdk_info?version=2&pagepath=home&appid=7.
    StringBuilder url = new StringBuilder(DomainConstants.apiDomain);
    url.append("event/sdk_info?version=");
    url.append(this.version);
    url.append("&pagepath=");
    url.append(this.pagePath);
    url.append("&appid=");
    url.append(this.appId);
    if (!TextUtils.isEmpty(pdid)) {
      url.append("&pdid=");
      url.append(this.pdid);
    }
    return url.toString();
  }

  @Override
  protected PageHeatmap process(String data) throws Exception {
    return GsonUtil.getGson().fromJson(data, PageHeatmap.class);
  }
}
