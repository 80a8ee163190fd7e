package com.ai.face.faceVerify.verify;

/**
 * Process-wide state FaceCompareProcessor checks before comparing. It carries no key; the trial
 * check is VerifyGuard, run by AbstractFaceVerifier.initialize.
 */
public class AuthState {

    private static volatile AuthState instance;

    private AuthState() {
    }

    public static AuthState getInstance() {
        if (instance == null) {
            synchronized (AuthState.class) {
                if (instance == null) {
                    instance = new AuthState();
                }
            }
        }
        return instance;
    }
}
