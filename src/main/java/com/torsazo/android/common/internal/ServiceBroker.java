package com.torsazo.android.common.internal;

public class ServiceBroker {
}
