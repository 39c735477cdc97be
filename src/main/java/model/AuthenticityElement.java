/*
 * Plain holder of one element's status code and text.
 */
package model;

/**
 * One checked element: its status and a text about it.
 */
public class AuthenticityElement {
    public int status;
    public String text;
}
