// Stand-in for Pikolo (com.madrapps.pikolo) written for this project (called members only).
package com.madrapps.pikolo.listeners;

public class SimpleColorSelectionListener {
    public void onColorSelected(int color) {}
}
