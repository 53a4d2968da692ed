package com.weldera.api.dialog;

public class ITOOnDialogClickListener {
}
