/*
 * Client for the /api/process endpoint, built through its Builder from DeviceInfo. process posts a
 * JSON payload, turns any ApiException into ReaderError 303, parses the body into
 * ProcessingResults and passes both to the callback before it returns.
 */
package net.ellazo;

import callbacks.ProcessCallback;

import logging.Logger2;

import config.DeviceInfo;

import errors.ReaderError;

import java.util.HashMap;
import java.util.Map;

import com.ralnevio.documentreader.api.ProcessingResults;

import org.json.JSONObject;

public class ProcessClient
  extends ApiClient
{
  /**
   * Every ApiException becomes ReaderError 303 carrying its message, and null stays null.
   */
  private ReaderError wrapError(ApiException exception)
  {
    if (exception == null) {
      return null;
    }
    return new ReaderError(303, exception.getMessage());
  }
  
  @Override
  protected ApiException parseError(JSONObject json)
  {
    // optInt gives 0 for a missing or unparseable "code", so such bodies count as no error.
    if (json.optInt("code") == 0) {
      return null;
    }
    String raw = json.toString();
    // Without "msg", the whole JSON text becomes the message: {"code":7} gives the message
    // {"code":7}.
    String message = raw;
    if (json.has("msg")) {
      message = json.optString("msg");
    }
    return new ApiException(message);
  }
  
  public void process(String payload, ProcessCallback callback)
  {
    Logger2.log("Start request");
    long start = System.currentTimeMillis();
    Map headers = new HashMap<>();
    headers.put("Content-Type", "application/json; utf-8");
    ApiResult result = super.post(this.baseUrl + "/api/process", headers, payload);
    ReaderError error = wrapError(result.error);
    // Parsing runs even when the request failed, so result.body may be null here.
    ProcessingResults response = ProcessingResults.parse(result.body);
    Logger2.log("Finish request in: " + (System.currentTimeMillis() - start) + " ms");
    // Status 4 signals an error and 0 success.
    callback.onProcessingCompleted(error != null ? 4 : 0, response, error);
  }
  
  private ProcessClient(Builder builder)
  {
    super(builder.url, null);
  }
  
  public static class Builder
  {
    String url;
    
    public Builder(DeviceInfo config)
    {
      this.url = config.getBaseUrl();
      Logger2.log("networkInterceptorListener is null: " + (config.getInterceptorListener() == null));
      if (config.getInterceptorListener() != null) {
        android.support.v4.media.session.b_2.a(config.getInterceptorListener().get());
      }
    }
    
    public ProcessClient build()
    {
      return new ProcessClient(this);
    }
  }
}
