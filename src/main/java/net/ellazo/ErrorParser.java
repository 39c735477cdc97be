/*
 * Hook that parseResponse calls with the parsed JSON body; returning null means the body holds no
 * error.
 */
package net.ellazo;

import org.json.JSONObject;

abstract class ErrorParser
{
  protected abstract Exception parseError(JSONObject json);
}
