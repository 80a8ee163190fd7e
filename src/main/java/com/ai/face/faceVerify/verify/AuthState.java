/*
 * Holds one instance, created when the class loads and returned by getInstance; the private
 * constructor allows no other.
 */
package com.ai.face.faceVerify.verify;

/**
 * Process-wide state FaceCompareProcessor checks before comparing. It carries no key; the trial
 * check is VerifyGuard, run by AbstractFaceVerifier.initialize.
 */
public class AuthState {

    private static final AuthState INSTANCE = new AuthState();

    private AuthState() {
    }

    public static AuthState getInstance() {
        return INSTANCE;
    }
}
