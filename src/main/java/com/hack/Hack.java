package com.hack;

/**
 * Empty class that the app's own classes print on API levels below 21: the patch loader loads it
 * by name from lib/hack.dex so that patched classes are not pre-verified.
 */
public class Hack {
}
