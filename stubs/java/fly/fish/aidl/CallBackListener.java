package fly.fish.aidl;

/**
 * Stand-in for the channel SDK's launch callback (fly.fish.aidl): answered by OutFace.outInitLaunch.
 */
public interface CallBackListener {

    void callback(int code, boolean hasExitBox);
}
