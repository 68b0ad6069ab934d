/*
 * Stand-in for Fabric's (io.fabric.sdk.android) Kit: the base type of a service handed to Fabric.with.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
