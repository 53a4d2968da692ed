package com.garrador.utils;

public class CheckPermissionsActivity {
}
