package com.torvora.app.sjkh.speed;

public class NetSpeed {
}
