/*
 * Error categories for ApiException, each tied to a fixed numeric code from 2001 to 2007.
 */
package net.ellazo;

enum ErrorCode
{
  INVALID_JSON(2001), BACKEND(2003), EMPTY_RESPONSE(2004), INVALID_ERROR_CODE(2005), UNKNOWN(2006), MISSING_PERMISSION(2007);
  
  private final int code;
  
  private ErrorCode(int code)
  {
    this.code = code;
  }
}
