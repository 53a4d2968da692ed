// Stand-in for the liveness vendor's engine constants: the actions the engine asks for and the results it gives.
package com.dravelin.facedetectv1small;

public class GarraDor {

    /**
     * The ordinal is the action code the callers pass (GarraDorActivity: 0 gaze, 1 shake, 2 nod, 3 left,
     * 4 right, 6 idle between actions, 7 open mouth, 9 blink); 5 and 8 are codes no caller uses.
     */
    public enum Method {
        KeepStill,
        ShakeHead,
        NodHead,
        TurnLeft,
        TurnRight,
        Unused5,
        Idle,
        OpenMouth,
        Unused8,
        Blink
    }

    public enum LiveResult {
        NoError,
        IsLive,
        NotLive,
        NoFace,
        NotSingleFace,
        BadColor,
        Bad3DStructure,
        BadContinuity,
        BadMovementType,
        FaceDetectError,
        GarraDorError
    }
}
