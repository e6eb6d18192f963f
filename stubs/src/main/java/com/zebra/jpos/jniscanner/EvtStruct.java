/*
 * Stand-in for the native scanner driver binding (com.zebra.jpos.jniscanner), which is not in the
 * repository and cannot be had here. Written from what the service calls and parses; see JCoreScanner.
 */
package com.zebra.jpos.jniscanner;

/**
 * Event argument holder; the service only creates it.
 */
public class EvtStruct
{
}
