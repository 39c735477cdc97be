/*
 * Exception tagged with an ErrorCode, which the message-only constructor leaves null; setCause
 * stores into a private field, not the one Throwable.getCause reads.
 */
package net.ellazo;

final class ApiException
  extends Exception
{
  private Exception cause;
  private ErrorCode code;
  
  public ApiException(ErrorCode code)
  {
    this.code = code;
  }
  
  public void setCause(Exception cause)
  {
    this.cause = cause;
  }
  
  public ApiException(ErrorCode code, String message)
  {
    super(message);
    this.code = code;
  }
  
  public ApiException(String message)
  {
    super(message);
  }
}
