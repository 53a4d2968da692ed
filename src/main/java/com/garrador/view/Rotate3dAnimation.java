package com.garrador.view;

public class Rotate3dAnimation {
    public Rotate3dAnimation(int p0, int p1, float p2, int p3, int p4, boolean p5) {
    }
}
