// Stand-in for the carrier one-key login SDK's result listener (vendor code, not available).
package app.auth.core;

public interface OneKeyLoginListener {
    void onGetAccessCodeSucc(String accessCode, String number);
    void onGetAccessCodeFail();
}
