package com.torsazo.android.push.internal;

public class c_2 {
}
