package io.fabric.sdk.android;

/**
 * Stand-in for the crash-report service's kit type: a service that Fabric.with starts.
 */
public abstract class Kit
{
}
