package com.torsazo.android.search.internal;

public class c_2 {
}
