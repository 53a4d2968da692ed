package unnamed; public class FrameNaviParam {}
