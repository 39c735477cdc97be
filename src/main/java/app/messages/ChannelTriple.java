/*
 * Holds three public mutable int fields, each 0 until assigned.
 */
package app.messages;

public class ChannelTriple {
    public int firstValue;
    public int secondValue;
    public int thirdValue;
}
