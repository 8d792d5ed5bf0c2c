package com.quavifen.flow.message;

/**
 * A message in the form of the transport that carries it.
 */
public interface TransportMessage {
}
