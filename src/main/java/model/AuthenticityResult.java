/*
 * Holds the checks as an untyped list that starts empty.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * The authenticity checks of a result.
 */
public class AuthenticityResult {
    public List checks = new ArrayList();
}
