/*
 * Pairs the raw response body with the ApiException from post; a null error means success.
 */
package net.ellazo;

final class ApiResult
{
  String body = null;
  ApiException error;
  
  ApiResult(String body, ApiException error)
  {
    this.body = body;
    this.error = error;
  }
}
