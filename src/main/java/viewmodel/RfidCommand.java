package viewmodel;

/**
 * A command the RFID view model hands to its screen through getCommands().
 */
public class RfidCommand {
}
