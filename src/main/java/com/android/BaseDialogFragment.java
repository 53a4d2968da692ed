package com.android;

public class BaseDialogFragment {
}
