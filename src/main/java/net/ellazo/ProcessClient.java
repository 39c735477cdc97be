package net.ellazo;

import callback.ProcessCallback;

import common.Logger2;

import config.ClientConfig;

import errors.RequestError;

import java.util.HashMap;
import java.util.Map;

import model.ProcessResult;

import org.json.JSONObject;

public class ProcessClient
  extends ApiClient
{
  /**
   * Every ApiException becomes RequestError 303 carrying its message, and null stays null.
   */
  private RequestError wrapError(ApiException exception)
  {
    if (exception == null) {
      return null;
    }
    return new RequestError(303, exception.getMessage());
  }
  
  @Override
  protected ApiException parseError(JSONObject json)
  {
    // optInt returns 0 for a missing "code", so a body without "code" counts as success.
    if (json.optInt("code") == 0) {
      return null;
    }
    String raw = json.toString();
    // Uses the whole JSON text as the message when "msg" is absent.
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
    RequestError error = wrapError(result.error);
    // The body is parsed whether or not the request failed.
    ProcessResult response = ProcessResult.parse(result.body);
    Logger2.log("Finish request in: " + (System.currentTimeMillis() - start) + " ms");
    // The status is 4 when any error occurred and 0 otherwise.
    callback.onResult(error != null ? 4 : 0, response, error);
  }
  
  private ProcessClient(Builder builder)
  {
    super(builder.url, null);
  }
  
  public static class Builder
  {
    String url;
    
    /**
     * The base URL is fixed when the builder is created. The interceptor listener is only passed
     * on when it is present.
     */
    public Builder(ClientConfig config)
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
