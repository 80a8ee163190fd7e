// Stand-in for com.silent.engine.FaceBox of the private silent anti-spoofing engine (not served):
// the face rectangle, in frame pixels, handed to AntiSpoofingEngine.detectLive.
package com.silent.engine;

public class FaceBox {
    public int left;
    public int top;
    public int right;
    public int bottom;

    /** confidence is not used by this stand-in's scoring. */
    public FaceBox(int left, int top, int right, int bottom, float confidence) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
