// Part of the XUpdate stand-in (see UpdateClient.java).
package xupdate;

public interface UpdateFailureListener {
    void onFailure(UpdateError error);
}
