/*
 * Holds one check's numeric type and an untyped list of its elements, which starts empty.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * One authenticity check: its type and the elements it looked at.
 */
public class AuthenticityCheck {
    public int type;
    public List elements = new ArrayList();
}
