/*
 * Forwards each command the observed view model emits to RfidActivity's static onCommand and keeps
 * no state of its own.
 */
package com.ralnevio.documentreader.api;

import androidx.lifecycle.Observer;

import viewmodel.RfidCommand;

/**
 * Hands each command of the RFID view model to RfidActivity.
 */
public class RfidResultObserver implements Observer<RfidCommand> {
    @Override
    public void onChanged(RfidCommand command) {
        RfidActivity.onCommand(command);
    }
}
