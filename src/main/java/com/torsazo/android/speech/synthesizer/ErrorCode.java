package com.torsazo.android.speech.synthesizer;

public class ErrorCode {
}
