package app.client;

import api.ConnectionListener;

public interface ResultListener extends ConnectionListener {
    void onResult();
}
