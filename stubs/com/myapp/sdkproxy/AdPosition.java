// Stand-in for the game host's proxy, which loads this adapter; the real one ships with the host.
package com.myapp.sdkproxy;

/**
 * Where the host asks for a banner; the adapter passes it on and places the banner by its config.
 */
public class AdPosition {
}
