/*
 * Base for JSON HTTP clients: post checks the INTERNET permission and sends a UTF-8 payload with
 * optional headers. It then hands the status code and body to parseResponse, which uses the
 * subclass's parseError to decide between success and an ApiException. The outcome comes back as
 * an ApiResult pairing the raw body with that error, and a Request.RequestException is caught and
 * returned the same way.
 */
package net.ellazo;

import common.AppContext;
import utils.PermissionChecker;
import logging.Logger2;

import http.Request;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import options.RequestOptions;

import org.json.JSONObject;

abstract class ApiClient
  extends ErrorParser
{
  protected final String baseUrl;
  
  protected ApiClient(String baseUrl, RequestOptions options)
  {
    this.baseUrl = baseUrl;
  }
  
  /**
   * Returns null for success. For example, with ProcessClient's parser, code 500 and body
   * {"code":0} give INVALID_ERROR_CODE, while code 400 and the same body give null.
   */
  ApiException parseResponse(int code, String body)
  {
    if ((body != null) && (!body.isEmpty()))
    {
      JSONObject json;
      try
      {
        json = new JSONObject(body);
      }
      catch (Exception e)
      {
        Logger2.logException(e);
        return new ApiException(ErrorCode.INVALID_JSON, e.getMessage());
      }
      // Only 200 and 400 are expected; any other code without a parsed error is itself an error
      if ((code != 200) && (code != 400))
      {
        Exception error = parseError(json);
        if (error != null)
        {
          ApiException exception = new ApiException(ErrorCode.BACKEND, error.getMessage());
          exception.setCause(error);
          return exception;
        }
        // The whole raw body becomes the message here.
        return new ApiException(ErrorCode.INVALID_ERROR_CODE, body);
      }
      Exception error = parseError(json);
      if (error != null)
      {
        ApiException exception = new ApiException(ErrorCode.BACKEND, error.getMessage());
        exception.setCause(error);
        return exception;
      }
      return null;
    }
    // A null or empty body yields EMPTY_RESPONSE whatever the status code.
    return new ApiException(ErrorCode.EMPTY_RESPONSE);
  }
  
  ApiResult post(String url, Map headers, String payload)
  {
    String body = null;
    if (!PermissionChecker.hasPermission(AppContext.get(), "android.permission.INTERNET")) {
      return new ApiResult(null, new ApiException(ErrorCode.MISSING_PERMISSION, "Permission denied (missing INTERNET permission?)"));
    }
    ApiException error;
    try
    {
      Request request = Request.open(url);
      Logger2.log("networkInterceptorListener is null: true");
      if ((headers != null) && (!headers.isEmpty())) {
        request.headers(headers);
      }
      // If a RequestException is thrown after this line, body keeps what was read and is still
      // returned alongside the error.
      body = request.send(new ByteArrayInputStream(payload.getBytes(StandardCharsets.UTF_8))).readBody(request);
      int code = request.code();
      Logger2.log("Response from URL: " + url + " is code: " + code + " json: " + body);
      request.disconnect();
      error = parseResponse(code, body);
    }
    catch (Request.RequestException e)
    {
      Logger2.log("Http error from URL: " + url + " is " + e.getMessage());
      error = new ApiException(ErrorCode.UNKNOWN, e.getMessage());
    }
    return new ApiResult(body, error);
  }
}
