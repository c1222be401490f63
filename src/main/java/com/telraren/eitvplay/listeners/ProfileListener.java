/*
 * Marker interface that declares no methods, so implementers take on no contract.
 */
package com.telraren.eitvplay.listeners;

public interface ProfileListener {
}
