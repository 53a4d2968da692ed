package com.weldera.union.fido.bean;

public class Extension {
}
